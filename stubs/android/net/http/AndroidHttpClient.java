/*
 * Stand-in for android.net.http.AndroidHttpClient, which neither android-all 15 nor any served
 * artifact holds; only the member the app calls.
 */
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public final class AndroidHttpClient {

    /**
     * The entity's content, unzipped when its Content-Encoding says gzip.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream content = entity.getContent();
        Header encoding = entity.getContentEncoding();
        if (content != null && encoding != null && encoding.getValue().contains("gzip")) {
            return new GZIPInputStream(content);
        }
        return content;
    }
}
