/*
 * Holds one HTTP request's configuration, target, body and outcome, and builds the Apache
 * HttpClient request for it. A caller gets an instance from initWithConfig, which looks up an
 * LMDReqConfig by name and sets a default base URL. Setters then fill reqUrl, body and parameters.
 * reqUrl must be set before createHTTPRequest runs, because the request is built from it as it
 * stands. The response bytes, status code and message are stored back on the same object, which
 * completion handlers receive and read through receivedData and reqCode.
 */
package ge.smartwash.smartwash.core.http;

import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class LMDReqObj {

    /**
     * Charset used to encode a POST body into its StringEntity.
     */
    public static final String ENCODING = "UTF-8";

    public static final String HTTP_REQ_OBJ = "httpRequestObject";

    private static final String LOGTAG = LMDReqObj.class.getCanonicalName();
    // request completion handler object
    protected LMDHttpRequestListener listener;
    // request configuration
    protected LMDReqConfig reqConfig;
    // target object to operate on (may not be specified when a request is initialized)
    protected Object target;
    // base URL
    protected String baseURL;
    // port (specific cases)
    protected String port;
    // request URL
    protected String reqUrl;
    // request code for this object
    public int reqCode;
    // body (for POST and other http calls that accept it)
    protected String body;
    // received data
    protected byte[] receivedData;
    // http response status code
    protected int statusCode;
    // http status message:
    protected String statusMsg;
    // expected content length
    protected int expectedContLen;
    // attempt count in case multiple attempts are needed
    protected int attemptCount;

    // time when request was submitted (for logging purposes)
    protected Date requestSubmitted;

    // time when request completed (success or error) (for logging purposes)
    protected Date requestCompleted;

    // other parameters that needs to be propagated from request start to completion handling
    protected HashMap<String, Object> requestParameters;

    // Commands
    public static final String CMD_DEVICE_WIPE = "deviceWipe";

    // Default config for creating objects setup for specified command
    public static final String DEFAULT_CONFIG = "subscriptions";

    // description:
    // HTTP API file - defines API endpoints and template for responses
    // used by HTTP requests parser to know what to check for certain errors
    public static final String HTTPAPI_API_FILE = "httpapi.xml";

    /* *************************** */
    /*             Request Headers */
    /* *************************** */

    public static final String HDR_VERSION = "version";
    public static final String HDR_CONTENTTYPE = "Content-Type";
    /**
     * Serves both as the default Accept value and as the default Content-Type of a POST.
     */
    public static final String HDR_CONTENTTYPEVAL = "application/json";
    public static final String HDR_ACCEPT = "Accept";
    /**
     * Default Accept-Encoding value, applied only when the request carries no such header yet.
     */
    public static final String HDR_ENCODINGTYPES = "gzip, deflate";
    public static final String HDR_ACCEPTENCODING = "Accept-Encoding";
    public static final String HDR_CONTENTLENGTH = "Content-Length";

    public static final String RESPONSE_ERROR = "responseError";

    /* *************************** */
    /*      Object Construction    */
    /* *************************** */

    /**
     * Get request submitted date.
     *
     * @return
     */
    public Date getRequestSubmitted() {
        return requestSubmitted;
    }

    /**
     * Get request completed date.
     *
     * @return
     */
    public Date getRequestCompleted() {
        return requestCompleted;
    }

    /**
     * Returns null for a null or empty config name instead of building an object. Any other name
     * reaches the constructor. If its lookup leaves reqConfig null, createHTTPRequest later
     * returns null for this object.
     */
    public static LMDReqObj initWithConfig(String _configName,
                                           LMDHttpRequestListener _listener) {
        if (_configName == null || _configName.length() == 0) {
            return null;
        }
        return new LMDReqObj(_configName, _listener);
    }

    /**
     * Initialize the object with configuration details and the handler for request completion.
     *
     * @param _configName
     * @param _listener
     */
    protected LMDReqObj(String _configName, LMDHttpRequestListener _listener) {
        super();

        listener = _listener;
        // The config is resolved once here by name; setReqConfig can replace it afterwards, and
        // createHTTPRequest reads whichever is current.
        reqConfig = LMDReqConfig.configForName(_configName);

            // default base URL
            baseURL = "https://www.smartwash.ge/";


        // initialize attempt count
        attemptCount = 0;

        // initialize the object used to store request parameters
        requestParameters = new HashMap<>();
    }

    // compile URL string for the request
    private void setRequestURLStr() {


            // When hasUrlBase is set, the config url is treated as a path and appended to baseURL,
            // so a base ending in a slash plus a path like city/list gives a full address;
            // otherwise the config url is used whole.
            if (reqConfig == null || reqConfig.hasUrlBase) {
                reqUrl = baseURL + reqConfig.url;
            } else {
                reqUrl = reqConfig.url;
            }

    }





    /**
     * Create HTTP request for this object
     *
     * @return
     */
    public HttpRequestBase createHTTPRequest() {
        // Steps run in a fixed order: choose the method, add default headers only where none
        // exist, then attach a body for POST. A null config gives a null result, so callers must
        // check it.
        if (reqConfig != null) // make sure there's a config
        {

            // create the request itself
            HttpRequestBase _hHTTPMsg = null;

            // Only a case-insensitive match with POST yields an HttpPost; any other configured
            // method value produces an HttpGet.
            if (reqConfig.httpMethod.equalsIgnoreCase(HttpPost.METHOD_NAME)) {
                _hHTTPMsg = new HttpPost(reqUrl);
            } else {
                _hHTTPMsg = new HttpGet(reqUrl);
            }

            // Each default header is added only when absent, so a header already present on the
            // message wins over the default.
            Header[] _reqHdr = _hHTTPMsg.getHeaders(HDR_ACCEPT);

            if (_reqHdr == null || _reqHdr.length == 0) {
                _hHTTPMsg.setHeader(HDR_ACCEPT, HDR_CONTENTTYPEVAL);
            }

            _reqHdr = _hHTTPMsg.getHeaders(HDR_ACCEPTENCODING);

            if (_reqHdr == null || _reqHdr.length == 0) {
                _hHTTPMsg.setHeader(HDR_ACCEPTENCODING, HDR_ENCODINGTYPES);
            }

            if (reqConfig.httpMethod.equalsIgnoreCase(HttpPost.METHOD_NAME)) {
                StringEntity _bdy = null;
                // so this should be a post request, does it have a body?
                if (body != null && body.length() > 0) {
                    // ok we have a body, create string entity for it
                    try {
                        // If encoding throws, the stack trace is printed and the request is still
                        // returned, only without a body.
                        _bdy = new StringEntity(body, ENCODING);
                    } catch (Exception _ex) {
                        _ex.printStackTrace();
                    }
                }

                // Content-Type defaults to JSON for every POST, even when no entity ends up
                // attached.
                _reqHdr = _hHTTPMsg.getHeaders(HDR_CONTENTTYPE);

                if (_reqHdr == null || _reqHdr.length == 0) {
                    _hHTTPMsg.setHeader(HDR_CONTENTTYPE, HDR_CONTENTTYPEVAL);
                }

                // we need to add in header
                if (_bdy != null && _bdy.getContentLength() > 0) {
                    ((HttpPost) _hHTTPMsg).setEntity(_bdy);

                }

            }
            return _hHTTPMsg;
        }

        // we won't get here unless there is no config for specific command obj is created with
        return null;
    }

    /**
     * Get the expected response content length.
     *
     * @return
     */
    public int getExpectedContLen() {
        // Holds whatever setExpectedContLen stored; it stays 0 until set, since this class never
        // fills it from a response.
        return expectedContLen;
    }

    /**
     * Set the expected response content length.
     *
     * @param expectedContLen
     */
    public void setExpectedContLen(int expectedContLen) {
        this.expectedContLen = expectedContLen;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    /**
     * The activities decode these bytes with new String using the platform default charset and
     * then parse the text as JSON.
     */
    public byte[] getReceivedData() {
        return receivedData;
    }

    public void setReceivedData(byte[] receivedData) {
        this.receivedData = receivedData;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public LMDReqConfig getReqConfig() {
        return reqConfig;
    }

    public void setReqConfig(LMDReqConfig reqConfig) {
        this.reqConfig = reqConfig;
    }

    public LMDHttpRequestListener getListener() {
        return listener;
    }

    public void setListener(LMDHttpRequestListener listener) {
        this.listener = listener;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * Returns the live map rather than a copy, so entries a caller adds are seen later by
     * completion handlers.
     */
    public HashMap<String, Object> getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(HashMap<String, Object> requestParameters) {
        this.requestParameters = requestParameters;
    }

    /**
     * Convenience method to set a single parameter using a key/value pair.
     *
     * @param key
     * @param val
     */
    public void setRequestParameter(String key, Object val) {
        // The map is recreated here because setRequestParameters may have replaced it with null. A
        // repeated key overwrites the earlier value.
        if (requestParameters == null) // no parameters, create to seed
            requestParameters = new HashMap<String, Object>();
        requestParameters.put(key, val);
    }

    /**
     * Starts at 0 from the constructor; this class never increments it, so any retry logic has to
     * call setAttemptCount itself.
     */
    public int getAttemptCount() {
        return attemptCount;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }
}
