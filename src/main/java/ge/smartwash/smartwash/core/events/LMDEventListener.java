/*
 * Callback that LMDEventTarget calls for each matching event, passing the params stored at
 * subscription.
 */
package ge.smartwash.smartwash.core.events;

public interface LMDEventListener {
	void onEvent(LMDEvent event, Object eventParams);
}
