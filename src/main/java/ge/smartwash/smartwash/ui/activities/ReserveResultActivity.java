/*
 * Shows one reservation fetched from the server by id and lets the user retry or cancel it. Each
 * resume runs initAll and shows a progress bar. initProperties reads the order id and requests the
 * order. onRequestCompleted parses the reply into the shared order map, and fillData then fills
 * the text views and status icon on the UI thread. configureButtons runs last and decides from the
 * order time and status whether retry and cancel are visible. Retry passes the order's ids to
 * ReservationActivity; cancel asks for confirmation and sends a cancel request, and a reply
 * without code 400 refetches the order.
 */
package ge.smartwash.smartwash.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.tapadoo.alerter.Alerter;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.http.HTTPWorker;
import ge.smartwash.smartwash.core.http.LMDHttpRequestListener;
import ge.smartwash.smartwash.core.http.LMDReqObj;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ReserveResultActivity extends BaseActivity implements LMDHttpRequestListener {




    HTTPWorker httpWorker;
    /**
     * Order to show. A value below 1 closes the screen in initProperties; the value is also sent
     * on retry and to cancelOrders.
     */
    int orderId = 0;
    int  carWashId = 0;
    /**
     * Parsed order JSON, null until a code 114 reply is parsed. fillData and the retry listener
     * read its nested 'car' and 'laundry' maps.
     */
    private HashMap<String, Object> order;
    CustomTextView txtAddress,txtCar,txtCarType,txtDate,txtLaundry,txtPrice;
    ImageView imgStatus;
    CustomTextView btnCancel, btnRetry;

    /**
     * Fixed to GMT so the hour fields read in fillData don't depend on the device zone. fillData
     * moves this calendar to the order time; configureButtons reads the current time instead.
     */
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_result);
        UIUtils.showActionBar(this,getSupportActionBar(),"",true);
        txtAddress = findViewById(R.id.txt_result_laundy_address);
        txtCar = findViewById(R.id.txt_result_car);
        txtCarType = findViewById(R.id.txt_result_car_type);
        txtDate = findViewById(R.id.txt_result_date);
        txtLaundry = findViewById(R.id.txt_result_laundy);
        txtPrice = findViewById(R.id.txt_result_price);
        imgStatus = findViewById(R.id.img_result);
        btnCancel = findViewById(R.id.btn_cancel);
        btnRetry = findViewById(R.id.btn_retry);
        // Both buttons start hidden, and only configureButtons, after an order has loaded, sets
        // them visible.
        btnRetry.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not once in onCreate. The progress bar shown next
        // stays until onRequestCompleted or onFail hides it.
        initAll();
        UIUtils.showProgressBar(ReserveResultActivity.this, false);
    }




    @Override
    void initProperties() {
        // A missing extra yields 0, which fails the check below and closes the screen.
        orderId = getIntent().getIntExtra("orderId",0);
        if(orderId < 1)
        {
            finish();
        }
        httpWorker = new HTTPWorker(this);
        httpWorker.getOrders(orderId);

    }

    void configureButtons()
    {
        // Current epoch time minus four hours, minus orderDate, gives minutes since the order;
        // fillData adds the same four hours for display. Example: if now minus four hours is 10
        // minutes after orderDate, diffMins is 10 and both buttons show when status is 0; at 20
        // they hide. An order time later than that gives a negative difference, which also counts
        // as within 15.
        long diff =  Calendar.getInstance().getTimeInMillis() - (1000*60*60*4);
        // Assumes the parser stored orderDate as a Long; any other type throws ClassCastException.
        diff = diff - ((Long)order.get("orderDate"));
        long diffMins = TimeUnit.MILLISECONDS.toMinutes(diff);
        // This runs after fillData, so its choice overrides fillData's. Retry, hidden there for
        // status 0, becomes visible again inside the window, and any non-zero status hides both
        // buttons.
        if((diffMins <= 15)  && ((Integer)order.get("status") == 0)) {
            btnRetry.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }
        else {
            btnRetry.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }


    }

    @Override
    void setListeners() {

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If order is not loaded yet or lacks these nested ids, the exception is caught
                // and the click does nothing.
                try {
                    Intent i = new Intent(ReserveResultActivity.this, ReservationActivity.class);
                    i.putExtra("OrderId",orderId);
                    i.putExtra("carId",((Integer)((HashMap)order.get("car")).get("id")).intValue());
                    i.putExtra("CarWashId",((Integer)((HashMap)order.get("laundry")).get("id")).intValue());
                    startActivity(i);
                    // This screen closes, so the reservation flow replaces it rather than stacking
                    // on it.
                    finish();
                } catch (Exception e) {

                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            // Only the positive button sends the cancel, and the progress bar it
                            // shows stays until a callback hides it.
                            case DialogInterface.BUTTON_POSITIVE:

                                httpWorker.cancelOrders(orderId);
                                UIUtils.showProgressBar(ReserveResultActivity.this, false);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(ReserveResultActivity.this);
                builder.setMessage("ნამდვილად გსურთ მიმდინარე ჯავშნის გაუქმება?").setPositiveButton("კი", dialogClickListener)
                        .setNegativeButton("არა", dialogClickListener).show();

            }
        });
    }

    // back button handler
    public void goBack(View v){
        onBackPressed();

    }

    @Override
    public void onRequestCompleted(final Object object) {
        UIUtils.hideProgressBar();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Content stays hidden until a reply arrives, whether success or failure, and view
                // changes here are posted with runOnUiThread.
                findViewById(R.id.mainholder).setVisibility(View.VISIBLE);
            }
        });

        final LMDReqObj data = (LMDReqObj) object;
        // Decoded with the platform default charset.
        String result = new String(data.getReceivedData());
        switch (data.reqCode) {
            case 114:

                // order is replaced even when parsing fails, leaving it null; fillData runs only
                // for a non-null result.
                order = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);
                if(order != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fillData();
                        }
                    });

                }
                break;
                case 115:

                HashMap<String, Object> resultMessage = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);
                    // Integer.valueOf(400).equals matches only an Integer code of 400 and
                    // tolerates a missing code. Any other reply, including a null parse, triggers
                    // a refetch so the screen shows the updated order.
                    if(resultMessage != null && Integer.valueOf(400).equals(resultMessage.get("code")))
                {
                    final String msg = resultMessage.get("message").toString();
                    // Alerter builds views, so it is posted with runOnUiThread like the other view
                    // updates here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Alerter.create(ReserveResultActivity.this)
                                    .setBackgroundColorInt(Color.RED).setTitle(msg)
                                    .show();
                        }
                    });
                }
                    else
                    {
                        // request  data fetch
                        httpWorker.getOrders(orderId);
                    }
                break;


        }

    }

    private void fillData()
    {

        // A missing payedPrice prints as "null ₾", since string concatenation turns null into
        // text.
        txtPrice.setText(order.get("payedPrice")+" ₾");
        txtLaundry.setText(((HashMap)order.get("laundry")).get("title").toString());
        txtAddress.setText(((HashMap)((HashMap)order.get("laundry")).get("district")).get("title").toString());
        txtCar.setText(((HashMap)order.get("car")).get("carNumber").toString());
        txtCarType.setText(((HashMap)((HashMap)order.get("car")).get("category")).get("title").toString());
        // Adding four hours to epoch millis in a GMT calendar yields UTC+4 wall-clock fields.
        // Example: orderDate 0 reads as 04:00 on 1 January 1970 and is shown as 01/01/1970 04:00.
        calendar.setTimeInMillis(((Long)order.get("orderDate"))+(1000*60*60*4));

        String h =  (calendar.get(Calendar.HOUR_OF_DAY)  < 10 ? "0" : "")+calendar.get(Calendar.HOUR_OF_DAY);
        String m =  (calendar.get(Calendar.MINUTE)  < 10 ? "0" : "")+calendar.get(Calendar.MINUTE);
        // Each field is zero-padded to two digits, and MONTH is zero-based, hence the +1.
        String date = (calendar.get(Calendar.DATE)  < 10 ? "0" : "")+calendar.get(Calendar.DATE) + "/" + (calendar.get(Calendar.MONTH) + 1  < 10 ? "0" : "") +  (calendar.get(Calendar.MONTH) + 1)+"/"+
                calendar.get(Calendar.YEAR);
        txtDate.setText(date+" "+h+":"+m);

        // Status 0 counts as success; every other value shows the fail icon.
        if ((Integer)order.get("status") == 0)
        {
            imgStatus.setImageResource(R.drawable.ic_result_success);
            btnRetry.setVisibility(View.GONE);
        }
        else
        {
            imgStatus.setImageResource(R.drawable.ic_result_fail);
            btnCancel.setVisibility(View.GONE);
        }
        configureButtons();
    }

    @Override
    public void onFail(final Object object, LMDErrorObj error) {
        // On failure the content is still revealed, showing whatever the views held from the
        // layout or an earlier load.
        UIUtils.hideProgressBar();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.mainholder).setVisibility(View.VISIBLE);
            }
        });
    }
}
