/*
 * Robolectric tests of booking a car wash from ReservationActivity through to its result, payment
 * and order-list screens. Setup signs in and lets the main screen load. Each test then opens a
 * booking screen for car wash 1. Bookings go through reserve, which sets the date and time by
 * calling the activity's picker callbacks directly and then taps reserve. Bookings change the
 * signed-in user's balance and orders, so later steps in a test depend on earlier ones: the first
 * booking uses up the 2 ₾ balance, and cancelling gives it back. Outcomes are read from screen
 * text, the result icon's resource id and started intents.
 */
package ge.smartwash.smartwash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import ge.smartwash.smartwash.AppTest;
import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.activities.MainActivity;
import ge.smartwash.smartwash.ui.activities.PaymentActivity;
import ge.smartwash.smartwash.ui.activities.ReservationActivity;
import ge.smartwash.smartwash.ui.activities.ReservationsActivity;
import ge.smartwash.smartwash.ui.activities.ReserveResultActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ReservationActivityTest extends AppTest {

    @Before
    public void signInAndLoad() throws Exception {
        signIn();
        // The main screen is not kept; it is started and given three seconds of looper time only
        // so its loads finish before any booking screen opens.
        start(MainActivity.class, null);
        idleSeconds(3);
    }

    private static ReservationActivity reservation() throws Exception {
        // The extra key must match what ReservationActivity reads; id 1 is the wash the result
        // screens show as Wash Vake.
        return start(ReservationActivity.class, new Intent().putExtra("CarWashId", 1));
    }

    /** Picks the date and the time as the pickers hand them back, then reserves. */
    private static Activity reserve(ReservationActivity reservation, int day, int hour) throws Exception {
        reservation.findViewById(R.id.layout_pick_date).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) reservation.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue(date.isAdded());
        // Month 0 is January, as in Calendar, so the screen shows 01; calling the callback skips
        // the dialog's own buttons.
        reservation.onDateSet(date, 2027, 0, day);
        reservation.findViewById(R.id.layout_pick_time).performClick();
        idle();
        TimePickerDialog time = null;
        for (Fragment fragment : reservation.getFragmentManager().getFragments()) {
            if (fragment instanceof TimePickerDialog) time = (TimePickerDialog) fragment;
        }
        assertTrue(time.isAdded());
        reservation.onTimeSet(time, hour, 30, 0);
        // The expected text joins day and hour as plain numbers, so callers pass two-digit values
        // (15, 16, 20 and 10, 11, 12) to match a zero-padded display.
        assertTrue(screen(reservation).contains(day + "/01/2027\n") && screen(reservation).contains(hour + ":30"));
        reservation.findViewById(R.id.btn_reserve).performClick();
        idle();
        // The booking screen finishes only when it hands over to a result screen; null means it
        // stayed open, either showing an error or having started payment for a result.
        return reservation.isFinishing() ? next(reservation) : null;
    }

    /**
     * The latest dialog is the confirmation opened by the previous click; idle() then lets the
     * request started by the answer complete.
     */
    private static void answerDialog(int button) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static int resultIcon(Activity result) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons compare
        // with R.drawable constants.
        return shadowOf(((ImageView) result.findViewById(R.id.img_result)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bookingPaidFromTheBalanceShowsTheResultAndCanBeCancelled() throws Exception {
        ReservationActivity reservation = reservation();
        RecyclerView cars = reservation.findViewById(R.id.my_cars_list);
        // The user has two cars and the first is preselected; clicking the second moves the single
        // check to it, so the result shows the second car's plate.
        assertEquals(2, cars.getAdapter().getItemCount());
        assertTrue(((RadioButton) cars.getChildAt(0).findViewById(R.id.radio_button_cars)).isChecked());
        clickRow(reservation, R.id.my_cars_list, 1);
        assertFalse(((RadioButton) cars.getChildAt(0).findViewById(R.id.radio_button_cars)).isChecked());
        assertTrue(((RadioButton) cars.getChildAt(1).findViewById(R.id.radio_button_cars)).isChecked());

        Activity result = reserve(reservation, 15, 10);
        assertTrue(result instanceof ReserveResultActivity);
        assertTrue(screen(result).contains("Wash Vake\nვაკე\nBB-456-BB\nჯიპი\n15/01/2027 10:30\n2.0 ₾\n"));
        assertEquals(R.drawable.ic_result_success, resultIcon(result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.btn_retry).getVisibility());

        result.findViewById(R.id.btn_cancel).performClick();
        // Confirming turns the icon to the failure one and hides cancel, so this screen cannot
        // cancel the order twice.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.drawable.ic_result_fail, resultIcon(result));
        assertEquals(View.GONE, result.findViewById(R.id.btn_cancel).getVisibility());
        // The price went back to the balance: the next booking is paid again.
        assertTrue(reserve(reservation(), 16, 11) instanceof ReserveResultActivity);
    }

    @Test
    public void anActiveOrderWhoseTimeIsLongPastCanNoLongerBeCancelledOrMoved() throws Exception {
        ReservationActivity reservation = reservation();
        // The dialog argument is null, so onDateSet must not use it; no time is set, so the
        // screen's proposed time is kept with this earlier date.
        reservation.onDateSet(null, 2025, 0, 15);
        reservation.findViewById(R.id.btn_reserve).performClick();
        idle();
        Activity result = next(reservation);
        assertEquals(R.drawable.ic_result_success, resultIcon(result));
        assertEquals(View.GONE, result.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.btn_retry).getVisibility());
    }

    @Test
    public void theProposedTimeIsAnHourAheadOnTheDevicesOwnDate() throws Exception {
        // A zone whose date an hour ahead differs from GMT's now, as on a device east of GMT
        // after midnight.
        int gmtHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        TimeZone deviceZone = TimeZone.getDefault();
        // Offsets of minus 13 or plus 12 hours make the local date differ from GMT's, even an hour
        // on: at 10:00 GMT the zone shows 21:00 the day before, then 22:00; at 15:00 GMT it shows
        // 03:00 the next day, then 04:00.
        TimeZone.setDefault(new SimpleTimeZone((gmtHour < 12 ? -13 : 12) * 3600000, "Device"));
        try {
            ReservationActivity reservation = reservation();
            Calendar local = Calendar.getInstance();
            local.add(Calendar.HOUR_OF_DAY, 1);
            // Only the first two characters of the time, the hour, are compared; the proposal's
            // minutes are not checked.
            String shown = ((TextView) reservation.findViewById(R.id.txt_date)).getText() + " "
                    + ((TextView) reservation.findViewById(R.id.txt_time)).getText().subSequence(0, 2);
            assertEquals(new SimpleDateFormat("dd/MM/yyyy HH").format(local.getTime()), shown);
        } finally {
            // The default zone is JVM-wide, so it is restored even when the assertion fails.
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void retryKeepsTheCarAndMovesTheOrder() throws Exception {
        Activity result = reserve(reservation(), 15, 10);
        result.findViewById(R.id.btn_retry).performClick();
        ReservationActivity retry = (ReservationActivity) next(result);
        // The car list is covered on the retry screen: clicking its second row leaves the car id
        // at 1, the car the first booking used.
        assertEquals(View.VISIBLE, retry.findViewById(R.id.viewCarListOver).getVisibility());
        clickRow(retry, R.id.my_cars_list, 1);
        assertEquals(1, retry.getCarId());

        // Booking from the retry screen gives the order a new date and time, while the car and
        // price stay the same.
        Activity moved = reserve(retry, 20, 12);
        assertTrue(screen(moved).contains("AA-123-AA\nსედანი\n20/01/2027 12:30\n2.0 ₾\n"));
    }

    @Test
    public void balanceUnderTwoOpensThePaymentStandInAndLeavingItClosesTheBooking() throws Exception {
        // This first booking spends the 2 ₾ balance, leaving less than the 2.0 a booking costs.
        reserve(reservation(), 15, 10);
        ReservationActivity second = reservation();
        // The booking screen now stays open and starts payment for a result, carrying the id of an
        // order it has already created.
        assertNull(reserve(second, 16, 10));
        // peek leaves the intent queued, unlike getNextStartedActivityForResult.
        Intent payment = shadowOf(second).peekNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertTrue(payment.getIntExtra("OrderId", 0) > 0);

        // The payment screen is left with back, and returnResult hands its result to the booking
        // screen, which then finishes.
        Activity unpaid = start(PaymentActivity.class, payment);
        unpaid.onBackPressed();
        returnResult(second, unpaid);
        assertTrue(second.isFinishing());
    }

    @Test
    public void failureShowsItsMessageAndNoCarsSendsNothing() throws Exception {
        ReservationActivity reservation = reservation();
        // Replaces the saved mobile number with one that has no user, so the booking fails and its
        // message appears on the still-open screen.
        Utils.savePreference("UserMob", "599000000");
        assertNull(reserve(reservation, 15, 10));
        assertTrue(screen(reservation).contains("მომხმარებელი ვერ მოიძებნა"));

        // Clears HttpManager's cached cars in place. With no idle() after the tap, the wait
        // message is shown at once, and the tap itself does not refill the list.
        HttpManager.getInstance().getMyCars().clear();
        reservation.findViewById(R.id.btn_reserve).performClick();
        assertEquals(0, HttpManager.getInstance().getMyCars().size());
        assertTrue(screen(reservation).contains("დაელოდეთ მანქანების სიის ჩამოტვირთვას."));
        assertFalse(reservation.isFinishing());
    }

    @Test
    public void cancellingAnOrderThatIsNoLongerActiveIsRefused() throws Exception {
        Activity result = reserve(reservation(), 15, 10);
        // A second result screen built from the same intent still offers cancel after the first
        // screen cancels the order, so its attempt gets the refusal message.
        Activity stale = start(ReserveResultActivity.class, result.getIntent());
        result.findViewById(R.id.btn_cancel).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        stale.findViewById(R.id.btn_cancel).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(stale).contains("ჯავშნის გაუქმება შეუძლებელია"));
    }

    @Test
    public void myReservationsListOpenAndDeleteOrders() throws Exception {
        reserve(reservation(), 15, 10);
        ReservationsActivity reservations = start(ReservationsActivity.class, null);
        String shown = screen(reservations);
        // An order that existed before this test is listed first, then the one just booked; the
        // first row's status is drawn in red.
        assertTrue(shown.contains("Saburtalo Shine\n2.0 ₾\nAA-123-AA\n06/12/2025 09:46\nგაუქმებული\n"));
        assertTrue(shown.contains("Wash Vake\n2.0 ₾\nAA-123-AA\n15/01/2027 10:30\nწარმატებული\n"));
        RecyclerView orders = reservations.findViewById(R.id.my_orders_list);
        assertEquals(Color.RED, ((TextView) orders.getChildAt(0).findViewById(R.id.txt_order_status)).getCurrentTextColor());

        clickRow(reservations, R.id.my_orders_list, 1);
        assertTrue(screen(next(reservations)).contains("Wash Vake\nვაკე\nAA-123-AA"));

        // Each pass deletes the first row with a long press and a confirm; left is the count that
        // should remain, 1 then 0.
        for (int left = 1; left >= 0; left--) {
            orders.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            answerDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals(left, orders.getAdapter().getItemCount());
        }
        assertEquals(View.VISIBLE, reservations.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void deleteTakesTheOrderThatWasPressedEvenAfterAReload() throws Exception {
        reserve(reservation(), 15, 10);
        // Built through a controller so this screen can later be paused and resumed to make it
        // reload.
        ActivityController<ReservationsActivity> stale = Robolectric.buildActivity(ReservationsActivity.class).setup();
        idle();
        RecyclerView orders = stale.get().findViewById(R.id.my_orders_list);
        // Long-presses position 1, the order just booked, and keeps its confirmation open until
        // the end.
        orders.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();

        // The first order is deleted on another screen, and the list reloads on return.
        RecyclerView other = start(ReservationsActivity.class, null).findViewById(R.id.my_orders_list);
        other.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        stale.pause().resume();
        idle();
        assertEquals(1, orders.getAdapter().getItemCount());

        // After the reload the pressed order sits at position 0, and the old dialog must still
        // delete that order rather than whatever is at position 1.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, orders.getAdapter().getItemCount());
    }
}
