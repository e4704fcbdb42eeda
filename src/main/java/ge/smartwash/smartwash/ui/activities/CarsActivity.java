/*
 * Shows the user's cars from the list cached in HttpManager and lets the user delete one after a
 * confirmation dialog. When the cache is null on start it asks HTTPWorker for the cars and shows a
 * progress bar. Replies come back through onRequestCompleted. Request code 110 stores the list and
 * code 111 requests it again. Each completed request and each return from the add-car screen
 * rebuilds the adapter from the cache through updateList, so the HttpManager cache is the only
 * data the list reads.
 */
package ge.smartwash.smartwash.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.tapadoo.alerter.Alerter;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.http.HTTPWorker;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.http.LMDHttpRequestListener;
import ge.smartwash.smartwash.core.http.LMDReqObj;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.adapters.MyCarsListAdapter;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.util.HashMap;
import java.util.List;

public class CarsActivity extends BaseActivity implements RecyclerViewClickListener, LMDHttpRequestListener {

    private LinearLayout layoutAddNewCar;
    private RecyclerView myCarsList;
    private MyCarsListAdapter adapter;

    /**
     * This activity is handed to the worker; it implements LMDHttpRequestListener, whose callbacks
     * below handle the replies.
     */
    HTTPWorker httpWorker = new HTTPWorker(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cars);
        UIUtils.showActionBar(this, getSupportActionBar(), getString(R.string.my_cars), false);
        initAll();
    }

    @Override
    void initProperties() {
        layoutAddNewCar = (LinearLayout) findViewById(R.id.layout_add_new_car);
        myCarsList = (RecyclerView) findViewById(R.id.my_cars_list);
        // A null cache triggers a fetch, and the progress bar stays until onRequestCompleted or
        // onFail hides it; a non-null cache is bound at once.
        if (HttpManager.getInstance().getMyCars() == null) {
            httpWorker.getMyCars();
            UIUtils.showProgressBar(this, false);
        } else {
            adapter = new MyCarsListAdapter(this, HttpManager.getInstance().getMyCars(), this, 2);
            myCarsList.setAdapter(adapter);
        }
    }

    @Override
    void setListeners() {
        layoutAddNewCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarsActivity.this, AddNewCarActivity.class);
                // onActivityResult does not check this request code 111 or the result code; it
                // refreshes the list for any return.
                startActivityForResult(intent, 111);
            }
        });
    }

    @Override
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        final List<HashMap<String, Object>> cars = HttpManager.getInstance().getMyCars();

        // Deleting the last remaining car is refused with a red alert and no request is sent.
        if (cars.size() == 1) {
            Alerter.create(this)
                    .setBackgroundColorInt(Color.RED)
                    .setTitle("შეუძლებელია ბოლო მანქანის წაშლა")
                    .show();
        } else {

            // The row position indexes straight into the cached list, so the adapter must show the
            // cars in the same order; the id is captured here for the dialog callback.
            final int id = (Integer) cars.get(position).get("id");
            if (HttpManager.getInstance().getMyCars().size() > 0) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the positive button sends the delete, and the progress bar
                                // shown after it is hidden again in onRequestCompleted or onFail.
                                httpWorker.deleteCar(id);
                                UIUtils.showProgressBar(CarsActivity.this, false);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;

                            default:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("ნამდვილად გსურთ " + cars.get(position).get("carNumber") + " წაშლა?").setPositiveButton("კი", dialogClickListener)
                        .setNegativeButton("არა", dialogClickListener).show();

            }
        }
    }

    @Override
    public boolean onItemLongClicked(int position) {
        return false;
    }

    @Override
    public void onRequestCompleted(Object object) {
        LMDReqObj data = (LMDReqObj) object;
        String result = new String(data.getReceivedData());
        // The reply bytes are decoded to a string and parsed as JSON into a map.
        final HashMap<String, Object> postResult = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);

        // Code 110 replaces the cached list with the "results" array; code 111 starts a new fetch
        // instead of using this reply; other codes only hide the progress bar and refresh.
        switch (data.reqCode) {
            case 110:
                HttpManager.getInstance().setMyCars((List<HashMap<String, Object>>) postResult.get("results"));
                break;
            case 111:
                httpWorker.getMyCars();
                break;
            default:
                break;
        }
        UIUtils.hideProgressBar();
        // This runs for every code, so after code 111 the list is first rebuilt from the cache as
        // it stood, before the new fetch replaces it.
        updateList();
    }

    @Override
    public void onFail(Object object, LMDErrorObj error) {
        UIUtils.hideProgressBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds from the current cache whatever the request or result code was.
        updateList();
    }

    private void updateList () {
        // The adapter swap is posted to the UI thread so the view is touched there, whichever
        // thread delivers the request callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new MyCarsListAdapter(CarsActivity.this, HttpManager.getInstance().getMyCars(), CarsActivity.this, 2);
                myCarsList.setAdapter(adapter);
            }
        });
    }
}
