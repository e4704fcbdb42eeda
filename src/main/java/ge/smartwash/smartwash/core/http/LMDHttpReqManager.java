/*
 * Sends HTTP requests through one shared Apache HttpClient, either on the calling thread or on a
 * pool with a single worker, and turns each outcome into an event; for queued requests it also
 * calls the request's listener. sendAsyncRequest records the request in pendingRequests and hands
 * an AsyncHttpRequestRunnable to the pool. The worker runs sendRequestInternal, and afterExecute
 * then calls processServerResponse on that same worker thread. sendRequestInternal writes the
 * status code, body bytes and error text onto the LMDReqObj, and processServerResponse reads them
 * back, so for any one request it must run second. Cookies carry over between requests through the
 * shared httpClient and cookieStoreSaved fields, and cancelling works by aborting the
 * HttpRequestBase that sendRequestInternal stored in the request's parameters.
 */
package ge.smartwash.smartwash.core.http;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.SmartWashApp;
import ge.smartwash.smartwash.core.errors.ErrorCodes;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.events.LMDEvent;
import ge.smartwash.smartwash.core.events.LMDEventTarget;
import ge.smartwash.smartwash.core.utils.StringUtils;
import ge.smartwash.smartwash.core.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Manages HTTP requests. Uses Apache {@link HttpClient}.
 */
public class LMDHttpReqManager extends LMDEventTarget {
	
	/**
	 * Pool subclass whose only addition is the afterExecute hook; every task it receives must be
	 * an AsyncHttpRequestRunnable, because afterExecute casts to that type.
	 */
	private class LMDHttpThreadPoolExecutor extends ThreadPoolExecutor {
		public LMDHttpThreadPoolExecutor(int corePoolSize, int maximumPoolSize, 
				long keepAliveTime, TimeUnit unit, 
				BlockingQueue<Runnable> workQueue) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}
		
		/* 
		 * Once the request has run, its server response is processed on the worker thread.
		 */
		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
			// Tasks reach this pool through execute, and AsyncHttpRequestRunnable implements only
			// Runnable, so this Future branch does not apply to them; an exception thrown inside
			// run arrives as t instead.
			if (t == null && r instanceof Future<?>) {
				try {
					((Future<?>) r).get();
				} catch (CancellationException ce) {
				} catch (ExecutionException ee) {
					ee.getCause();
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt(); // ignore/reset
				}
			}

