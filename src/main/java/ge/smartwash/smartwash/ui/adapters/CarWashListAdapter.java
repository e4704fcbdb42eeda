/*
 * Binds car wash entries, given as nested maps, into RecyclerView rows that show the name, the
 * district title, the lowest price and the first image, and reports row taps to a listener by
 * position. With type 2 each list entry wraps the real record under "laundry", so binding unwraps
 * it first. Binding the last row asks the hosting MainActivity to load more data, which pages the
 * list in as the user scrolls; the context must then be a MainActivity, or the cast throws. Images
 * load asynchronously through the shared ImageLoader, from a fixed upload base plus the first
 * image name.
 */
package ge.smartwash.smartwash.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.core.utils.Utils;
import ge.smartwash.smartwash.ui.activities.MainActivity;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarWashListAdapter extends RecyclerView.Adapter<CarWashListAdapter.ViewHolder> {

    /**
     * Holds the entries as given; after setmValues the adapter and the caller share one list
     * object.
     */
    private List<HashMap<String , Object>> mValues = new ArrayList<>();
    private RecyclerViewClickListener mListener;
    private final Context context;
    /**
     * Picks the entry shape: 2 means each entry's data sits under its "laundry" key, and any other
     * value uses the entry directly.
     */
    private final int type;

    public CarWashListAdapter(Context context, List<HashMap<String , Object>> items, RecyclerViewClickListener listener, int type) {
        mListener = listener;
        this.context = context;
        this.type = type;
        addItems(items);
    }

    private void addItems(List<HashMap<String , Object>> items){
        mValues.addAll(items);
    }

    /**
     * Clears, refills and notifies; items must not be null.
     */
    public void refreshItems(List<HashMap<String , Object>> items) {
        if (mValues == null) {
            mValues = new ArrayList<>();
        } else {
            mValues.clear();
        }
        addItems(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_wash_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);

        // For type 2 an entry {"laundry": {...}} shows the inner map's fields, and holder.mItem
        // then holds that inner map rather than the list entry.
        if(type == 2){
            holder.mItem = (HashMap<String, Object>) mValues.get(position).get("laundry");
        }

        holder.txtName.setText(holder.mItem.get("title").toString());
        // "district" must be a map with a "title" and "prices" a list of maps, or the casts throw.
        String address = ((HashMap)holder.mItem.get("district")).get("title").toString();
        holder.txtAddress.setText(address);
        holder.txtPrice.setText(getPrice((List<HashMap<String , Object>>)holder.mItem.get("prices")));
        // The "images" value is turned to text and parsed as JSON into a list of names; an empty
        // list gives an empty name, so the URL then ends at the upload folder.
        String url = "https://cdn.vehicleclean.example/uploads/"+getImage((List<String>)Utils.getJSONObj(holder.mItem.get("images").toString() , List.class));
        ImageLoader.getInstance().displayImage(url, holder.image);

        // The listener gets the position captured at bind time, not the holder's current position.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.recyclerViewListClicked(holder.mView , position);
                }
            }
        });

        // Reaching the last position requests the next page: with 10 entries, binding position 9
        // calls loadMoreData, and it does so again each time that row is rebound.
        if(context != null){
            if(position == mValues.size() - 1){
                ((MainActivity)context).loadMoreData();
            }
        }
    }

    /**
     * Returns the first name, or an empty string for an empty list.
     */
    private String getImage(List<String> images) {
        return (images.size() > 0 ? images.get(0) : "");
    }

    /**
     * Starts at 1000, so a list with no prices, or only prices of 1000 or more, shows 1000; a null
     * "price" is skipped, any other must be a boxed Double or the cast throws. A minimum of 12.5
     * prints as "12.5".
     */
    private String getPrice(List<HashMap<String , Object>> prices){
        double minprice = 1000;
        for(HashMap<String , Object> price : prices){
            if(price.get("price") != null && minprice > (double)price.get("price")){
                minprice = (double) price.get("price");
            }
        }
        return new DecimalFormat("###.##").format(minprice) + " ლარიდან";
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public HashMap<String, Object> mItem;
        public CustomTextView txtName;
        public CustomTextView txtAddress;
        public CustomTextView txtPrice;
        public ImageView image;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtName = (CustomTextView) view.findViewById(R.id.txt_carwash_name);
            txtAddress = (CustomTextView) view.findViewById(R.id.txt_carwash_address);
            txtPrice = (CustomTextView) view.findViewById(R.id.txt_carwash_price_from);
            image = (ImageView) view.findViewById(R.id.img_carwash);
        }
    }

    public HashMap<String , Object> getItem(int position){
        return mValues.get(position);
    }

    /**
     * Makes the given list itself the backing list, so later edits by the caller show at the next
     * bind; no change notice is sent.
     */
    public void setmValues(List<HashMap<String , Object>> mmValues , boolean add) {
        if(mValues == null){
            mValues = new ArrayList<>();
        }
        mValues = mmValues;
    }

    /**
     * Empties the backing list without notifying; if that list came from setmValues, the caller's
     * list is emptied too.
     */
    public void clearList(){
        if(mValues == null){
            mValues = new ArrayList<>();
        }else {
            mValues.clear();
        }
    }
}
