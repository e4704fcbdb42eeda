/*
 * Shows a searchable, filterable list of car washes, with a side drawer that holds the user's
 * phone number, balance and navigation links. On creation it requests the first laundry page, then
 * the user, cars and favorites one second apart. Every response arrives in onRequestCompleted,
 * which stores the results in the shared HttpManager singleton and refreshes views on the main
 * thread. City and district filters come back from SelectActivity through onActivityResult. Filter
 * and text changes go through searchLaundry, and loadMoreData appends further pages. The flags
 * flag_loading, add and searchAgain coordinate these calls, so a search made while a laundry
 * request is in flight is deferred and replayed when that response arrives.
 */
package ge.smartwash.smartwash.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapadoo.alerter.Alerter;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.http.HTTPWorker;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.http.LMDHttpRequestListener;
import ge.smartwash.smartwash.core.http.LMDReqObj;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.core.utils.Paging;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.adapters.CarWashListAdapter;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements RecyclerViewClickListener, LMDHttpRequestListener {

    private CustomTextView btnFilterCity;
    private CustomTextView btnFilterDistrict;
    private CustomTextView txtUserMobile;
    private CustomTextView txtUserBalance;
    private EditText txtSearch;
    private RecyclerView carWashList;
    private ImageView btnChangeNumber;
    private CarWashListAdapter adapter;
    private ImageView imgclearSearch;
    private ImageView imgclearDistrict;
    private ImageView btnMenu;
    private LinearLayout layoutMail;
    private DrawerLayout drawer;
    private HTTPWorker httpWorker;
    /**
     * -1 means no city is chosen. The value is sent as is to getLaundries, and while it is -1 the
     * district picker cannot be opened.
     */
    private int cityId = -1;
    /**
     * -1 means no district filter. It is reset to -1 whenever a new city is picked or the filters
     * are cleared.
     */
    private int districtId = -1;
    /**
     * True while a laundry request sent by searchLaundry or loadMoreData is in flight. It is
     * cleared when the laundry response (code 107) is applied or when that request fails.
     */
    private boolean flag_loading = false;
    /**
     * Tells the next laundry response to append to the current list instead of replacing it. Only
     * loadMoreData sets it, and it is reset once the response has been applied.
     */
    private boolean add = false;
    /**
     * Set when searchLaundry is called while a request is pending, so the laundry response handler
     * runs one more search with the latest text and filters.
     */
    private boolean searchAgain = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initAll();

        httpWorker = new HTTPWorker(this);
        // Loads the first page before any filter is chosen, so cityId and districtId are both -1.
        // This call leaves flag_loading false, so a search started before it returns is sent at
        // once instead of being deferred.
        httpWorker.getLaundries(HttpManager.getInstance().getLaundryPageSize(), cityId, districtId, txtSearch.getText().toString());
        // The spinner is hidden again in the code 107 branch of onRequestCompleted or in onFail.
        UIUtils.showProgressBar(this,false);

        // The remaining requests are staggered one second apart
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {

                httpWorker.getUser(Utils.getValue("UserMob",""));
            }
        };
        // The Handler was created on the main thread here, so the runnable runs on that thread one
        // second later. The mobile number is read through Utils under the key UserMob.
        handler.postDelayed(r, 1000);


        Handler handler1 = new Handler();
        Runnable r1 = new Runnable() {
            public void run() {

                httpWorker.getMyCars();
            }
        };
        // The cars response (code 110) is only stored in HttpManager; this screen redraws nothing
        // for it.
        handler1.postDelayed(r1, 2000);



        Handler handler2 = new Handler();
        Runnable r2 = new Runnable() {
            public void run() {

                httpWorker.getFavorites();
            }
        };
        // Favorites are requested at three seconds, and like the cars they are only stored in
        // HttpManager (code 115).
        handler2.postDelayed(r2, 3000);





    }

    @Override
    public void onBackPressed() {
        // Looks the drawer up by the same id as the drawer field, so either one refers to the same
        // view.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is added to the menu, so the activity contributes no menu items.
        return true;
    }




    @Override
    void initProperties() {
        btnFilterCity = (CustomTextView)findViewById(R.id.btn_filter_city);
        btnFilterDistrict = (CustomTextView)findViewById(R.id.btn_filter_district);
        txtUserMobile = (CustomTextView)findViewById(R.id.txt_user_mobile);
        txtUserBalance = (CustomTextView)findViewById(R.id.txt_user_balance);
        txtSearch = (EditText) findViewById(R.id.txt_search);
        drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        carWashList = (RecyclerView)findViewById(R.id.car_wash_list);
        btnChangeNumber = (ImageView)findViewById(R.id.btn_change_number);
        imgclearSearch = (ImageView)findViewById(R.id.ic_clear_search);
        imgclearDistrict = (ImageView)findViewById(R.id.ic_clear_district);
        btnMenu = (ImageView)findViewById(R.id.btn_menu);
        layoutMail = (LinearLayout)findViewById(R.id.btn_mail);





        // The adapter starts from whatever laundry items HttpManager already holds, read through a
        // fresh Paging. Later responses replace or extend its values in place.
        adapter = new CarWashListAdapter(this,HttpManager.getInstance().getCarWashList(new Paging()),this,1);
        carWashList.setAdapter(adapter);
    }

    @Override
    void setListeners() {
        // Type 2 opens the district picker and type 1 the city picker; showSelectActivity checks
        // which is allowed.
        btnFilterDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectActivity(2);
            }
        });
        btnFilterCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectActivity(1);
            }
        });

        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Search action runs a search with the spinner. Any other
                // action returns false, so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchLaundry(true);
                    handled = true;
                }
                return handled;
            }
        });

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
               // Each keystroke starts a search without a spinner. While a request is pending,
               // further keystrokes only set searchAgain.
               searchLaundry(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnChangeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ChangeNumberActivity.class);
                // onActivityResult matches request code 202 and refreshes the shown number.
                startActivityForResult(intent, 202);
            }
        });

        imgclearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the city also clears the district, since a district can only be picked
                // under a chosen city. Both clear icons are hidden and a fresh search runs with
                // the spinner.
                btnFilterCity.setText(getString(R.string.city));
                btnFilterDistrict.setText(getString(R.string.district));
                imgclearSearch.setVisibility(View.GONE);
                imgclearDistrict.setVisibility(View.GONE);
                cityId = -1;
                districtId = -1;
                searchLaundry(true);
            }
        });

        imgclearDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the city filter and drops only the district.
                btnFilterDistrict.setText(getString(R.string.district));
                imgclearDistrict.setVisibility(View.GONE);
                districtId = -1;
                searchLaundry(true);
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {

                        httpWorker.getUser(Utils.getValue("UserMob",""));
                    }
                };
                // The user is fetched again one second after the drawer opens, so the number and
                // balance shown in the drawer refresh through the code 106 response.
                handler.postDelayed(r, 1000);
                drawer.openDrawer(GravityCompat.START);

            }
        });

        layoutMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a mail composer with an empty subject and body addressed to the support
                // mailbox, and lets the user pick the mail app.
                Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Send email"));
            }
        });
    }

    @Override
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        Intent intent = new Intent(this, CarWashDetailsActivity.class);
        // Passes the clicked adapter position as the extra named id.
        intent.putExtra("id",position);
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left_in, R.anim.none);
    }

    @Override
    public boolean onItemLongClicked(int position) {
        return false;
    }

    /**
     * Handles clicks on the drawer items. An id not listed leaves intent null, so only the drawer
     * closes. The terms screen receives hideButton set to true.
     */
    public void menuClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_menu_reservs:
                intent = new Intent(this, ReservationsActivity.class);
                overridePendingTransition(R.anim.right_to_left_in, R.anim.none);
                break;

            case R.id.btn_menu_favorites:
                intent = new Intent(this, FavoritesActivity.class);
                overridePendingTransition(R.anim.right_to_left_in, R.anim.none);

                break;

            case R.id.btn_menu_cars:
                intent = new Intent(this, CarsActivity.class);
                overridePendingTransition(R.anim.right_to_left_in, R.anim.none);

                break;

            case R.id.btn_menu_terms:
                intent = new Intent(this, TermsAndCondActivity.class);
                intent.putExtra("hideButton",true);
                overridePendingTransition(R.anim.right_to_left_in, R.anim.none);

                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.right_to_left_in, R.anim.none);
        }
        drawer.closeDrawer(GravityCompat.START);
    }

    private void showSelectActivity(int type){

        // A district can only be picked after a city. Without a city, a red alert is shown and no
        // picker opens.
        if (cityId == -1 && type == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alerter.create(MainActivity.this).setBackgroundColorInt(Color.RED).setTitle("აირჩიეთ ქალაქი").show();
                }
            });
        }else{
            Intent intent = new Intent(MainActivity.this,SelectActivity.class);
            intent.putExtra("type", type);
            // Sends the current selection for the requested type together with the city id. The
            // result returns under request code 10 and is read in onActivityResult by its type
            // extra.
            intent.putExtra("selectedId",type==1 ? cityId : districtId);
            intent.putExtra("cityId",cityId);
            startActivityForResult(intent,10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the change-number screen rereads the stored number whatever the
        // resultCode. Any other result is handled only when data is present, without checking
        // requestCode or resultCode.
        if (requestCode == 202){
            txtUserMobile.setText(Utils.getValue("UserMob",""));
        }else if (data != null){
            int type = data.getIntExtra("type",0);
            // For example, picking city id 5 sets cityId to 5, resets districtId to -1 and its
            // label, shows the clear-all icon and searches. If the id extra is missing, the label
            // still changes but cityId becomes -1 and no search runs.
            if (type == 1){
                btnFilterCity.setText(data.getStringExtra("name"));
                cityId = data.getIntExtra("id",-1);

                if (cityId != -1){
                    districtId = -1;
                    btnFilterDistrict.setText(getString(R.string.district));
                    imgclearDistrict.setVisibility(View.GONE);
                    imgclearSearch.setVisibility(View.VISIBLE);

                    searchLaundry(true);
                }

            }
            if (type == 2){
                btnFilterDistrict.setText(data.getStringExtra("name"));
                districtId = data.getIntExtra("id",-1);

                // A district result of -1 updates the label but starts no search.
                if (districtId != -1){
                    imgclearSearch.setVisibility(View.VISIBLE);
                    imgclearDistrict.setVisibility(View.VISIBLE);

                    searchLaundry(true);
                }

            }

        }
    }

    @Override
    public void onRequestCompleted(Object object) {
        LMDReqObj data = (LMDReqObj) object;
        // The response bytes are decoded with the platform default charset and parsed into a map.
        // Each case reads its list from the results key.
        String result = new String(data.getReceivedData());
        HashMap<String,Object> postResult = (HashMap) Utils.getJSONObj(result,HashMap.class);

        switch (data.reqCode){
            case 100:
                HttpManager.getInstance().setCategories((List<HashMap<String,Object>>)postResult.get("results"));
                break;
            case 106:
                // Only the first entry of results becomes the user. An empty list leaves both the
                // stored user and the drawer unchanged.
                if (((List<HashMap<String,Object>>)postResult.get("results")).size() > 0) {
                    HttpManager.getInstance().setUser(((List<HashMap<String, Object>>) postResult.get("results")).get(0));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fillUserInfo();
                        }
                    });
                }
                break;
            case 107:
                UIUtils.hideProgressBar();
                // The add flag decides whether this page is appended to or replaces the stored
                // laundries. The total from the response is stored alongside the items.
                HttpManager.getInstance().setLaundries((List<HashMap<String,Object>>)postResult.get("results"),add);
                HttpManager.getInstance().setLaundryTotalCount((Integer)postResult.get("total"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setmValues(HttpManager.getInstance().getCarWashList(new Paging()),add);
                        adapter.notifyDataSetChanged();
                        // The flags are cleared on the UI thread only after the adapter has been
                        // updated. A deferred search therefore replays after the list is redrawn,
                        // and it runs without a spinner.
                        flag_loading = false;
                        add = false;
                        if (searchAgain) {
                            searchAgain = false;
                            searchLaundry(false);
                        }
                    }
                });

                break;
            case 110:
                HttpManager.getInstance().setMyCars((List<HashMap<String,Object>>)postResult.get("results"));
                break;
            case 115:
                HttpManager.getInstance().setFavorites((List<HashMap<String,Object>>)postResult.get("results"));
                break;
        }

        // A response with any code that carries a message has it shown as a red alert, even after
        // its data was stored.
        if (postResult.get("message") != null){
            final String msg = postResult.get("message").toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alerter.create(MainActivity.this).setBackgroundColorInt(Color.RED).setTitle(msg).show();
                }
            });
        }
    }

    /**
     * Balance is formatted with at most two decimals, for example 12.5 shows as "12.5 ₾", 3.456
     * as "3.46 ₾" and 0.5 as "0.5 ₾"; a null balance shows as empty text. A whole-number balance
     * may be parsed as an Integer, so it is read as any Number.
     */
    private void fillUserInfo(){
        // The stored user map must contain mobileNumber, because toString is called on that value.
        txtUserMobile.setText(HttpManager.getInstance().getUser().get("mobileNumber").toString());
        txtUserBalance.setText(HttpManager.getInstance().getUser().get("balance") == null ? "" : new DecimalFormat("##0.##").format(((Number)HttpManager.getInstance().getUser().get("balance")).doubleValue()) + " ₾");
    }


    @Override
    public void onFail(Object object, LMDErrorObj error) {
        // Only a failed laundry request (code 107) clears flag_loading. The spinner is hidden for
        // every failure, and searchAgain keeps whatever value it had.
        if (((LMDReqObj) object).reqCode == 107){
            flag_loading = false;
        }
        UIUtils.hideProgressBar();
    }


    public void loadMoreData(){
        // Does nothing while a request is pending or when HttpManager reports no more laundries.
        // addPage advances the paging before the page size is read for the request.
        if (!flag_loading && HttpManager.getInstance().isMoreLaundryAvailable()){
            flag_loading = true;
            HttpManager.getInstance().addPage();
            httpWorker.getLaundries(HttpManager.getInstance().getLaundryPageSize(), cityId, districtId, txtSearch.getText().toString());
            // Makes the pending response append its page instead of replacing the list.
            add = true;
        }
    }

    /**
     * Starts a fresh first-page search: clears the shared laundry list and the adapter first, so
     * old results never mix with new ones. If a request is already in flight (flag_loading true),
     * no new request is sent, so typing fast sends at most one request at a time; once that
     * earlier request returns, the search runs again with the current text and filters.
     */
    private void searchLaundry(Boolean showProgressBar){
        HttpManager.getInstance().resetLaundryItems();
        adapter.clearList();
        if (!flag_loading) {
            flag_loading = true;
            if (showProgressBar) {
                UIUtils.showProgressBar(this,false);
            }
            httpWorker.getLaundries(HttpManager.getInstance().getLaundryPageSize(), cityId, districtId, txtSearch.getText().toString());
        } else {
            searchAgain = true;
        }
    }
}
