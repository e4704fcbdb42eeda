/*
 * Drives LaunchActivity's sign-up wizard against the local BackendServer through the terms screen
 * it opens first, the phone number step, the SMS code step, the car number and category steps, and
 * the limit on resending codes. Each step goes through type(), which fills the single input and
 * presses Next. The expected code comes from the user record HttpManager last received. Results
 * are checked on screen texts, on started intents, on the SmartWash preferences UserMob,
 * launchWizzard and IsBlocked, and on backend data reloaded by MainActivity.
 */
package ge.smartwash.smartwash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import ge.smartwash.smartwash.AppTest;
import ge.smartwash.smartwash.MainApplication;
import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.SmartWashApp;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.activities.LaunchActivity;
import ge.smartwash.smartwash.ui.activities.MainActivity;
import ge.smartwash.smartwash.ui.activities.TermsAndCondActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchActivityTest extends AppTest {

    private LaunchActivity launch;

    /**
     * Every wizard step shares one EditText and one Next button; idle() lets any request Next
     * sends, and its UI callback, finish.
     */
    private void type(String text) throws InterruptedException {
        ((EditText) launch.findViewById(R.id.et_register_input)).setText(text);
        launch.findViewById(R.id.btn_main_page_next).performClick();
        idle();
    }

    /**
     * The code comes from the latest user record HttpManager received, so it follows each resend.
     */
    private String sentCode() {
        return HttpManager.getInstance().getUser().get("code").toString();
    }

    /** Starts the wizard and agrees to the terms. */
    private void startWizard() throws Exception {
        // On a first start LaunchActivity requests the terms for a result; accepting them and
        // handing the result back keeps the wizard running.
        launch = start(LaunchActivity.class, null);
        Activity terms = next(launch);
        terms.findViewById(R.id.btn_terms_and_cond_ok).performClick();
        returnResult(launch, terms);
        assertFalse(launch.isFinishing());
    }

    @Test
    public void firstStartSetsUpTheAppAndOpensTheTerms() throws Exception {
        // The application singletons are in place before any screen starts:
        // MainApplication.getInstance() is Robolectric's application and SmartWashApp has its
        // preferences.
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
        assertNotNull(SmartWashApp.instance().settingsPreference);

        LaunchActivity launch = start(LaunchActivity.class, null);

        // The terms are started for a result, so LaunchActivity learns whether they were accepted.
        Intent terms = shadowOf(launch).getNextStartedActivityForResult().intent;
        assertEquals(TermsAndCondActivity.class.getName(), terms.getComponent().getClassName());
        // Behind the terms, the wizard already shows the phone number step.
        assertTrue(screen(launch).contains(launch.getString(R.string.phone_number)));
    }

    @Test
    public void newUserSignsUpWithPhoneAndCar() throws Exception {
        startWizard();

        // A new number moves on to the code step, which shows the number along with the back and
        // refresh buttons.
        type("599111222");
        assertTrue(screen(launch).contains("თქვენს ნომერზე გამოიგზავნა SMS შეტყობინება"));
        assertTrue(screen(launch).contains("599111222"));
        assertEquals(View.VISIBLE, launch.findViewById(R.id.btn_main_page_back).getVisibility());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.btn_wizzard_refresh).getVisibility());

        // After the code comes the car number; a tap on the same input then opens the category
        // list with the type extra 3.
        type(sentCode());
        type("TT-777-TT");
        launch.findViewById(R.id.et_register_input).performClick();
        Activity select = next(launch);
        assertEquals(3, select.getIntent().getIntExtra("type", 0));
        assertTrue(screen(select).contains("ჯიპი"));
        // Row 1 is picked, and its text is written back into the input.
        clickRow(select, R.id.select_list, 1);
        returnResult(launch, select);
        assertEquals("ჯიპი", ((EditText) launch.findViewById(R.id.et_register_input)).getText().toString());

        // Next with the category finishes the wizard: LaunchActivity asks for MainActivity, saves
        // UserMob and turns launchWizzard off.
        type("ჯიპი");
        assertTrue(launch.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertEquals("599111222", Utils.getValue("UserMob", ""));
        assertFalse(Utils.getValue("launchWizzard", true));

        // The backend holds the user and the car.
        start(MainActivity.class, null);
        // Two simulated seconds let MainActivity's delayed requests reload the user and cars from
        // the backend.
        idleSeconds(2);
        assertEquals("599111222", HttpManager.getInstance().getUser().get("mobileNumber"));
        assertEquals("TT-777-TT", HttpManager.getInstance().getMyCars().get(0).get("carNumber"));
    }

    @Test
    public void knownUserGoesStraightToTheListAndLaterStartsSkipTheWizard() throws Exception {
        startWizard();
        // A number the backend knows skips the car steps, and the right code alone finishes the
        // wizard.
        type(KNOWN_USER);
        type(sentCode());

        assertTrue(launch.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertEquals(KNOWN_USER, Utils.getValue("UserMob", ""));

        // With the sign-in saved, a later start finishes at once and forwards to MainActivity.
        LaunchActivity later = start(LaunchActivity.class, null);
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeStaysEmptyNextDoesNothingAndBackReturns() throws Exception {
        startWizard();
        // Next on an empty input stays on the number step, where the back button is hidden.
        type("");
        assertEquals(View.GONE, launch.findViewById(R.id.btn_main_page_back).getVisibility());

        type(KNOWN_USER);
        // A wrong code shows an error and keeps the code step, still showing the number.
        type("00000");
        assertTrue(screen(launch).contains("კოდი არასწორია"));
        assertFalse(launch.isFinishing());
        assertTrue(screen(launch).contains(KNOWN_USER));

        // Back returns to the number step and hides the back and refresh buttons again.
        launch.findViewById(R.id.btn_main_page_back).performClick();
        assertTrue(screen(launch).contains(launch.getString(R.string.phone_number)));
        assertEquals(View.GONE, launch.findViewById(R.id.btn_main_page_back).getVisibility());
        assertEquals(View.GONE, launch.findViewById(R.id.btn_wizzard_refresh).getVisibility());
    }

    @Test
    public void codeRequestsStopAfterFiveAndTheSentCodeStillLiftsTheBlock() throws Exception {
        startWizard();
        type("599111222");
        // Each pass compares the user record before and after a refresh by identity, so a new
        // object means the backend answered a new code request.
        for (int i = 0; i < 5; i++) {
            Object lastAnswer = HttpManager.getInstance().getUser();
            launch.findViewById(R.id.btn_wizzard_refresh).performClick();
            idle();
            // The first four refreshes ask for a new code; the fifth is refused.
            assertEquals(i == 4, lastAnswer == HttpManager.getInstance().getUser());
        }
        // After the refused fifth request, the screen shows the limit message.
        assertTrue(screen(launch).contains("თქვენ გადააჭარბეთ SMS ების გაგზავნის ლიმიტს"));

        // Next still takes the code that was sent, and confirming it resets the count.
        type(sentCode());
        // The add-car step showing means the code was accepted; IsBlocked then reads as int 0,
        // whereas a value stored as a boolean would give the default -1.
        assertTrue(screen(launch).contains(launch.getString(R.string.add_car)));
        assertEquals(0, Utils.getValue("IsBlocked", -1));
    }

    @Test
    public void termsShowThreeSectionsAndLeavingThemClosesTheApp() throws Exception {
        launch = start(LaunchActivity.class, null);
        Activity terms = next(launch);
        // Each section's text is absent from the screen until its group expands, because collapsed
        // children aren't laid out.
        ExpandableListView sections = terms.findViewById(R.id.temsListView);
        assertEquals(3, sections.getExpandableListAdapter().getGroupCount());
        String[] texts = {"1.  კომპანია “SmartWash”", "1.  მომხმარებელმა SmartWash-ის", "მომხმარებელი თანხმობას აცხადებს"};
        for (int i = 0; i < 3; i++) {
            assertFalse(screen(terms).contains(texts[i]));
            sections.expandGroup(i);
            idle();
            assertTrue(screen(terms).contains(texts[i]));
            sections.collapseGroup(i);
        }

        // Backing out of the terms hands back a result that makes LaunchActivity finish too.
        terms.onBackPressed();
        returnResult(launch, terms);
        assertTrue(launch.isFinishing());
    }
}
