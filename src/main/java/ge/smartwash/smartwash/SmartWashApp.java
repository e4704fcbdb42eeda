/*
 * Holds a single process-wide object with the application context, the "SmartWash" preferences and
 * a connection flag; create builds it once and instance returns it, or null before create has been
 * called.
 */
package ge.smartwash.smartwash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SmartWashApp {

    private String LOGTAG = getClass().getCanonicalName();

    private static SmartWashApp instance = null;
    private Context applicationContext;

    public SharedPreferences settingsPreference;
    private boolean isConnected = true;

    private SmartWashApp() {
    }

    /**
     * Only the first call builds the object; later calls, even with another context, leave it
     * unchanged.
     */
    public static void create(Context applicationContext) {
        if (instance == null) {
            instance = new SmartWashApp();
            instance.applicationContext = applicationContext;
            instance.init();
        }
    }

    public static SmartWashApp instance() {
        return instance;
    }

    private void init() {
        instance.settingsPreference = instance.applicationContext.getSharedPreferences("SmartWash", Context.MODE_PRIVATE);

        Log.i(LOGTAG, "SmartWash object successfully initialized");
    }

    /**
     * Reads through the static instance, which is this same object because the private constructor
     * is only called from create.
     */
    public Context getApplicationContext() {
        return instance.applicationContext;
    }

    public void setIsConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * Returns the connection flag set by setIsConnected. It is true until set otherwise.
     */
    public boolean getIsConnected() {
        return this.isConnected;
    }
}
