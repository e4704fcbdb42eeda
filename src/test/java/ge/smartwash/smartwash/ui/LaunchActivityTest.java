package ge.smartwash.smartwash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import ge.smartwash.smartwash.AppTest;
import ge.smartwash.smartwash.MainApplication;
import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.SmartWashApp;
import ge.smartwash.smartwash.ui.activities.LaunchActivity;
import ge.smartwash.smartwash.ui.activities.TermsAndCondActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchActivityTest extends AppTest {

    @Test
    public void firstStartSetsUpTheAppAndOpensTheTerms() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
        assertNotNull(SmartWashApp.instance().settingsPreference);

        LaunchActivity launch = start(LaunchActivity.class, null);

        Intent terms = shadowOf(launch).getNextStartedActivityForResult().intent;
        assertEquals(TermsAndCondActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(screen(launch).contains(launch.getString(R.string.phone_number)));
    }
}
