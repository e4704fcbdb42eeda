/*
 * Each test signs in, goes through LaunchActivity to MainActivity, and drives the screens by
 * clicks, checking the view tree, Robolectric's shadows and the local BackendServer through
 * HttpManager. Adding a car runs a nested chain: the cars list starts the add screen, which starts
 * a selection list. Each result is handed back by returnResult, innermost first.
 */
package ge.smartwash.smartwash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import ge.smartwash.smartwash.AppTest;
import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.activities.LaunchActivity;
import ge.smartwash.smartwash.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My cars, adding a car, and changing the number, from the drawer of the car wash list. */
public class CarsActivityTest extends AppTest {

    private MainActivity main;

    @Before
    public void startSignedIn() throws Exception {
        signIn();
        // With the user signed in, LaunchActivity skips the wizard and asks for MainActivity,
        // which next() starts.
        main = (MainActivity) next(start(LaunchActivity.class, null));
        idleSeconds(3);
    }

    /**
     * Clicks a drawer entry by its view id and starts the activity that the click requested.
     */
    private Activity open(int menuItem) throws Exception {
        main.findViewById(menuItem).performClick();
        return next(main);
    }

    /**
     * Counts the adapter's items rather than the rows laid out, so rows off screen count too.
     */
    private static int rows(Activity cars) {
        return ((RecyclerView) cars.findViewById(R.id.my_cars_list)).getAdapter().getItemCount();
    }

    @Test
    public void addedCarIsSavedAndListed() throws Exception {
        Activity cars = open(R.id.btn_menu_cars);
        // The known user starts with two cars at the backend.
        assertTrue(screen(cars).contains("AA-123-AA\nსედანი\nBB-456-BB\nჯიპი\n"));

        cars.findViewById(R.id.layout_add_new_car).performClick();
        Activity add = next(cars);
        // Submitting with no number and no category leaves the add screen open.
        add.findViewById(R.id.btn_add_car_add).performClick();
        idle();
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_add_car_name)).setText("CC-789-CC");
        add.findViewById(R.id.txt_add_car_category).performClick();
        Activity select = next(add);
        // Row 2 of the selection list is picked, and its result goes back to the add screen before
        // the second submit.
        clickRow(select, R.id.select_list, 2);
        returnResult(add, select);
        add.findViewById(R.id.btn_add_car_add).performClick();
        idle();
        // The finished add screen's result goes to the cars list, which then holds three rows.
        returnResult(cars, add);
        // hideProgressBar dismisses the dialog on the main looper, which idle() has run, so the
        // latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, rows(cars));
        assertTrue(screen(cars).contains("CC-789-CC\nმიკროავტობუსი\n"));
    }

    @Test
    public void tapDeletesACarButNotTheLastOne() throws Exception {
        Activity cars = open(R.id.btn_menu_cars);
        // Tapping a row asks for confirmation, and the dialog's positive button deletes that car
        // at the backend.
        clickRow(cars, R.id.my_cars_list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, rows(cars));
        assertTrue(screen(cars).contains("BB-456-BB"));

        // With one car left, a tap shows a message instead of deleting, and the backend still
        // holds one car.
        clickRow(cars, R.id.my_cars_list, 0);
        assertTrue(screen(cars).contains("შეუძლებელია ბოლო მანქანის წაშლა"));
        assertEquals(1, HttpManager.getInstance().getMyCars().size());
    }

    @Test
    public void numberChangesAfterTheRightCodeOnly() throws Exception {
        main.findViewById(R.id.btn_change_number).performClick();
        Activity change = next(main);
        EditText input = change.findViewById(R.id.et_register_input);
        // The first Next sends the new number; the screen then shows it, and the user record
        // HttpManager holds carries the code sent.
        input.setText("599333444");
        change.findViewById(R.id.btn_main_page_next).performClick();
        idle();
        assertTrue(screen(change).contains("599333444"));
        // Reading the code from that record keeps the test independent of how codes are made.
        String code = HttpManager.getInstance().getUser().get("code").toString();

        // A wrong code shows an error and keeps the screen open.
        input.setText("00000");
        change.findViewById(R.id.btn_main_page_next).performClick();
        idle();
        assertTrue(screen(change).contains("კოდი არასწორია"));
        assertFalse(change.isFinishing());

        input.setText(code);
        change.findViewById(R.id.btn_main_page_next).performClick();
        idle();
        // The right code finishes the screen with RESULT_OK; once the result is handed back, main
        // stores and shows the new number.
        returnResult(main, change);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("599333444", Utils.getValue("UserMob", ""));
        assertEquals("599333444", ((TextView) main.findViewById(R.id.txt_user_mobile)).getText().toString());

        // The backend knows the user by the new number.
        main.findViewById(R.id.btn_menu).performClick();
        // One simulated second lets the drawer's delayed user request finish before HttpManager's
        // copy is read.
        idleSeconds(1);
        assertEquals("599333444", HttpManager.getInstance().getUser().get("mobileNumber"));
    }
}
