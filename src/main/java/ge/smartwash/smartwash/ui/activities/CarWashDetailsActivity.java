package ge.smartwash.smartwash.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapadoo.alerter.Alerter;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.errors.LMDErrorObj;
import ge.smartwash.smartwash.core.http.HTTPWorker;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.http.LMDHttpRequestListener;
import ge.smartwash.smartwash.core.http.LMDReqObj;
import ge.smartwash.smartwash.core.utils.Constants.JSONConstants;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.adapters.AdditionalInfoListAdapter;
import ge.smartwash.smartwash.ui.adapters.ImageSliderPagerAdapter;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;
import ge.smartwash.smartwash.ui.helpers.PagerContainer;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Details screen for one car wash, looked up in HttpManager's cached car wash list with the id
 * extra. onCreate binds the views and the image pager, then fillView writes the name, address,
 * offer, hours, box count, a coloured price list and a services row. The favourite button flips
 * its icon and isFav at once and sends an add or delete request. Completion codes 116 and 117
 * trigger a reload of favourites, and 115 stores the reloaded list. Reserve opens
 * ReservationActivity with the car wash id, and the direction button opens a map at its
 * coordinates.
 */
public class CarWashDetailsActivity extends BaseActivity implements LMDHttpRequestListener {
    private TextView priceList;
    private Button btnReserve;
    /**
     * -1 marks a missing extra, which closes the screen before any view is bound.
     */
    int id;
    private List<String> _listOfImages;
    private ViewPager pager;
    private ImageSliderPagerAdapter adapter;

    private CustomTextView txtName;
    private CustomTextView txtAddress;
    private CustomTextView txtOffer;
    private CustomTextView txtBoxCount;
    private CustomTextView txtWorkingHours;
    private ImageView imgShowDirection;
    private ImageView imgAddFav;
    private PagerContainer mContainer;

