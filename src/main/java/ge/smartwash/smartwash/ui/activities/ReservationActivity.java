/*
 * Lets the user book a car-wash slot for one of their cars, or move an existing order to a new
 * time when an order id is passed in. One GMT calendar holds the chosen date and time: it is
 * filled at start-up, written by the date and time pickers, and read when the reserve button is
 * pressed. A new order is placed in steps. The balance-check response (481) stores the balance and
 * calls checkout. The checkout response then opens the result screen when the balance is at least
 * 2.0, or otherwise opens the payment screen for a result (13), whose return closes this screen.
 * The car list comes from the HttpManager cache, or is fetched and refilled when response 110
 * arrives.
 */
package ge.smartwash.smartwash.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.tapadoo.alerter.Alerter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.http.HTTPWorker;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.http.LMDHttpRequestListener;
import ge.smartwash.smartwash.core.http.LMDReqObj;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.adapters.MyCarsListAdapter;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Serves as the listener for list clicks, HTTP responses and both picker dialogs, so every
 * callback lands in this one object and shares its fields.
 */
public class ReservationActivity extends BaseActivity implements RecyclerViewClickListener, LMDHttpRequestListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private LinearLayout layoutPickDate;
    private LinearLayout layoutPickTime;
    private LinearLayout layoutTermsAndCond;
    private RadioButton btnCheckTermsAndCond;
    private Button btnReserve;

    private RecyclerView myCarsList;

    private MyCarsListAdapter adapter;

    /**
     * Selected car id; 0 means none is chosen yet, and fillCarList then picks the first cached
     * car.
     */
    private int carId;
    private int carWashId;
    /**
     * A value above 0 switches the screen to rescheduling that order: the car list is covered and
     * car taps are ignored.
     */
    private int orderId;

    private boolean canReserve = false;

    /**
     * Built at field initialisation with this activity as listener, so its responses arrive in
     * onRequestCompleted or onFail.
     */
    HTTPWorker httpWorker = new HTTPWorker(this);

    Calendar calendar = Calendar.getInstance();
    CustomTextView txtDate;
    CustomTextView txtTime;
    private boolean isTimeSet = false;
    /**
     * Until a date has been picked, the date picker's minimum is the calendar's current value;
     * after that no minimum is set.
     */
    private boolean isDateSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The calendar is in GMT, moved on by the device's zone offset and one hour, so its GMT
        // fields read the local date and time an hour ahead. The fields shown and picked are GMT
        // fields, and the 4-hour shift later on is applied to this instant.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // For example, in a zone at UTC+4 at 10:00 UTC the offset is 14,400,000 ms; adding
        // 3,600,000 gives 18,000,000 ms, so the GMT hour field reads 15.
        calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset(calendar.getTimeInMillis()) + 3600000);

        setContentView(R.layout.activity_reservation);

        UIUtils.showActionBar(this, getSupportActionBar(), getString(R.string.reserve_carwash), true);

        initAll();
    }


    @Override
    void initProperties() {
        carWashId = getIntent().getIntExtra("CarWashId", 0);
        // finish() does not return from this method, so the rest of the setup still runs on the
        // closing activity.
        if(carWashId==0)finish();

        carId = getIntent().getIntExtra("carId", 0);
        orderId = getIntent().getIntExtra("OrderId", 0);

        if(orderId>0){
            // The overlay sits over the car list; recyclerViewListClicked also returns early in
            // this mode, so the order's car cannot change.
            findViewById(R.id.viewCarListOver).setVisibility(View.VISIBLE);
        }

        layoutPickDate = (LinearLayout) findViewById(R.id.layout_pick_date);
        layoutPickTime = (LinearLayout) findViewById(R.id.layout_pick_time);
        layoutTermsAndCond = (LinearLayout) findViewById(R.id.layout_terms_and_cond);
        txtDate = (CustomTextView) findViewById(R.id.txt_date);
        txtTime = (CustomTextView) findViewById(R.id.txt_time);
        btnCheckTermsAndCond = (RadioButton) findViewById(R.id.radio_button_terms_and_cond);
        btnReserve = (Button) findViewById(R.id.btn_reserve);

        myCarsList = (RecyclerView) findViewById(R.id.my_cars_list);

        // The terms radio button is hidden and the reserve button gets its enabled background from
        // the start.
        btnCheckTermsAndCond.setVisibility(View.GONE);
        btnReserve.setBackgroundResource(R.drawable.pink_round_background);
        canReserve = true;

        fillCarList();

        // Writes dd/MM/yyyy from the GMT fields. MONTH is zero-based, so the pad test is <9 before
        // adding one; for example, March (2) gives "03".
        txtDate.setText((calendar.get(Calendar.DAY_OF_MONTH)<10?"0":"")+(calendar.get(Calendar.DAY_OF_MONTH))+"/"+(calendar.get(Calendar.MONTH)<9?"0":"")+(calendar.get(Calendar.MONTH)+1)+"/"+(calendar.get(Calendar.YEAR)));

        // tmpCal uses the device's default zone, not GMT. Its hour (one hour ahead) is copied into
        // the GMT calendar below, so the shown hour and the stored hour agree.
        Calendar tmpCal = Calendar.getInstance();
        // Example: local time 14:20 gives tmpCal 15:20. The calendar's GMT fields read 15:20,
        // become 15:21 after one minute is added, and the text shows "15:21".
        tmpCal.add(Calendar.HOUR_OF_DAY, 1);
        calendar.add(Calendar.MINUTE, 1);

        String tmpHour = (tmpCal.get(Calendar.HOUR_OF_DAY)<10?"0":"")+tmpCal.get(Calendar.HOUR_OF_DAY);
        String tmpMinute = (calendar.get(Calendar.MINUTE)<10?"0":"")+calendar.get(Calendar.MINUTE);

        calendar.set(Calendar.HOUR_OF_DAY, tmpCal.get(Calendar.HOUR_OF_DAY));
        txtTime.setText(tmpHour+":"+tmpMinute);
    }

    void fillCarList(){
        // The cached list may still be null here; the adapter is built from it anyway and is
        // refilled when the cars response calls this method again.
        adapter = new MyCarsListAdapter(this, HttpManager.getInstance().getMyCars(), this, 1);
        myCarsList.setAdapter(adapter);

        // Picks the first car only when the list is already loaded and no car was passed in. The
        // list is requested only while it is not loaded, and reqCode 110 calls this method again
        // after the response arrives.
        if(HttpManager.getInstance().getMyCars()!=null && HttpManager.getInstance().getMyCars().size()>0 && carId==0){
            // JSON ids are expected to decode as Integer; any other numeric type would fail this
            // cast.
            carId = (Integer)HttpManager.getInstance().getMyCars().get(0).get("id");
        }else if(HttpManager.getInstance().getMyCars()==null){
            httpWorker.getMyCars();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    void setListeners() {
        layoutTermsAndCond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReservationActivity.this, TermsAndCondActivity.class);
                intent.putExtra("hideButton", true);
                startActivityForResult(intent, 11);
            }
        });
        btnCheckTermsAndCond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReservationActivity.this, TermsAndCondActivity.class);
                intent.putExtra("hideButton", true);
                startActivityForResult(intent, 11);
            }
        });

        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no cars loaded nothing is sent; a red alert asks the user to wait for the
                // list.
                if(HttpManager.getInstance().getMyCars()==null || HttpManager.getInstance().getMyCars().size()==0){
                    Alerter.create(ReservationActivity.this)
                            .setBackgroundColorInt(Color.RED)
                            .setTitle("დაელოდეთ მანქანების სიის ჩამოტვირთვას.")
                            .show();
                }else {
                    // Subtracts 14,400,000 ms (four hours) from the picked instant. Only the
                    // update call uses this value; the new-order path recomputes it after the
                    // balance reply.
                    Long date = calendar.getTimeInMillis()-14400000;

                    if (orderId>0) {
                        //update order
                        httpWorker.updateOrder(orderId, date);
                    }else {
                        //place order
                        httpWorker.check4BalanceAndPlaceOrder(Utils.getValue("UserMob", ""));
                    }

                    // The progress bar is hidden only in failure paths; success paths leave the
                    // screen instead.
                    UIUtils.showProgressBar(ReservationActivity.this, false);
                }
            }
        });

        layoutPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens at the calendar's GMT year, month and day, the same fields
                // onDateSet writes back.
                DatePickerDialog dpd = DatePickerDialog.newInstance(ReservationActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DAY_OF_MONTH));
                if(!isDateSet)dpd.setMinDate(calendar);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });
        layoutPickTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final true selects 24-hour mode, matching the HH:mm text.
                TimePickerDialog dpd = TimePickerDialog.newInstance(ReservationActivity.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND) ,true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from payment closes this screen, whatever the result code.
        if(requestCode==13){//returned from payment
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }


    @Override
    public void goBack(View v) {
        onBackPressed();
    }


    @Override
    public void recyclerViewListClicked(View v, int position) {
        if(orderId>0)return;
        // Position indexes the cached car list that the adapter shows. The redraw lets the rows
        // reflect the new carId.
        carId = (Integer) HttpManager.getInstance().getMyCars().get(position).get("id");
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClicked(int position) {
        return false;
    }

    /**
     * Types 1, 2 and 3 map to the sedan, truck and jeep price extras; each value is null if the
     * extra was not passed.
     */
    public String getPrice(int type){

        // Each type returns its own price extra; any other type gets the sedan price.
        switch (type) {
            case 1:
                return getIntent().getStringExtra("sedanPrice");
            case 2:
                return getIntent().getStringExtra("truckPrice");
            case 3:
                return getIntent().getStringExtra("jeepPrice");
        }

        return getIntent().getStringExtra("sedanPrice");
    }


    @Override
    public void onRequestCompleted(Object object) {
        final LMDReqObj data = (LMDReqObj) object;
        String result = new String(data.getReceivedData());
        // The body is decoded into a map before it is dispatched on reqCode. All UI work goes
        // through runOnUiThread.
        final HashMap<String, Object> postResult = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);

        if(data.reqCode==110){//get my cars
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Caching the "results" list lets fillCarList pick a default car and lets the
                    // reserve button pass its guard.
                    HttpManager.getInstance().setMyCars((List<HashMap<String, Object>>) postResult.get("results"));
                    fillCarList();
                }
            });
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reply must hold a Boolean "success"; if it is missing, this unboxing
                    // throws.
                    if ((Boolean) postResult.get("success")) {
                        // In rescheduling mode any successful reply goes straight to the result
                        // screen for the same order.
                        if(orderId>0){//update order
                            Intent intent = new Intent(ReservationActivity.this, ReserveResultActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        }else {

                            if (data.reqCode == 481) {//balance received
                                Double balance = 0.0;
                                List<Number> list = (List<Number>) postResult.get("results");
                                // An empty or missing results list leaves the balance at 0.0,
                                // which later sends the user to payment.
                                if(list!=null && list.size()>0){
                                    balance = list.get(0).doubleValue();
                                }

                                HttpManager.getInstance().getUser().put("balance", balance);

                                Long date = calendar.getTimeInMillis()-14400000;
                                // Same four-hour shift as the update path, applied to the calendar
                                // as it stands when the balance reply arrives.
                                httpWorker.checkout(Utils.getValue("UserMob", ""), carId, carWashId, date);
                            } else {//order placed
                                Double balance = 0.0;
                                if (HttpManager.getInstance().getUser().get("balance") == null) {
                                    balance = 0.0;
                                } else {
                                    balance = (Double) HttpManager.getInstance().getUser().get("balance");
                                }

                                // Example: a balance of 1.5 opens PaymentActivity, while 2.0 or
                                // more opens ReserveResultActivity directly.
                                Boolean shouldBuyFromBalance = balance >= 2.0;

                                if (shouldBuyFromBalance) {
                                    Intent intent = new Intent(ReservationActivity.this, ReserveResultActivity.class);
                                    intent.putExtra("orderId", (int) postResult.get("objectId"));
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(ReservationActivity.this, PaymentActivity.class);
                                    intent.putExtra("OrderId", (int) postResult.get("objectId"));
                                    // Request code 13 makes onActivityResult close this screen
                                    // once payment returns.
                                    startActivityForResult(intent, 13);
                                }
                            }
                        }

                    } else {
                        UIUtils.hideProgressBar();

                        // A failed reply shows the server's message in a red alert only when it
                        // has one; otherwise just the progress bar goes away.
                        if (postResult.get("message") != null) {
                            String msg = postResult.get("message").toString();
                            Alerter.create(ReservationActivity.this)
                                    .setBackgroundColorInt(Color.RED)
                                    .setTitle(msg)
                                    .show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFail(Object object, LMDErrorObj error) {
        // Failures only clear the progress bar, which leaves the current selection in place so the
        // user can retry.
        UIUtils.hideProgressBar();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = (dayOfMonth<10?"0":"")+dayOfMonth+"/"+(monthOfYear<9?"0":"")+(monthOfYear+1)+"/"+year;
        txtDate.setText(date);
        // This set changes only year, month and day, so the time already chosen is kept.
        calendar.set(year, monthOfYear, dayOfMonth);
        isDateSet = true;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Zero-pads each part; for example, 9 and 5 give "09:05".
        String time = (hourOfDay<10?"0"+hourOfDay:hourOfDay)+":"+(minute<10?"0"+minute:minute);
        txtTime.setText(time);
        // Seconds are copied too, so the stored instant matches the picker exactly.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        isTimeSet = true;
    }

    /**
     * Returns the selected car id, or 0 while none is chosen.
     */
    public int getCarId() {
        return carId;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex; it
     * returns an empty string if MD5 is unavailable.
     */
    public String md5(String s) {
        String digest = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] messageDigest = md.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF makes negative bytes positive: -1 becomes "ff", and 10 becomes
                // "a", which the loop pads to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            digest = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digest;
    }
}
