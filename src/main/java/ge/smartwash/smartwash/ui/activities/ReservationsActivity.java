/*
 * Shows the user's orders in a list that is reloaded from the server every time the screen
 * resumes. Tapping a row opens that order's result screen. A long press asks for confirmation
 * before deleting the order. The delete reply (121) starts a fresh fetch, and the fetch reply
 * (112) replaces the list held by both this activity and the adapter, then toggles the empty view.
 */
package ge.smartwash.smartwash.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.http.HTTPWorker;
import ge.smartwash.smartwash.core.http.LMDHttpRequestListener;
import ge.smartwash.smartwash.core.http.LMDReqObj;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.adapters.MyOrdersListAdapter;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReservationsActivity extends BaseActivity implements RecyclerViewClickListener, LMDHttpRequestListener {

    private RecyclerView myOrdersList;

    private MyOrdersListAdapter adapter;

    /**
     * Starts empty, so the empty view shows until the first fetch. Each fetch replaces it rather
     * than adding to it.
     */
    private List<HashMap<String, Object>> ordersList = new ArrayList<>();

    /**
     * Created in initProperties rather than at field initialisation.
     */
    HTTPWorker httpWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reservations);

        initAll();

        UIUtils.showActionBar(this, getSupportActionBar(), getString(R.string.my_reservs), false);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refetches on every resume, so returning from an order screen shows current data; the
        // progress bar is hidden in both response callbacks.
        httpWorker.getOrders(Utils.getValue("UserMob", ""));
        UIUtils.showProgressBar(this, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs before the reply arrives, so it reflects the list from the previous load.
                updateEmptyView();
            }
        });
    }

    void updateEmptyView(){
        TextView emptyView = (TextView) findViewById(R.id.empty_view);

        emptyView.setVisibility(View.GONE);
        myOrdersList.setVisibility(View.VISIBLE);

        // With no orders, the list is swapped for the empty text; otherwise the list stays
        // visible.
        if (ordersList.size()==0) {
            emptyView.setVisibility(View.VISIBLE);
            myOrdersList.setVisibility(View.GONE);
        }
    }


    @Override
    void initProperties() {
        httpWorker = new HTTPWorker(this);

        myOrdersList = (RecyclerView) findViewById(R.id.my_orders_list);

        adapter = new MyOrdersListAdapter(this, ordersList, this);
        myOrdersList.setAdapter(adapter);
    }

    @Override
    void setListeners() {

    }



    @Override
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.none, R.anim.left_to_right_out);
    }


    @Override
    public void onRequestCompleted(Object object) {
        // Hidden for every reply code, including the delete reply that triggers a reload.
        UIUtils.hideProgressBar();

        LMDReqObj data = (LMDReqObj) object;
        String result = new String(data.getReceivedData());
        HashMap<String, Object> postResult = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);

        switch (data.reqCode){
            case 112:
                // The field now points at a new list, so the adapter has to be handed it below;
                // otherwise it keeps showing the old one.
                ordersList = (List<HashMap<String, Object>>) postResult.get("results");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setmValues(ordersList);
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                    }
                });
                break;
            case 121:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a delete the orders are fetched again, and that reply comes back
                        // as code 112 and redraws the list.
                        httpWorker.getOrders(Utils.getValue("UserMob", ""));
                    }
                });
                break;
        }
    }

    @Override
    public void onFail(Object object, LMDErrorObj error) {
        UIUtils.hideProgressBar();
        updateEmptyView();
    }


    @Override
    public void recyclerViewListClicked(View v, int position) {
        // Position indexes ordersList, the same list last handed to the adapter.
        int orderId = (Integer) ordersList.get(position).get("id");

        Intent intent = new Intent(this, ReserveResultActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClicked(final int position) {
        final int orderId = (Integer) ordersList.get(position).get("id");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:

                        UIUtils.showProgressBar(ReservationsActivity.this, false);
                        // The order id is read when the long-click happens, so a reload while the
                        // dialog is open does not change which order is deleted.
                        httpWorker.deleteOrder(orderId);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only the positive button deletes; the negative one just closes the dialog.
        builder.setMessage("ნამდვილად გსურთ წაშლა?").setPositiveButton("კი", dialogClickListener)
                .setNegativeButton("არა", dialogClickListener).show();

        // Returns false whatever the user chooses.
        return false;
    }
}