    private CustomTextView txtSedanPrice;
    private CustomTextView txtJeepPrice;
    private CustomTextView txtTruckPrice;
    private HashMap<String, Object> carWash = new HashMap<>();
    /**
     * Flipped on every tap before the server answers, so the next tap chooses delete or add from
     * this local value.
     */
    private boolean isFav = false;
    private HTTPWorker httpWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_wash_details);
        UIUtils.showActionBar(this, getSupportActionBar(), "", false);

        id = getIntent().getIntExtra("id", -1);
        if (id == -1) {
            finish();
            // The return stops initAll and fillView from running on a finishing activity that has
            // no data.
            return;
        }
        carWash = HttpManager.getInstance().getCarWashList(null).get(id);

        initAll();

        fillView();
    }

    @Override
    void initProperties() {
        // Starts as an empty list so the adapter can be created here; fillView later replaces the
        // list with the real images.
        _listOfImages = new ArrayList<>();
        httpWorker =  new HTTPWorker(this);
        priceList = (TextView) findViewById(R.id.id_wash_prices);
        btnReserve = (Button) findViewById(R.id.btn_reserve);
        txtName = (CustomTextView) findViewById(R.id.txt_carwash_details_name);
        txtAddress = (CustomTextView) findViewById(R.id.txt_carwash_details_address);
        txtOffer = (CustomTextView) findViewById(R.id.txt_carwash_details_offer);
        txtBoxCount = (CustomTextView) findViewById(R.id.txt_carwash_details_box_count);
        txtWorkingHours = (CustomTextView) findViewById(R.id.txt_carwash_details_working_hours);
        imgShowDirection = (ImageView) findViewById(R.id.btn_show_direction);
        imgAddFav = (ImageView) findViewById(R.id.btn_show_fav);

        //PagerContainer code to show pager with empty spaces on center
        mContainer = (PagerContainer) findViewById(R.id.pager_container);
        pager = mContainer.getViewPager();
        adapter = new ImageSliderPagerAdapter(this, _listOfImages);
        pager.setAdapter(adapter);
        // The offscreen limit uses the adapter count at this moment, which is before fillView
        // supplies the images.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setClipChildren(true);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
        tabLayout.setupWithViewPager(pager, true);

        // The favourite state is decided once here from HttpManager's cached favourites, using the
        // car wash id stored as an Integer.
        isFav = HttpManager.getInstance().checkIsFavorite((Integer) carWash.get(JSONConstants.JSON_ID));
        if(isFav)imgAddFav.setImageResource(R.drawable.favorite_button_selected);
    }

    @Override
    void setListeners() {
        btnReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarWashDetailsActivity.this, ReservationActivity.class);
                // Passes the car wash's own id field, not the id extra this screen was opened
                // with.
                intent.putExtra("CarWashId", (Integer) carWash.get("id"));
                startActivity(intent);
            }
        });
        imgShowDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDirection();
            }
        });
        imgAddFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //send http request
                UIUtils.showProgressBar(CarWashDetailsActivity.this, false);
                if(isFav) {
                    imgAddFav.setImageResource(R.drawable.favorite_button);
                    // A delete needs the favourite record's id, which HttpManager resolves from
                    // the car wash id. An add sends the car wash id together with the user id.
                    httpWorker.delFavorites(HttpManager.getInstance().getFavoriteId((Integer) carWash.get(JSONConstants.JSON_ID)));
                }else {
                    imgAddFav.setImageResource(R.drawable.favorite_button_selected);
                    httpWorker.addFavorites((Integer) carWash.get(JSONConstants.JSON_ID), (Integer) HttpManager.getInstance().getUser().get(JSONConstants.JSON_ID));
                }
                isFav = !isFav;

            }
        });

    }

    @Override
    public void goBack(View v) {
        onBackPressed();
    }

    private void fillView() {
        // Check images
        _listOfImages = (List<String>) Utils.getJSONObj(carWash.get(JSONConstants.JSON_CARWASH_IMAGES).toString(), List.class);
        adapter.setAdapterList(_listOfImages);
        adapter.notifyDataSetChanged();
        // Carwash Name
        txtName.setText(carWash.get(JSONConstants.JSON_NAME).toString());
        // Address
        String address = (String) carWash.get(JSONConstants.JSON_CARWASH_ADDRESS);
        // A missing address is replaced by a fixed placeholder text.
        if(address==null) address = "მისამართის გარეშე";
        txtAddress.setText(address);

        // Offer Category
        if (carWash.get(JSONConstants.JSON_CARWASH_OFFER_TITLE) != null && !carWash.get(JSONConstants.JSON_CARWASH_OFFER_TITLE).toString().isEmpty()) {
            txtOffer.setText(carWash.get(JSONConstants.JSON_CARWASH_OFFER_TITLE).toString());
        } else txtOffer.setVisibility(View.GONE);


        // working hours
        txtWorkingHours.setText(carWash.get(JSONConstants.JSON_CARWASH_WORKING_HOURS).toString());
        txtBoxCount.setText(carWash.get(JSONConstants.JSON_CARWASH_NUMBER_OF_BOXES).toString());

        // price per car category
        SpannableStringBuilder prices = new SpannableStringBuilder();
        // Each entry becomes one line: the category title, a colon, then the value with a currency
        // sign in the accent colour. For example, title Sedan and value 15 give "Sedan: 15 ₾".
        // Missing, empty or single-space values are skipped.
        for (HashMap<String, Object> price : (List<HashMap<String, Object>>) carWash.get(JSONConstants.JSON_CARWASH_PRICES)) {
            String type = (String) ((HashMap) price.get(JSONConstants.JSON_CARWASH_PRICES_CATEGORY)).get(JSONConstants.JSON_NAME);
            String unformatted = price.get(JSONConstants.JSON_CARWASH_PRICES_PRICE) == null ? null : price.get(JSONConstants.JSON_CARWASH_PRICES_PRICE).toString();

            if (unformatted == null || unformatted.length() == 0 || unformatted.equals(" ")) continue;
            String p = unformatted + " ₾";
            Spannable spanText = new SpannableString(p);
            // The colour span covers the whole price text, including the currency sign.
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 0, p.length(), 0);
            prices.append(type).append(": ").append(spanText).append("\n");
        }
        priceList.setText(prices);

        // additional buttons
        if (carWash.get(JSONConstants.JSON_CARWASH_SERVICES) == null || ((List) carWash.get(JSONConstants.JSON_CARWASH_SERVICES)).size() <= 0) {
            findViewById(R.id.layout_additional_info).setVisibility(View.GONE);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(CarWashDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
            RecyclerView myList = (RecyclerView) findViewById(R.id.list_details_additional_info);
            myList.setLayoutManager(layoutManager);
            AdditionalInfoListAdapter adapter = new AdditionalInfoListAdapter(this, (List) carWash.get(JSONConstants.JSON_CARWASH_SERVICES));
            myList.setAdapter(adapter);
        }
    }

    void openDirection() {
        // The destination is the lat and lng values joined by a comma, and the system picks the
        // app that handles the view intent.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + carWash.get("lat") + "," + carWash.get("lng")));
        startActivity(intent);
    }

    @Override
    public void onRequestCompleted(Object object) {
        // Every completion ends the progress shown by the favourite tap, so the bar is hidden on
        // the UI thread before the response is parsed.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.hideProgressBar();
            }
        });
        LMDReqObj data = (LMDReqObj) object;

        String result = new String(data.getReceivedData());
        final HashMap<String, Object> postResult = (HashMap<String, Object>) Utils.getJSONObj(result, HashMap.class);

        // Codes other than 115, 116 and 117 skip the switch and only reach the message check.
        switch (data.reqCode) {
            // favorites list loaded
            case 115:
                HttpManager.getInstance().setFavorites((List) postResult.get(JSONConstants.JSON_RESULT));
                break;
            // favorite added or deleted, reload the list
            case 116:
            case 117:
                httpWorker.getFavorites();
                break;
        }

        // The message check runs for every code, and the alert is posted with runOnUiThread
        // because Alerter builds views.
        if (postResult.get("message") != null) {
            final String msg = postResult.get("message").toString();

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alerter.create(CarWashDetailsActivity.this)
                            .setBackgroundColorInt(Color.RED)
                            .setTitle(msg)
                            .show();
                }
            });
        }
    }

    @Override
    public void onFail(Object object, LMDErrorObj error) {
        UIUtils.hideProgressBar();
    }

}
