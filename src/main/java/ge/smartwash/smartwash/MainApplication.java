/*
 * Runs once when the Android process starts to set up shared state: a Handler bound to the main
 * thread's looper, a static reference to this object, the SmartWashApp singleton and the global
 * image loader. Other code reaches these through the static getInstance and the getters, which
 * return null until onCreate has run.
 */
package ge.smartwash.smartwash;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApplication extends Application {
    private Handler handler;
    private SharedPreferences preferences;
    private static MainApplication instance;

    public Handler getHandler() {
        return handler;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static void setInstance(MainApplication instance) {
        MainApplication.instance = instance;
    }

    /**
     * Opens the private preferences file "SmartWash" on first call and reuses it afterward;
     * SmartWashApp opens the same file, so both see one store.
     */
    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = this.getSharedPreferences("SmartWash", MODE_PRIVATE);
        }
        return preferences;
    }

    @Override
    public void onCreate() {
        setTheme(R.style.AppTheme);
        super.onCreate();
        handler = new Handler();
        instance = this;
        SmartWashApp.create(this.getApplicationContext());

        // Images are cached in memory and on disk, and def_image is shown while loading and when
        // the URI is empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.def_image)
                .showImageOnLoading(R.drawable.def_image)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .build();

        // ImageLoader must be initialised here before any image is displayed through it.
        ImageLoader.getInstance().init(config);
    }
}
