/*
 * Receives the LMDReqObj of a queued request on success, or with its LMDErrorObj on failure.
 */
package ge.smartwash.smartwash.core.http;

import ge.smartwash.smartwash.core.errors.LMDErrorObj;

/**
 * Only notified for asynchronous requests.
 */
public interface LMDHttpRequestListener {
	
	public void onFail(Object request, LMDErrorObj err);
	
	public void onRequestCompleted(Object request);

}
