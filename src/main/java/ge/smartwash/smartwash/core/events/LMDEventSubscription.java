/*
 * Pairs a listener with the params LMDEventTarget passes back to it on every dispatch.
 */
package ge.smartwash.smartwash.core.events;

import java.lang.ref.WeakReference;

public class LMDEventSubscription {
	/**
	 * Weakly held, so a subscription does not keep its listener alive; once collected, dispatch
	 * skips it but the entry stays in the list.
	 */
	protected WeakReference<LMDEventListener> listener;
    protected Object 		        eventParams;

	private LMDEventSubscription(LMDEventListener listener, Object eventParams) {
		this.listener = new WeakReference<>(listener);
		this.eventParams = eventParams;
	}

	public Object getEventParams() {
		return eventParams;
	}

	public static LMDEventSubscription createSubscription(LMDEventListener listener, Object subscriptionParams) {
		return new LMDEventSubscription(listener, subscriptionParams);
	}
}
