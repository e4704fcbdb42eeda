package ge.smartwash.smartwash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.http.LMDHttpReqManager;
import ge.smartwash.smartwash.core.utils.Utils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app under Robolectric against the backend stand-in, started for each test on a free
 * local port. The app's HTTP callbacks run on its worker thread: idle() waits for them and runs
 * what they post to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String KNOWN_USER = "555123456";

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(0);
        LMDHttpReqManager.instance().setBaseUrl(backend.getUrl());
    }

    @After
    public void stopBackend() throws Exception {
        idle();
        backend.stop();
        // The app's singletons outlive a test in Robolectric's class loader.
        for (Class<?> type : new Class<?>[]{SmartWashApp.class, HttpManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected static void signIn() {
        Utils.savePreference("UserMob", KNOWN_USER);
        Utils.savePreference("launchWizzard", false);
    }

    protected static void idle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            while (LMDHttpReqManager.instance().getPendingRequestCount() > 0) {
                assertTrue("the app's requests did not finish", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (LMDHttpReqManager.instance().getPendingRequestCount() > 0);
    }

    /** Lets the screens' delayed requests run, one second at a time, as they would. */
    protected static void idleSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idle();
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Clicks the row at the position of the activity's list with that id. */
    protected static void clickRow(Activity activity, int listId, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Hands the result that the finished activity set back to the activity that asked for it. */
    protected static void returnResult(Activity from, Activity finished) throws InterruptedException {
        assertTrue(finished.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The texts that the activity shows, alerts included, one a line. */
    protected static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
