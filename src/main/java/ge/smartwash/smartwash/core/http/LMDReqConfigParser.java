/*
 * Reads the plist-style httpapi.xml asset into a map from request name to LMDReqConfig.
 * readAPIList walks the top-level dict and remembers each key's text. When that key's end tag
 * arrives, it hands the parser to readEntry, which consumes the dict that follows and fills one
 * LMDReqConfig. readEntry uses the read* helpers, each of which starts on a key's end tag and must
 * leave the parser on the end tag of the value it consumed, so that the calling loop's next()
 * moves on cleanly.
 */
package ge.smartwash.smartwash.core.http;

import android.util.Log;
import android.util.Xml;

import ge.smartwash.smartwash.SmartWashApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Populates LMDReqConfig objects from data read from the httpapi.xml asset.
 */
public class LMDReqConfigParser {
	
	private static String DICT = "dict";
	private static String KEY = "key";
	private static String TRUE = "true";
	private static String FALSE = "false";
	private static final String LOGTAG = LMDReqConfigParser.class.getCanonicalName();

	/**
	 * Returns null instead of a partial map when the XML cannot be parsed or the asset cannot be
	 * opened, and a duplicate key keeps the entry read last. Example:
	 * <key>login</key><dict>…</dict> becomes the map entry "login".
	 */
	protected static HashMap<String, LMDReqConfig> readAPIList() {
		HashMap<String, LMDReqConfig> parsedAPIList = new HashMap<String, LMDReqConfig>();

		InputStream apiList;
		String lastTag = null;
		String plistDictKeyName = null;
		XmlPullParser parser;
		try {
			apiList = SmartWashApp.instance().getApplicationContext().getAssets().open("httpapi.xml");
			parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(apiList, null);
			
			// Skips everything before the first <dict> start tag, so the loop below sees only that
			// dict's content.
			while (parser.getEventType() != XmlPullParser.START_TAG || !DICT.equalsIgnoreCase(parser.getName())) {				
				parser.nextTag();
			}
			
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
			    int eventType = parser.getEventType();
			    if (eventType == XmlPullParser.START_TAG) {
			    	lastTag = parser.getName();
			    } else if (eventType == XmlPullParser.TEXT) {
					if (KEY.equalsIgnoreCase(lastTag)) {
			    		plistDictKeyName = parser.getText();
			    	}
			    } else if (eventType ==  XmlPullParser.END_TAG) {
					// lastTag is updated only on start tags, so it still holds "key" when </key>
					// arrives; resetting it stops the whitespace text that follows from being
					// taken as a new key name.
					if (KEY.equalsIgnoreCase(lastTag)) {
						lastTag = "";
						LMDReqConfig lmdReqConfigObj = readEntry(plistDictKeyName, parser);
						parsedAPIList.put(plistDictKeyName, lmdReqConfigObj);
					}
			    }
			}
			apiList.close();
			
		} catch (XmlPullParserException e) {
			Log.e(LOGTAG, e.toString());
			parsedAPIList = null;
		} catch (IOException e) {
			Log.e(LOGTAG, e.toString());
			parsedAPIList = null;
		}
		
