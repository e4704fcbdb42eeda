/*
 * Contract for event targets: add listeners at the end or, with captureEvent, at the front; remove
 * them; fire events; and link a parent that receives forwarded events.
 */
package ge.smartwash.smartwash.core.events;

public interface LMDEventTargetInterface {
	boolean addEventListener(LMDEventListener listener, String eventName, Object subscriptionParams);
	boolean removeEventListener(LMDEventListener listener, String eventName);
	void fireEvent(LMDEvent event);
	boolean captureEvent(LMDEventListener listener, String eventName, Object subscriptionParams);
	LMDEventTargetInterface getTargetParent();
	void setTargetParent(LMDEventTargetInterface parentTarget);
}
