/*
 * Keeps, per event name, an ordered list of subscriptions and delivers fired events to them in
 * list order, then forwards the same event object to an optional parent target. Listeners are
 * added at the end with addEventListener or at the front with captureEvent, and each listener
 * appears at most once per name. A listener that throws during dispatch is unsubscribed and an
 * EVENT_FIRE_CRASHED event is fired on this target.
 */
package ge.smartwash.smartwash.core.events;

import android.util.Log;

import ge.smartwash.smartwash.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LMDEventTarget implements LMDEventTargetInterface{
	
	protected HashMap<String, ArrayList<LMDEventSubscription>> listenerMap;
    /**
     * When set, every event that finishes dispatch here with propagation still on is fired again
     * on this parent.
     */
    protected LMDEventTargetInterface targetParent;

    protected LMDEventTarget()
    {
        listenerMap = new HashMap<String, ArrayList<LMDEventSubscription>>();
        targetParent = null;
    }

	public static LMDEventTarget create() {
		return new LMDEventTarget();
	}

	@Override
	public boolean addEventListener(LMDEventListener listener, String eventName, Object subscriptionParams) {	
		return addEventListener(listener, eventName, subscriptionParams, false);
	}
	/**
	 * Succeeds only for a non-null listener and a non-blank name, returning true. Any earlier
	 * subscription of the same listener is removed before the new one is inserted, so re-adding
	 * moves it: with [A, B], adding A gives [B, A] and capturing A gives [A, B], and the new
	 * params replace the old.
	 */
	private boolean addEventListener(LMDEventListener listener, String eventName, Object subscriptionParams, boolean insertAtBeginning) {
		boolean added = false;
		
		if (listener != null && !StringUtils.IsNullOrBlank(eventName)) {
			ArrayList<LMDEventSubscription> eventSubscriptions = listenerMap.get(eventName);
			if (eventSubscriptions == null) eventSubscriptions = new  ArrayList<LMDEventSubscription>(5);
			
            LMDEventSubscription subscription = LMDEventSubscription.createSubscription(listener, subscriptionParams);

            // an existing subscription of the same listener is replaced
            int i = 0;
            for (i=0; i < eventSubscriptions.size(); i++)
            {
                LMDEventSubscription cs = eventSubscriptions.get(i);
                if (cs.listener.get() == listener)
                {
                		eventSubscriptions.remove(i);
                		break;
                }
            }
            
            if (insertAtBeginning)
        		eventSubscriptions.add(0, subscription);
        	else
        		eventSubscriptions.add(subscription);
        	
        	listenerMap.put(eventName, eventSubscriptions);
			return true;
		}
		return added;
	}
	
	/**
	 * Puts the listener first, so it runs before those added with addEventListener and can stop
	 * the others by clearing propageteEvent.
	 */
	@Override
	public boolean captureEvent(LMDEventListener listener, String eventName, Object subscriptionParams) {
            return addEventListener(listener, eventName, subscriptionParams, true);
    }
	
	/**
	 * Removes only the first subscription of this listener under the name; the result is false on
	 * every path.
	 */
	@Override
	public boolean removeEventListener(LMDEventListener listener, String eventName) {

        if (listener != null && eventName != null && eventName.length() > 0) {

            ArrayList<LMDEventSubscription> eventSubscriptions = listenerMap.get(eventName);

            if (eventSubscriptions != null) {

                for(int i = 0; i < eventSubscriptions.size(); i++){

                	LMDEventSubscription cs = eventSubscriptions.get(i);

                    if (cs.listener.get() == listener) {
                    	eventSubscriptions.remove(i);
                    	break;
                    }

                }

                listenerMap.put(eventName, eventSubscriptions);

            }
         }
		return false;
	}
	
	  /**
	   * Removes the listener from every event name; returns true for any non-null listener,
	   * whether or not it was subscribed.
	   */
	  public boolean removeEventListener(LMDEventListener listener) {
	        boolean result;
			
	        if (listener != null) {
                for(String eventName : listenerMap.keySet()) {
	                ArrayList<LMDEventSubscription> eventSubscriptions = listenerMap.get(eventName);
	                if (eventSubscriptions != null) {
	                    int i = 0;
	                    for (i = 0; i < eventSubscriptions.size(); i++) {
	                    	LMDEventSubscription cs = eventSubscriptions.get(i);
	                        if (cs.listener.get() == listener) {
	                        		eventSubscriptions.remove(i);
	                        		break;
	                        }
	                    }
	                    listenerMap.put(eventName, eventSubscriptions);
	                 }
	            }
	            result = true;
	        } else {
	            result = false;
	        }
	        return result;
	    }


	/**
	 * Events with a null or empty name are dropped without dispatch.
	 */
	@Override
	public void fireEvent(LMDEvent event) {
		if (event != null && event.name != null && event.name.length() > 0)
            dispatchEvent(event);
	}
	
	/**
	 * Calls each live listener in order; if one clears propageteEvent, returns false at once and
	 * neither later listeners nor the parent see the event. Otherwise returns true.
	 */
	private boolean dispatchEvent(LMDEvent event) {
		boolean result;

        ArrayList<LMDEventSubscription> eventSubscriptions = listenerMap.get(event.name );

        int subscriptionCount = 0;
        
        LMDEventSubscription[] tmpEventSubscriptions = null;
        
        // listeners are called on a copy so they may unsubscribe while the event is dispatched
        if (eventSubscriptions != null) {
            tmpEventSubscriptions = new LMDEventSubscription[eventSubscriptions.size()];
            eventSubscriptions.toArray(tmpEventSubscriptions);
            subscriptionCount = tmpEventSubscriptions.length;
        }

        for (int i = 0; i < subscriptionCount; i++){
        	LMDEventSubscription cs = tmpEventSubscriptions[i];
        	
            // Listeners already garbage-collected are skipped but left in the list.
            if (cs.listener != null && cs.listener.get()!=null) {
                try{
                	cs.listener.get().onEvent(event, cs.eventParams);

                    if (!event.propageteEvent)
                        return false;
                }
                catch (Exception exception)
                {
                    // Removed from the live list, not the copy, so the remaining listeners still
                    // run now and the failing one is gone next time. Because it is removed before
                    // the crash event is fired, each nested crash event fired here finds one fewer
                    // listener that can fail.
                    eventSubscriptions.remove(cs);

                    HashMap<String, Object> eventProps = new HashMap<String, Object>();
                    eventProps.put("eventName", event.name);
                    // The listener object itself is stored under this key, not its class name.
                    eventProps.put("listenerClassName", cs.listener.get());

                    LMDEvent crashEvent = LMDEvent.createEvent(LMDEvents.EVENT_FIRE_CRASHED, this, eventProps);

                    fireEvent(crashEvent);

                    String eventName = event == null ? "null event" : event.getName();
                    
                    String errorStr = String.format("Unhandled exception during event firing, event name: %s, crashed listener object: %s,\nError:\n%s" , eventName, cs.listener.get(), exception != null ? exception.getMessage() : "");

                    String eventDispatchError = String.format("LMDEventTarget, fireEvent, dispatchEvent : %s, error: %s", eventName, exception != null ? exception.toString() : "" );
                    Log.e("LMDEventTarget", eventDispatchError + "\n" + errorStr, exception);
                }
            }
        }

        // The parent receives the same event object, so properties and flags set by listeners here
        // are visible there.
        if (event.propageteEvent){
        	LMDEventTargetInterface evTarget = this.getTargetParent();
            if (evTarget != null) {
                evTarget.fireEvent(event);
      
            }
        }
       	result = true;
        return result;
	}

	@Override
	public LMDEventTargetInterface getTargetParent() {       
		return targetParent;
	}

	@Override
	public void setTargetParent(LMDEventTargetInterface parentTarget) {
		this.targetParent = parentTarget;
	}

}
