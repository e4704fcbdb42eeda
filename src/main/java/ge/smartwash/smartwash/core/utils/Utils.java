package ge.smartwash.smartwash.core.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import ge.smartwash.smartwash.SmartWashApp;

/**
 * JSON conversion and the "SmartWash" preferences. Parsed objects are maps, arrays lists, whole
 * numbers Integer (Long when too big) and decimals Double, as the screens' casts expect.
 */
public class Utils {

    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Returns null when the object can't be written as JSON.
     */
    public static String getJSONStr(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the text can't be read as the given type.
     */
    public static Object getJSONObj(String json, Class<?> type) {
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getJSONObjFromData(byte[] data, Class<?> type) {
        try {
            return mapper.readValue(data, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getValue(String key, String defValue) {
        return SmartWashApp.instance().settingsPreference.getString(key, defValue);
    }

    public static boolean getValue(String key, boolean defValue) {
        return SmartWashApp.instance().settingsPreference.getBoolean(key, defValue);
    }

    /**
     * A value stored under the key with another type, such as IsBlocked saved as true, gives the
     * default.
     */
    public static int getValue(String key, int defValue) {
        try {
            return SmartWashApp.instance().settingsPreference.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void savePreference(String key, String value) {
        SmartWashApp.instance().settingsPreference.edit().putString(key, value).apply();
    }

    public static void savePreference(String key, boolean value) {
        SmartWashApp.instance().settingsPreference.edit().putBoolean(key, value).apply();
    }

    public static void savePreference(String key, int value) {
        SmartWashApp.instance().settingsPreference.edit().putInt(key, value).apply();
    }
}