		return parsedAPIList;
	}
	
	/**
	 * Starts on </key> and stops on the entry's own </dict>. Defaults when a key is absent:
	 * timeOut -1, retryPeriod DEFRETRYPERIOD, maxRetryAttempts 1, headers null, strings empty.
	 * Both summary and url write url, so whichever comes later wins; unrecognized keys and their
	 * values are passed over.
	 */
	private static LMDReqConfig readEntry(String reqName, XmlPullParser parser) throws XmlPullParserException, IOException {					
		String httpMethod = "", url = "";
		HashMap<String, Object> headers = null;
		boolean encodeSensitiveChars = false;
		String plistDictKeyName = "";
		Integer timeOut = -1;
		Integer retryPeriod = LMDHttpReqManager.DEFRETRYPERIOD;
		Integer maxRetryAttempts = 1;
		String bodyTemplate = "";
		
		String lastTag = "";
		
		// Moves to the value element, which require then demands to be a <dict>.
		while (parser.next() != XmlPullParser.START_TAG) { 	// skip till next start tag and over to children
		}
		parser.require(XmlPullParser.START_TAG, null, DICT);
    	int eventType = parser.next();
		while (eventType != XmlPullParser.END_TAG || !DICT.equalsIgnoreCase(parser.getName())) {				
			
		    eventType = parser.getEventType();
		    if (eventType == XmlPullParser.START_TAG) {
		    	lastTag = parser.getName();
		    } else if (eventType == XmlPullParser.TEXT) {
				if (KEY.equalsIgnoreCase(lastTag)) {
		    		plistDictKeyName = parser.getText();
		    	}
		    } else if (eventType ==  XmlPullParser.END_TAG) {
				if (KEY.equalsIgnoreCase(lastTag)) {
					lastTag = "";
					
			    	if (plistDictKeyName.equals("summary")) {
			    		url = readString(parser);
			    	}
			    	else if (plistDictKeyName.equals("httpMethod")) {
			    		httpMethod = readString(parser);
			    	}
			    	else if (plistDictKeyName.equals("url")) {
			    		url = readString(parser);
			    	}
					else if (plistDictKeyName.equals("timeOut")) {
						timeOut = readInt(parser);
			    	}
			    	else if (plistDictKeyName.equals("headers")) {
			    		// readHashMap leaves the parser on the headers' inner </dict>; the next()
			    		// at the end of this loop steps past it before the loop condition is
			    		// checked, so it is not taken for this entry's closing tag.
			    		headers = readHashMap(parser);
			    	}
			    	else if (plistDictKeyName.equals("hasUrlBase")) {
			    		// The hasUrlBase value is passed as LMDReqConfig's encodeSensitiveChars
			    		// argument.
			    		encodeSensitiveChars = readBool(parser);
			    	}
			    	else if (plistDictKeyName.equals("bodyTemplate")) {
			    		bodyTemplate = readString(parser);
			    	}
			    	else if (plistDictKeyName.equals("retryPeriod")) {
			    		retryPeriod = readInt(parser);
			    	}
			    	else if (plistDictKeyName.equals("maxRetryAttempts")) {
			    		maxRetryAttempts = readInt(parser);
			    	}
			    }
		    }
			eventType = parser.next();
		}
		return new LMDReqConfig(reqName, url, httpMethod, headers, encodeSensitiveChars, bodyTemplate, timeOut, retryPeriod, maxRetryAttempts);
	}
	
	/**
	 * Expects the value to be a <string> element, and an empty one yields ""; it ends on
	 * </string>, which the second require checks.
	 */
	private static String readString(XmlPullParser parser) throws XmlPullParserException, IOException {
		String val;
	   	while (parser.nextTag() != XmlPullParser.START_TAG) {
	   		parser.next();
    	}
    	parser.require(XmlPullParser.START_TAG, null, "string");
    	val = extractText(parser);
    	Log.i(LOGTAG, "readString - Found a value! "+val);
    	parser.require(XmlPullParser.END_TAG, null, "string");
		return val;
	}

	/**
	 * Works like readString for an <integer> element; an empty element yields 0.
	 */
	private static Integer readInt(XmlPullParser parser) throws XmlPullParserException, IOException {
		Integer val;
	   	while (parser.nextTag() != XmlPullParser.START_TAG) {
	   		parser.next();
    	}
    	parser.require(XmlPullParser.START_TAG, null, "integer");
    	val = extractInteger(parser);
    	Log.i(LOGTAG, "readInt - Found a value! "+val);
    	parser.require(XmlPullParser.END_TAG, null, "integer");
		return val;
	}

	/**
	 * Trace for <true/>: nextTag returns the start tag "true", the condition holds and the loop
	 * repeats, and the next nextTag returns its end tag, which ends the loop, so getName gives
	 * "true". <false/> takes the same path and returns false.
	 */
	private static boolean readBool(XmlPullParser parser) throws XmlPullParserException, IOException {
    	while (parser.nextTag() != XmlPullParser.END_TAG && (TRUE.equals(parser.getName()) || FALSE.equals(parser.getName()))) {
		}
		return TRUE.equals(parser.getName());
	}
	
	/**
	 * Called while on the </key> of headers; walks the nested dict and ends on its </dict>. Each
	 * key is stored with the text of the element that follows it, always as a String whatever the
	 * element type, or "" when that element is empty.
	 */
	private static HashMap<String, Object> readHashMap(XmlPullParser parser) throws XmlPullParserException, IOException {
		HashMap<String, Object> parsedMap = new HashMap<String, Object>();
		String key, val;

    	while (parser.getEventType() != XmlPullParser.END_TAG || !DICT.equalsIgnoreCase(parser.getName())) {				
    		if (parser.getEventType() == XmlPullParser.START_TAG && KEY.equalsIgnoreCase(parser.getName())) {
    			parser.next();
    			key = parser.getText();
    			parser.nextTag();	// skip closing key tag
    			parser.nextTag(); // skip to value tag
    			
    			if (parser.next() == XmlPullParser.TEXT) {
    				val = parser.getText();
    				parsedMap.put(key, val);
    			} else {
    				parsedMap.put(key, "");
    			}
    		}
    		else {
    			parser.next();
    		}
    	}
    	return parsedMap;
	}
	
    private static String extractText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
    
	private static Integer extractInteger(XmlPullParser parser) throws IOException, XmlPullParserException {
        Integer result = 0;
        if (parser.next() == XmlPullParser.TEXT) {
            // Integer.valueOf throws NumberFormatException for non-numeric text; readAPIList does
            // not catch it, so it propagates out of readAPIList.
            result = Integer.valueOf(parser.getText());
            parser.nextTag();
        }
        return result;
    }
}
