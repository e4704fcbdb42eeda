/*
 * Lists the favourite car washes cached in HttpManager and opens the details screen for a tapped
 * one. The list and the empty-state view are rebuilt in onResume, not onCreate, so the current
 * favourites show each time the screen comes back into view; the initProperties and setListeners
 * hooks are left empty.
 */
package ge.smartwash.smartwash.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.http.HttpManager;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.ui.adapters.CarWashListAdapter;
import ge.smartwash.smartwash.ui.helpers.UIUtils;

public class FavoritesActivity extends BaseActivity implements RecyclerViewClickListener {

    private RecyclerView carWashList;
    private CarWashListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        initAll();
        UIUtils.showActionBar(this, getSupportActionBar(), getString(R.string.favotire_carwash), false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        carWashList = (RecyclerView) findViewById(R.id.car_wash_list);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        // Both views are reset first, and an empty favourites list then swaps them so only the
        // empty text shows.
        emptyView.setVisibility(View.GONE);
        carWashList.setVisibility(View.VISIBLE);

        if (HttpManager.getInstance().getFavorites().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            carWashList.setVisibility(View.GONE);
        }

        // The adapter is still built and set when the list is empty.
        adapter = new CarWashListAdapter(null, HttpManager.getInstance().getFavorites(), this, 2);
        carWashList.setAdapter(adapter);
    }

    @Override
    void initProperties() {

    }

    @Override
    void setListeners() {

    }

    @Override
    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        Intent intent = new Intent(this, CarWashDetailsActivity.class);
        // The value HttpManager returns for this row position, not the position itself, is sent as
        // the "id" extra.
        intent.putExtra("id", HttpManager.getInstance().getLaundryPosition(position));
        startActivity(intent);
        // Replaces the default transition with the right_to_left_in and none animations.
        overridePendingTransition(R.anim.right_to_left_in, R.anim.none);
    }

    @Override
    public boolean onItemLongClicked(int position) {
        return false;
    }
}