			AsyncHttpRequestRunnable myRunnable = (AsyncHttpRequestRunnable)r; 
			// Runs with isAsync true even when t is non-null, so the request is still counted and
			// removed from pendingRequests; listener callbacks therefore happen on the pool
			// thread, not on the thread that queued the request.
			processServerResponse(myRunnable.request, true);
		}
	}
    
    /**
     * Carries one LMDReqObj into the pool; run only performs the network exchange and leaves
     * response handling to afterExecute.
     */
    private class AsyncHttpRequestRunnable implements Runnable {
        /** Per request (as opposed to per HttpClient). */
    	protected LMDReqObj request;
    	
        public AsyncHttpRequestRunnable(LMDReqObj request, Thread callerThread) {
        	this.request = request;
        }
        
        public void run() {
        	// Goes through instance() rather than the enclosing object; both are the same object,
        	// because the constructor is private and only instance() calls it.
        	LMDHttpReqManager.instance().sendRequestInternal(request);
    	}
    }
	
    private final Charset UTF8_CHARSET = Charset.forName("UTF-8");
	
	private static final String LOGTAG = LMDHttpReqManager.class.getCanonicalName();
    public static final int HTTP_OK = 200;
    public static final int HTTP_SERVER_ERROR = 500;
    public static final int HTTP_TIMEOUT = 408;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_NOTFOUND = 404;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_CANT_CONTACT_SERVER = 407;
    public static final int DEFREFCOUNT = 10;
    public static final int DEFTIMEOUT = 60;
    /**
     * Retry period that LMDReqConfigParser.readEntry assigns when an API entry has no retryPeriod
     * key.
     */
    public static final int DEFRETRYPERIOD = 30;
    
    /**
     * Static, but assigned in the constructor, so it exists only after the first instance() call;
     * sendAsyncRequest is only reachable through an instance, which guarantees that order.
     */
    private static LMDHttpThreadPoolExecutor threadPoolExecutor;
    private static LMDHttpReqManager instance;
    protected String baseUrl = "https://www.vehicle-cleaning.example/";
    /**
     * Used as-is for both the connect and the socket timeout, which HttpConnectionParams takes in
     * milliseconds; as an int field it stays 0 until setDefTimeout is called.
     */
    protected int defTimeout;
    /**
     * Requests that are queued or in flight, wrapped with Collections.synchronizedList because the
     * caller's thread adds entries while the pool thread removes them.
     */
    protected List<LMDReqObj> pendingRequests;
    
    //package access
    HttpClient httpClient;
    /**
     * Cookie store object handed from client to client; once it is installed on a new client, the
     * cookies from that client's responses land in this same store.
     */
    CookieStore cookieStoreSaved;
    
    private LMDHttpReqManager() {
    	pendingRequests = Collections.synchronizedList(new ArrayList<LMDReqObj>());
    	// One core and one maximum thread plus a queue of capacity 1, so at most one request runs
    	// and one waits; any execute while both slots are taken goes to the rejection handler.
    	int poolSize = 1;
        BlockingQueue<Runnable> runQueue = new ArrayBlockingQueue<Runnable>(poolSize);
    	threadPoolExecutor = new LMDHttpThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS, runQueue);
    	
    	threadPoolExecutor.setRejectedExecutionHandler(
    			new RejectedExecutionHandler() {
    				// A rejection is logged and turned into error 9201 and nothing is thrown, so
    				// sendAsyncRequest still returns true; the request leaves pendingRequests and
    				// its listener gets the error through onFail.
    				public void rejectedExecution(Runnable r,
    						ThreadPoolExecutor executor) {
    					Log.d(LOGTAG, "Task rejected by ThreadPoolExecutor, " +
    							"likely threads are maxed out, and queue is full.");
    					AsyncHttpRequestRunnable runnable = (AsyncHttpRequestRunnable)r;
    					pendingRequests.remove(runnable.request);
    					LMDHttpRequestListener listener = runnable.request.getListener();
    					if (listener != null) {
    						listener.onFail(runnable.request, LMDErrorObj.error(ErrorCodes.LMD_ERR_HTTP_REQUEST_FAILED, null, null));
    					}
    				}
    			});
    }
    
    static public LMDHttpReqManager instance() {
		// Created lazily on the first call; every later caller gets the same object.
		if (instance == null) {
			instance = new LMDHttpReqManager(); 
		}
		return instance;
	}

    /**
     * Queues the request on the thread pool.
     * @param reqObj
     * @return boolean (successful or not)
     */
    public boolean sendAsyncRequest(LMDReqObj reqObj) {
		boolean ret = false;
    	
    	try {
	    	// Added before execute so that disposeRequestJob on a fast worker always finds it; the
	    	// catch removes it again if execute throws.
	    	pendingRequests.add(reqObj);
	        Runnable httpRequestRunnable  = new AsyncHttpRequestRunnable(reqObj, Thread.currentThread());
	        LMDHttpReqManager.threadPoolExecutor.execute(httpRequestRunnable);
			ret = true;
    	}
    	catch (Exception e) {
    		pendingRequests.remove(reqObj);
    		e.printStackTrace();
    		Log.e(LOGTAG, e.toString(), e);
    		ret = false;
    	}
		return ret;
	}
    
    
    /**
     * Do not use this function from the main thread. 
     * It blocks until the response arrives, which would block the UI. 
     */
    public String sendSyncRequest(LMDReqObj reqObj) {
    	String body = null;
    	
    	// Runs the exchange on the calling thread, then runs processServerResponse with isAsync
    	// false, which fires the success or failure event but never calls the request's listener.
    	sendRequestInternal(reqObj);
    	
		/* Process the results. */
		processServerResponse(reqObj, false);
		
		String content = null;
    	byte[] data = reqObj.getReceivedData();
    	// The decoded body is returned whatever the status, so the body of an error response comes
    	// back the same way as a 200 body; null is returned when receivedData is null.
    	if (data != null) {
        	content = new String(data, UTF8_CHARSET);
    		Log.i(LOGTAG, String.format("Body: %s", content));
    		body = content;
    	}
    	return body;
    }
    
    /**
     * Performs one exchange, records its outcome on reqObj (statusCode, receivedData,
     * requestSubmitted, requestCompleted and the responseError parameter) and returns the status,
     * where -1 means reqObj was null and nothing was sent. Transport failures become status codes
     * instead of exceptions: an UnknownHostException becomes 404 and any other exception becomes
     * 500.
     */
    private int sendRequestInternal(LMDReqObj reqObj) {
    	HttpRequestBase httpRequestObject;
    	
		int oStatusCode = -1;

		if (reqObj != null) {
			httpRequestObject = reqObj.createHTTPRequest();
			httpRequestObject.setURI(URI.create(reqObj.getReqUrl()));
			
			// Stored so that cancelRequest and cancelRequestsByName can abort this exact
			// connection later, from another thread.
			reqObj.getRequestParameters().put("httpRequestObject", httpRequestObject);
	    	
			// Once a cookie store has been saved, a new client is created and given the saved store,
			// so the session cookie keeps being sent with later requests.
	    	if (httpClient == null || cookieStoreSaved != null) {
	    		// Trace: the first call creates a client with an empty store. If that response
	    		// sets a cookie, the second call reuses the client, finds its store non-empty and
	    		// saves it. From the third call on, a new client is created each time and given
	    		// that saved store.
	    		httpClient = new DefaultHttpClient();
	    	}
	    	CookieStore cookieStore = ((DefaultHttpClient)httpClient).getCookieStore();
	    	if (cookieStore.getCookies().size() > 0) {
	    		cookieStoreSaved = cookieStore;
	    	}
	    	if (cookieStoreSaved != null && cookieStoreSaved.getCookies().size() > 0) {
	    		((DefaultHttpClient)httpClient).setCookieStore(cookieStoreSaved);
	    	}
	    	
	    	HttpParams httpParameters = httpClient.getParams();
	        // Set the timeout in milliseconds until a connection is established.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, defTimeout);
	        // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
	        HttpConnectionParams.setSoTimeout(httpParameters, defTimeout);

	    	HttpResponse response;
	        byte[] data;
			
	        try   {
				reqObj.requestSubmitted = new java.util.Date();

				// call get/post method
	        	response = httpClient.execute(httpRequestObject);
	            
				reqObj.requestCompleted = new java.util.Date();

				// get http status code
				oStatusCode = response.getStatusLine().getStatusCode();
				reqObj.statusCode = oStatusCode;
	            
				// get response
				HttpEntity entity = response.getEntity();
				
				if (entity != null) {
					// getUngzippedContent wraps the stream in a GZIP decoder when the response's
					// Content-Encoding says gzip, so data holds the decoded body.
					InputStream is = AndroidHttpClient.getUngzippedContent(response.getEntity());
					data = convertStreamToByteArray(is);
					// A read failure leaves receivedData as it was and skips the reason-phrase
					// step, and the 500 set here makes processServerResponse report error 9205.
					if (data == null ) { // it means that the server sent incomplete response ...
						oStatusCode = HTTP_SERVER_ERROR;
						reqObj.statusCode = oStatusCode;
						String err = "Server sent incomplete response, which could not be parsed.";
						reqObj.getRequestParameters().put("responseError", err);
						return oStatusCode;
					}
					else {
						reqObj.receivedData = data;	
					}
				}
				else {
					reqObj.receivedData = null;	
				}
				String statusLine = response.getStatusLine().getReasonPhrase();
				// Any non-blank reason phrase is stored as responseError, including one sent with
				// a 200 such as "OK"; processServerResponse does not read this value and builds
				// its message from the body instead.
				if(StringUtils.IsNullOrBlank(statusLine) == false) {
					reqObj.getRequestParameters().put("responseError", statusLine);
				}
	        }
	        catch (Exception ex) {
	        	reqObj.requestCompleted = new java.util.Date();
	        	if (ex instanceof UnknownHostException) {
    				// The host could not be resolved, e.g. when the device has no network.
    				reqObj.getRequestParameters().put("responseError", ex.getMessage());
	            	// Example: with no network, execute throws UnknownHostException, the request
	            	// is marked 404, and processServerResponse's 404 branch reports LMDErrorObj
	            	// code 9204, while the exception message stays in responseError.
	            	oStatusCode = HTTP_NOTFOUND;
	            	reqObj.statusCode = oStatusCode;
	        	}
	        	else {
	        		reqObj.getRequestParameters().put("responseError", ex.getMessage());
	            	oStatusCode = HTTP_SERVER_ERROR;
	            	reqObj.statusCode = oStatusCode;
	            }
	        }
		}
		
		return oStatusCode;
    }
    
    /**
     * Process status codes returned from server: fires a success or failure event
     * and, for asynchronous calls, notifies the request's listener.
     */
    private void processServerResponse(final LMDReqObj reqObj, boolean isAsync) {
    	// 200, 401, 404 and 400 have branches of their own; any other status, such as 201 or 403,
    	// takes the 500 branch, so it fires the failure event and reaches the listener's onFail.
    	int statusCode = reqObj.statusCode;
    	byte[] data = null;
    	LMDEvent evt = null;
    	String errorMsg;
    	
    	// Incremented for every processed response, success or failure.
    	reqObj.attemptCount++;
    	
		switch (statusCode) {
		case HTTP_OK: 
			data = reqObj.getReceivedData();
            if (data == null){
            	Log.d(LOGTAG,"http_ok with null data");
            }
         	Log.d(LOGTAG, String.format("%s Req To Url - %s completed", reqObj.reqConfig.httpMethod, reqObj.reqUrl));
            evt = LMDEvent.createEvent("httpRequestSucceed", this, null);
            fireEvent(evt);
            
            LMDHttpRequestListener listener = reqObj.getListener();
            // The listener gets the LMDReqObj itself and reads the body from it; synchronous
            // callers get the body as sendSyncRequest's return value instead.
            if (isAsync && listener != null) {
            	listener.onRequestCompleted(reqObj);
            }
            break;
            
        case HTTP_UNAUTHORIZED: 
			// Runs before the error message is built; it reads the body for a deviceWipe flag.
			wipeDevice(reqObj);
            errorMsg = getErrorMsg(reqObj);
            // Unlike the other error branches, a 401 with no body falls back to
            // Http_Err_httpRequestNotOk with the URL and 401 filled in, so prepErrorEvent's
            // Http_Err_httpRequestFailed text is not used here.
            if (errorMsg == null) {
            	errorMsg = SmartWashApp.instance().getApplicationContext().getString(R.string.Http_Err_httpRequestNotOk, reqObj.reqUrl, HTTP_UNAUTHORIZED);
            }
            evt = prepErrorEvent(statusCode, errorMsg, reqObj);
        	fireEvent(evt);
        	listener = reqObj.getListener();
            if (isAsync && listener != null) {
            	// prepErrorEvent always stores the LMDErrorObj under "error", so this lookup and
            	// cast find it.
            	LMDErrorObj lmdErrObj = (LMDErrorObj)evt.getEventProperty("error"); 
            	listener.onFail(reqObj, lmdErrObj);
            }
        break;

        case HTTP_NOTFOUND: 
			Log.e(LOGTAG, String.format("HTTP_NOT_FOUND error returned on %s", reqObj.reqUrl));

			errorMsg = getErrorMsg(reqObj);
        	evt = prepErrorEvent(statusCode, errorMsg, reqObj);
        	fireEvent(evt);
            
        	listener = reqObj.getListener();
            if (isAsync && listener != null) {
            	LMDErrorObj lmdErrObj = (LMDErrorObj)evt.getEventProperty("error"); 
            	listener.onFail(reqObj, lmdErrObj);
            }
        	break;
        // A 400 has no case of its own in prepErrorEvent, so it gets the default error code 9201.
        case HTTP_BAD_REQUEST: 
			/* These errors are displayed through the LMDHttpReqManager's onFail listener like the others. */
        	errorMsg = getErrorMsg(reqObj);
        	evt = prepErrorEvent(statusCode, errorMsg, reqObj);
        	fireEvent(evt);

        	listener = reqObj.getListener();
            if (isAsync && listener != null) {
            	LMDErrorObj lmdErrObj = (LMDErrorObj)evt.getEventProperty("error"); 
            	listener.onFail(reqObj, lmdErrObj);
            }
        	break;
        default:
        case HTTP_SERVER_ERROR: 
 			/* These errors are displayed through the LMDHttpReqManager's onFail listener like the others. */
        	errorMsg = getErrorMsg(reqObj);
        	evt = prepErrorEvent(statusCode, errorMsg, reqObj);
        	fireEvent(evt);

        	listener = reqObj.getListener();
            if (isAsync && listener != null) {
            	LMDErrorObj lmdErrObj = (LMDErrorObj)evt.getEventProperty("error"); 
            	listener.onFail(reqObj, lmdErrObj);
            }
        	break;
        }
        
        // Reached for every status, including unhandled ones, so a processed request leaves
        // pendingRequests whatever its outcome.
        disposeRequestJob(reqObj);
    }
    
    /**
     * Uses the raw response body, decoded as UTF-8, as the error text; returns null when there is
     * no body, so callers can substitute a localized string.
     */
    private String getErrorMsg(LMDReqObj reqObj) {
        String errorMsg = null;

		try {
			if (reqObj.getReceivedData() != null ) {
				errorMsg = new String(reqObj.getReceivedData(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(LOGTAG, "UnsupportedEncodingException");
		}
		return errorMsg;
    }
    
    /**
     * Copies the stream into memory in 1024-byte chunks. A failed read returns null rather than a
     * partial array, which sendRequestInternal treats as an incomplete response; an empty stream
     * gives a zero-length array, not null.
     */
    private static byte[] convertStreamToByteArray(InputStream is) {
	    ByteArrayOutputStream oStream = new ByteArrayOutputStream();
	    byte[] buff = new byte[1024];
	    int  i  ;
		try {
		    while((i = is.read(buff,0,buff.length)) != -1){
		        oStream.write(buff, 0, i);
		    }
		    oStream.flush();
		} catch (IOException e) {
			Log.e(LOGTAG, e.toString());
			return null;
		}
	    return oStream.toByteArray();
    }

    /**
     * Parses the body as JSON into a map and checks its deviceWipe entry. String.valueOf turns a
     * missing entry into the text "null", which Boolean.valueOf reads as false, so only text equal
     * to "true" in any letter case goes on. The LMDErrorObj from emptyError is only logged.
     */
    public void wipeDevice(LMDReqObj reqObj) {
		byte[] data;

		data = reqObj.getReceivedData();
		if (data != null) {
			HashMap<String, Object> secResponse = (HashMap<String, Object>)Utils.getJSONObjFromData(data, Map.class);
			if (secResponse != null) {
				String wipe = String.valueOf(secResponse.get("deviceWipe")); 
				if (wipe != null && Boolean.valueOf(wipe)) {
					LMDErrorObj err = LMDErrorObj.emptyError();
					if (err != null) {
						Log.e(LOGTAG, String.format("Failed to reset user data, error message: %s", err.getMessage()));
					}
				}
			}
		}
    }

	/**
	 * Builds the httpRequestFailed event with an LMDErrorObj under "error". Codes: 401 gives 9203,
	 * 404 gives 9204, 500 gives 9205, and anything else, such as 400 or 403, gives 9201.
	 */
	private LMDEvent prepErrorEvent(int statusCode, String errorMsg, LMDReqObj reqObj) {
		LMDErrorObj lmdErr;
		
		// The response-data slot is always filled with an empty string; the body, if there is one,
		// appears through errorMsg.
		Log.e(LOGTAG, String.format("HTTP %s Error - Status Code %d\n %s\nresponse data - %s\n for URL - %s\nrequest body:\n%s"
				, reqObj.reqConfig.httpMethod, statusCode, errorMsg, "", reqObj.reqUrl, reqObj.body));
				
		int errorCode;
		switch (statusCode) {
		case HTTP_UNAUTHORIZED: 
			errorCode = ErrorCodes.LMD_ERR_HTTP_UNAUTHORIZED; 
			break; 
		case HTTP_NOTFOUND: 
			errorCode = ErrorCodes.LMD_ERR_HTTP_NOT_FOUND;
			break; 
		case HTTP_SERVER_ERROR:
			errorCode = ErrorCodes.LMD_ERR_HTTP_SERVER_ERROR;
			break;
		default:
			errorCode = ErrorCodes.LMD_ERR_HTTP_REQUEST_FAILED;
		}
		
		// A null message (no body) becomes the localized Http_Err_httpRequestFailed text with the
		// URL filled in.
		if (errorMsg == null) {
			errorMsg = SmartWashApp.instance().getApplicationContext().getString(R.string.Http_Err_httpRequestFailed, reqObj.reqUrl);
		}
		String errorDesc = String.format("LMDHttpReqManager, sendRequestInternal, httpClient.execute, %s", reqObj.reqUrl);
		lmdErr = LMDErrorObj.error(errorCode, errorMsg, errorDesc);

		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put("error", lmdErr);
		LMDEvent evt = LMDEvent.createEvent("httpRequestFailed", this, props);
		return evt;
	}

    /**
     * Lets callers track a request sent by other means; the connection is used only in the log
     * text, through its toString.
     */
    public void addPendingRequest(LMDReqObj reqObj, HttpRequestBase connection) {
    	pendingRequests.add(reqObj);
    	Log.i(LOGTAG, String.format("Added requestId: %s, for url: %s, pending request count: %d", connection, reqObj.getReqUrl(), pendingRequests.size()));
    }
    
    /**
     * Called at the end of every processServerResponse; removing a request that is not in the list
     * changes nothing.
     */
    public void disposeRequestJob(LMDReqObj reqObj) {
    	pendingRequests.remove(reqObj);
    }
    
    /**
     * Aborts the connection only once sendRequestInternal has stored it under "httpRequestObject";
     * before that, the request is only removed from pendingRequests.
     */
    public void cancelRequest(LMDReqObj reqObj) {
    	HttpRequestBase connection = (HttpRequestBase)reqObj.getRequestParameters().get("httpRequestObject");
    	if( connection != null) {
    		connection.abort();	
    	}
    	pendingRequests.remove(reqObj);
    }

    public void cancelRequestsByName(String requestId) {
    	HttpRequestBase connection;
    	 
		// Iterating a synchronizedList needs its lock held, and matches are collected first and
		// removed afterwards, because removing inside the for-each loop would throw
		// ConcurrentModificationException.
		synchronized (pendingRequests) {
			List<LMDReqObj> toRemove = new ArrayList<LMDReqObj>();
			for(LMDReqObj reqObj : pendingRequests) {
				// only cancel the requests specified in parameters. Otherwise, leave them alone.
				if (reqObj.reqConfig.getName().equals(requestId)) 
				{
			    	connection = (HttpRequestBase)reqObj.getRequestParameters().get("httpRequestObject");
			    	if( connection != null) {
			    		connection.abort();	
			    	}
			    	toRemove.add(reqObj);
				}
			}
			pendingRequests.removeAll(toRemove);
	    }
    }
    
    /**
     * Sends an attachment request asynchronously, like {@link #sendAsyncRequest(LMDReqObj)}.
     * @param reqObj
     * @return
     */
    public boolean uploadAttachmentAsync(LMDReqObj reqObj) {
    	return sendAsyncRequest(reqObj);
    }
    
    /**
     * Sends an attachment download request asynchronously, like {@link #sendAsyncRequest(LMDReqObj)}.
     * 
     * @param reqObj
     * @return
     */
	public boolean downloadAttachementAsync(LMDReqObj reqObj) {
		return sendAsyncRequest(reqObj);
	}
	
	/**
	 * Counts requests that were added but not yet disposed or cancelled.
	 */
	public int getPendingRequestCount() {
		return pendingRequests.size();
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public int getDefTimeout() {
		return defTimeout;
	}

	public void setDefTimeout(int defTimeout) {
		this.defTimeout = defTimeout;
	}
	
}
