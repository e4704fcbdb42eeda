/*
 * Lists cities, districts or car categories for the user to pick one, chosen by the 'type' extra
 * (1, 2 or 3). Cities and districts are requested over HTTP; when the reply arrives, they are
 * cached in HttpManager and handed to the adapter. Car categories come straight from HttpManager's
 * cache with no request. A click returns the type and position to the calling activity via
 * setResult, plus id and title for cities and districts, and closes the screen.
 */
package ge.smartwash.smartwash.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tapadoo.alerter.Alerter;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.http.HTTPWorker;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.http.LMDHttpRequestListener;
import ge.smartwash.smartwash.core.http.LMDReqObj;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.adapters.SelectListAdapter;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectActivity extends  BaseActivity implements RecyclerViewClickListener, LMDHttpRequestListener {


    private RecyclerView list;
    private SelectListAdapter adapter;
    private HTTPWorker httpWorker;
    private int selectedId;

    /**
     * Stays 0 until initProperties reads the extra. With 0, the title switch in onCreate matches
     * no case and the title is empty.
     */
    private int type = 0;
    private int cityId ;

    /**
     * Filled only by onRequestCompleted, so for type 3 it stays null.
     */
    private List<HashMap<String, Object>> listofObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_list_view);
        initAll();
        String name = "";
        switch (type)
        {
            case 1: name = getString(R.string.select_city); break;
            case 2: name = getString(R.string.select_discrict); break;
            case 3: name = getString(R.string.select_type); break;
        }
        UIUtils.showActionBar(this,getSupportActionBar(),name,false);

    }


    @Override
    void initProperties() {
        // Missing extras default to the city list, city 1 and no selection (-1).
        type = getIntent().getIntExtra("type",1);
        cityId = getIntent().getIntExtra("cityId",1);
        selectedId = getIntent().getIntExtra("selectedId",-1);

        httpWorker = new HTTPWorker(this);


        list = findViewById(R.id.select_list);
        // The adapter starts empty; rows arrive from the cache below or from onRequestCompleted.
        adapter = new SelectListAdapter(SelectActivity.this, new ArrayList<>(),this,type,selectedId);
        list.setAdapter(adapter);

        switch (type)
        {
            case 1:
                // get city
                httpWorker.getCity();
                break;
            case 2: // get districts
                httpWorker.getDistrict(cityId);
                break;
            case 3: // get car type
                // Categories are read from HttpManager's cache, so this type shows only what was
                // loaded there earlier and makes no request.
                adapter.setmValues(HttpManager.getInstance().getCategories());
                adapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    void setListeners() {

    }

    // back button handler
    public void goBack(View v){
        onBackPressed();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void recyclerViewListClicked(View v, int pos) {
        Intent data = new Intent();
        // set id type and pos
        data.putExtra("type",type);
        data.putExtra("pos",pos);
        // Type 3 skips id and name because listofObject is never filled for it; callers get only
        // the position.
        if(type != 3 )
        {
            // set id and name if categories are not selected
            data.putExtra("id",(int)listofObject.get(pos).get("id"));
            data.putExtra("name",(String)listofObject.get(pos).get("title"));
        }
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    public boolean onItemLongClicked(int pos) {
        return false;
    }

    @Override
    public void onRequestCompleted(final Object object) {

            final LMDReqObj data = (LMDReqObj) object;
            String result = new String(data.getReceivedData());
            HashMap<String, Object> postResult = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);
            // The parsed list is cached in HttpManager under the current type, and the adapter is
            // updated only inside runOnUiThread.
            listofObject = (List<HashMap<String, Object>>) postResult.get("results");
            switch (type){
                case 1:
                    HttpManager.getInstance().setCities(listofObject);
                            break;
                case 2:
                    HttpManager.getInstance().setDistricts(listofObject);
                    break;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    adapter.setmValues(listofObject);
                    adapter.notifyDataSetChanged();
                }
            });

            // A message is shown as a red alert even though the list above has still been applied.
            if(postResult.get("message") != null)
        {
            final String msg = postResult.get("message").toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alerter.create(SelectActivity.this)
                            .setBackgroundColorInt(Color.RED).setTitle(msg)
                            .show();
                }
            });
        }


    }

    @Override
    public void onFail(Object object, LMDErrorObj error) {
        // Only the progress bar is hidden; the list stays as it was, which is empty after a failed
        // first load.
        UIUtils.hideProgressBar();
    }
}
