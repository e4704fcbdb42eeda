/*
 * Robolectric tests of the car-wash list screen and its drawer. Each test signs in, starts
 * MainActivity, clicks its views, then runs the main looper with idle or idleSeconds before
 * reading the list adapter's count, the screen text or the next started intent. City and district
 * filters go through a separate picker activity: the click starts it, a row click in it sets its
 * result, and returnResult hands that result back to the main screen.
 */
package ge.smartwash.smartwash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import ge.smartwash.smartwash.AppTest;
import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.http.LMDHttpReqManager;
import ge.smartwash.smartwash.ui.activities.CarsActivity;
import ge.smartwash.smartwash.ui.activities.ChangeNumberActivity;
import ge.smartwash.smartwash.ui.activities.FavoritesActivity;
import ge.smartwash.smartwash.ui.activities.MainActivity;
import ge.smartwash.smartwash.ui.activities.ReservationsActivity;
import ge.smartwash.smartwash.ui.activities.TermsAndCondActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

public class MainActivityTest extends AppTest {

    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        signIn();
        main = start(MainActivity.class, null);
    }

    /**
     * Counts the adapter's items rather than the RecyclerView's child views, so rows scrolled out
     * of view and rows from later pages are included.
     */
    private int rows() {
        return ((RecyclerView) main.findViewById(R.id.car_wash_list)).getAdapter().getItemCount();
    }

    /** Picks the row at the position in the city (1) or district (2) picker. */
    private void pick(int filterId, int position) throws Exception {
        main.findViewById(filterId).performClick();
        // next takes the activity the click started; returnResult runs only after clickRow, so the
        // picker's result already carries the chosen row.
        Activity select = next(main);
        clickRow(select, R.id.select_list, position);
        returnResult(main, select);
    }

    @Test
    public void listShowsTheFirstPageAndFiltersByCityDistrictAndSearch() throws Exception {
        // The unfiltered total is 12 (see the paging test), so these ten rows are only the first
        // page.
        assertEquals(10, rows());
        String shown = screen(main);
        assertTrue(shown.contains("Wash Vake\nვაკე\n15 ლარიდან"));
        assertTrue(shown.contains("Quick Wash\nვაკე\n10 ლარიდან"));

        main.findViewById(R.id.btn_filter_city).performClick();
        Activity cities = next(main);
        assertTrue(screen(cities).contains("თბილისი\nბათუმი\nქუთაისი"));
        clickRow(cities, R.id.select_list, 1);
        returnResult(main, cities);
        assertEquals(3, rows());
        // After a city is picked the district button still shows its placeholder string, so no
        // district was chosen along with the city.
        assertTrue(screen(main).contains("ბათუმი\n" + main.getString(R.string.district)));

        pick(R.id.btn_filter_district, 0);
        assertEquals(2, rows());
        assertTrue(screen(main).contains("ბათუმი\nძველი ბათუმი"));

        EditText search = main.findViewById(R.id.txt_search);
        search.setText("old town");
        // No IME action has been sent yet: setting the text alone runs the search once the looper
        // is idled, so the list follows typing.
        idle();
        assertEquals(1, rows());
        assertTrue(screen(main).contains("Old Town Wash"));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, rows());

        // Typing on while a search runs ends with the results for the whole text.
        search.setText("w");
        // Both texts are set before idle(), so the one-letter search may still be running when the
        // full text is searched.
        search.setText("old town");
        idle();
        assertEquals(1, rows());
    }

    @Test
    public void reachingTheLastRowLoadsPagesUntilTheTotal() throws Exception {
        RecyclerView list = main.findViewById(R.id.car_wash_list);
        // Position 9 is the last row of the first page; reaching it asks for the next page, which
        // brings the count to the total of 12.
        list.scrollToPosition(9);
        idle();
        assertEquals(12, rows());
        // Once the count equals the total, reaching the new last row must add no rows.
        list.scrollToPosition(11);
        idle();
        assertEquals(12, rows());
        assertEquals(1, HttpManager.getInstance().getLaundryPageSize());
        assertTrue(screen(main).contains("Vake Premium Wash"));
    }

    @Test
    public void districtNeedsACityAndClearButtonsDropTheFilters() throws Exception {
        // With no city chosen, the district button shows a prompt on this screen instead of
        // opening the picker; the null intent checks that nothing was started.
        main.findViewById(R.id.btn_filter_district).performClick();
        idle();
        assertTrue(screen(main).contains("აირჩიეთ ქალაქი"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // City 0 with its district 1 gives two rows; clearing only the district keeps the city
        // filter, so the count becomes that city's seven washes.
        pick(R.id.btn_filter_city, 0);
        pick(R.id.btn_filter_district, 1);
        assertEquals(2, rows());
        main.findViewById(R.id.ic_clear_district).performClick();
        idle();
        assertEquals(7, rows());
        assertEquals(View.GONE, main.findViewById(R.id.ic_clear_district).getVisibility());
        // The search clear icon drops the city filter too, not only the text: the list returns to
        // the unfiltered first page and both buttons show their placeholders.
        main.findViewById(R.id.ic_clear_search).performClick();
        idle();
        assertEquals(10, rows());
        assertTrue(screen(main).contains(main.getString(R.string.city) + "\n" + main.getString(R.string.district)));
    }

    @Test
    public void drawerShowsTheUserAndOpensEachScreen() throws Exception {
        idleSeconds(3);
        assertEquals(KNOWN_USER, ((TextView) main.findViewById(R.id.txt_user_mobile)).getText().toString());
        assertEquals("2 ₾", ((TextView) main.findViewById(R.id.txt_user_balance)).getText().toString());
        // Opening the menu fetches the user again.
        Object user = HttpManager.getInstance().getUser();
        main.findViewById(R.id.btn_menu).performClick();
        idleSeconds(1);
        // assertNotSame compares identity, so it passes only when a new user object replaced the
        // one held before the tap.
        assertNotSame(user, HttpManager.getInstance().getUser());

        int[] items = {R.id.btn_menu_reservs, R.id.btn_menu_favorites, R.id.btn_menu_cars, R.id.btn_menu_terms};
        Class<?>[] screens = {ReservationsActivity.class, FavoritesActivity.class, CarsActivity.class, TermsAndCondActivity.class};
        Intent intent = null;
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        // Only the last intent, for the terms screen, is checked for the hideButton extra.
        assertTrue(intent.getBooleanExtra("hideButton", false));

        main.findViewById(R.id.btn_mail).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The mail intent is wrapped in a chooser; the address is the wrapped intent's data URI
        // after its scheme.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("support@mail.example", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        main.findViewById(R.id.btn_change_number).performClick();
        assertEquals(ChangeNumberActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aRequestThatFindsTheQueueFullStillEnds() throws Exception {
        idleSeconds(3);
        // The backend answers one request at a time: holding it keeps the first user request
        // running, so of three menu taps at least one finds no room.
        synchronized (backend) {
            for (int i = 0; i < 3; i++) {
                main.findViewById(R.id.btn_menu).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(LMDHttpReqManager.instance().getPendingRequestCount() <= 2);
        }
        // Once the monitor is released the held requests complete, and the balance still shown
        // checks that the refused request left the drawer intact.
        idle();
        assertEquals("2 ₾", ((TextView) main.findViewById(R.id.txt_user_balance)).getText().toString());
    }
}
