package ge.smartwash.smartwash.core.http;

import java.util.HashMap;

/**
 * One request configuration from the httpapi.xml asset, found by its name.
 */
public class LMDReqConfig {

    private static HashMap<String, LMDReqConfig> apiList;

    private final String name;
    protected String url;
    protected String httpMethod;
    protected boolean hasUrlBase;

    public LMDReqConfig(String name, String url, String httpMethod, HashMap<String, Object> headers, boolean encodeSensitiveChars,
                        String bodyTemplate, Integer timeOut, Integer retryPeriod, Integer maxRetryAttempts) {
        this.name = name;
        this.url = url;
        this.httpMethod = httpMethod;
        // LMDReqConfigParser passes the entry's hasUrlBase value here.
        this.hasUrlBase = encodeSensitiveChars;
    }

    /**
     * The asset is read on the first call; null when no entry has that name.
     */
    public static synchronized LMDReqConfig configForName(String name) {
        if (apiList == null) {
            apiList = LMDReqConfigParser.readAPIList();
        }
        return apiList == null ? null : apiList.get(name);
    }

    public String getName() {
        return name;
    }
}
