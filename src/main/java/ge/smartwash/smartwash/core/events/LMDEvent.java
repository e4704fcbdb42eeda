/*
 * Carries a named event from a source target to its listeners, with a map of extra properties and
 * two flags listeners may set: cancelAction, which is only stored here, and propageteEvent, which
 * LMDEventTarget checks to stop dispatch. getAsJSONString turns the event into nested maps.
 */
package ge.smartwash.smartwash.core.events;

import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.utils.Utils;

import java.util.HashMap;

public class LMDEvent {
	protected int code;
    protected String name;
    protected LMDEventTargetInterface source;
    protected boolean cancelAction;
    /**
     * When a listener clears this, LMDEventTarget.dispatchEvent returns right after that listener,
     * skipping the rest and the parent target.
     */
    protected boolean propageteEvent = true;
    protected HashMap<String, Object> eventPropMap;

    private LMDEvent()
    {

    }

	/**
	 * The source is cast to LMDEventTargetInterface, so any other non-null object throws
	 * ClassCastException. The given map is kept by reference, not copied, so later
	 * setEventProperty calls write into the caller's map; code stays 0 unless setCode is called.
	 */
	public static LMDEvent createEvent(String evName, Object eventSource, HashMap<String, Object> eventProps) {
		LMDEvent event = new LMDEvent();
		event.name = evName;
		event.source = (LMDEventTargetInterface) eventSource;
		event.cancelAction = false;
	    event.propageteEvent = true;
        if(eventProps != null) event.eventPropMap = eventProps;
        return event;
	}
	

	/**
	 * Source must be non-null here, since its class name is read. Each property is converted with
	 * Utils.getJSONStr; when that gives null and the value is an LMDErrorObj, the error's map form
	 * is stored instead, otherwise null.
	 */
	public HashMap<String,Object> getAsJSONString() {
		HashMap<String, Object> eventDictionary = new HashMap<String, Object>(5);

        eventDictionary.put("code", code);
		eventDictionary.put("name"  , name);
		eventDictionary.put("source", source.getClass().getSimpleName());
		eventDictionary.put("cancelAction", cancelAction);
		
		HashMap<String, Object> eventProperties = eventPropMap;
		
		HashMap<String, Object> eventPropertiesJsonDict = new HashMap<String, Object>(5);
		
		if(eventProperties != null)
		{
			for (String key: eventProperties.keySet()) 
			{
				Object value = eventProperties.get(key);
				String jsonStr = Utils.getJSONStr(value);
				eventPropertiesJsonDict.put(key,  jsonStr != null ? jsonStr : (value instanceof LMDErrorObj ? ((LMDErrorObj)value).getAsJSONString() : null));
			}
		}
		
		eventDictionary.put("eventProperties", eventPropertiesJsonDict);
		return eventDictionary;
	}
	
	public Object getEventProperty(String propName)
	{
		return (eventPropMap == null ? null : eventPropMap.get(propName));
	}
	
	/**
	 * Creates the map on first write when none was given.
	 */
	public void setEventProperty (String propName, Object value){
        if(eventPropMap == null){
            eventPropMap = new  HashMap<String, Object>();
        }
        eventPropMap.put(propName, value);
    }

    public void setEventProperties (HashMap<String, Object> eventProps){
        eventPropMap = eventProps;
    }

    public HashMap<String, Object> getEventProperties(){
        return eventPropMap;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LMDEventTargetInterface getSource() {
        return source;
    }

    public void setSource(LMDEventTargetInterface source) {
        this.source = source;
    }

    public boolean isPropageteEvent() {
        return propageteEvent;
    }

    public void setPropageteEvent(boolean propageteEvent) {
        this.propageteEvent = propageteEvent;
    }

    public boolean isCancelAction() {
        return cancelAction;
    }

    public void setCancelAction(boolean cancelAction) {
        this.cancelAction = cancelAction;
    }

}
