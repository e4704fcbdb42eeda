/*
 * Checks the car wash details screen opened from the main list: the name, address, offer, hours,
 * prices and services it shows, the directions and booking intents it starts, and the favourite
 * toggle. The toggle is checked at the backend through HttpManager and on a freshly started
 * FavoritesActivity. Each test signs in, starts MainActivity and lets three simulated seconds
 * pass, so the list is filled from the local BackendServer before a row is clicked.
 */
package ge.smartwash.smartwash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ge.smartwash.smartwash.AppTest;
import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.ui.activities.CarWashDetailsActivity;
import ge.smartwash.smartwash.ui.activities.FavoritesActivity;
import ge.smartwash.smartwash.ui.activities.MainActivity;
import ge.smartwash.smartwash.ui.activities.ReservationActivity;

import org.junit.Before;
import org.junit.Test;

public class CarWashDetailsActivityTest extends AppTest {

    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        signIn();
        main = start(MainActivity.class, null);
        // Three one-second steps let the main list's delayed requests load before any row is
        // clicked.
        idleSeconds(3);
    }

    /**
     * Clicks the main list row at that position and starts the activity the click asked for.
     */
    private Activity open(int position) throws Exception {
        clickRow(main, R.id.car_wash_list, position);
        return next(main);
    }

    /**
     * Reads the drawable resource the favourite button's image was created from, so the selected
     * and plain icons can be told apart.
     */
    private static int favoriteIcon(Activity details) {
        return shadowOf(((ImageView) details.findViewById(R.id.btn_show_fav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsShowTheCarWashAndLeadToDirectionsAndBooking() throws Exception {
        Activity details = open(0);
        String shown = screen(details);
        // screen() joins the visible texts one per line, so this substring also fixes the order of
        // the name, address, offer line, hours and the 4.
        assertTrue(shown.contains("Wash Vake\nჭავჭავაძის 10\n-10% ორშაბათს\n09:00 - 21:00\n4\n"));
        assertTrue(shown.contains("სედანი: 15.0 ₾\nჯიპი: 20.0 ₾\nმიკროავტობუსი: 25.0 ₾"));
        assertTrue(shown.contains("ქიმწმენდა\nცვილი"));
        assertEquals(2, ((TabLayout) details.findViewById(R.id.tabDots)).getTabCount());

        details.findViewById(R.id.btn_show_direction).performClick();
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The directions intent is a VIEW of a maps URL that carries the destination in daddr.
        assertEquals("http://maps.google.com/maps?daddr=41.71,44.75", directions.getDataString());

        details.findViewById(R.id.btn_reserve).performClick();
        Intent reserve = shadowOf(details).getNextStartedActivity();
        assertEquals(ReservationActivity.class.getName(), reserve.getComponent().getClassName());
        // 0 is the fallback if the extra is missing, so 1 shows the first row's id was passed.
        assertEquals(1, reserve.getIntExtra("CarWashId", 0));
    }

    @Test
    public void missingAddressOfferPriceAndServicesAreLeftOut() throws Exception {
        Activity details = open(1);
        assertTrue(screen(details).contains("Quick Wash\nმისამართის გარეშე\n10:00 - 20:00"));
        // A missing offer or missing services hide their views with GONE rather than showing them
        // empty.
        assertEquals(View.GONE, details.findViewById(R.id.txt_carwash_details_offer).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.layout_additional_info).getVisibility());
        // Prices print as doubles (10.0, 12.5), each line ends with a newline, and a car type
        // without a price adds no line.
        assertEquals("სედანი: 10.0 ₾\nჯიპი: 12.5 ₾\n", ((TextView) details.findViewById(R.id.id_wash_prices)).getText().toString());
    }

    @Test
    public void favouriteGoesOffAndOnAtTheBackendAndTheFavouritesScreenFollows() throws Exception {
        Activity details = open(0);
        // The first car wash starts as a favourite at the backend.
        assertEquals(R.drawable.favorite_button_selected, favoriteIcon(details));

        details.findViewById(R.id.btn_show_fav).performClick();
        // idle() waits for the toggle request and its callback before the icon is read.
        idle();
        assertEquals(R.drawable.favorite_button, favoriteIcon(details));
        // After the first click the backend's favourites are empty, and a new FavoritesActivity
        // shows its empty view.
        assertTrue(HttpManager.getInstance().getFavorites().isEmpty());
        Activity favorites = start(FavoritesActivity.class, null);
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty_view).getVisibility());

        // A second click turns the favourite back on; a new favourites screen then hides the empty
        // view and lists the row.
        details.findViewById(R.id.btn_show_fav).performClick();
        idle();
        assertEquals(R.drawable.favorite_button_selected, favoriteIcon(details));
        favorites = start(FavoritesActivity.class, null);
        assertEquals(View.GONE, favorites.findViewById(R.id.empty_view).getVisibility());
        assertTrue(screen(favorites).contains("Wash Vake\nვაკე\n15 ლარიდან"));

        // Tapping that favourites row opens the same details screen.
        clickRow(favorites, R.id.car_wash_list, 0);
        assertTrue(screen(next(favorites)).contains("Wash Vake\nჭავჭავაძის 10"));
    }
}
