/*
 * Lists the user's cars from maps, showing the plate number and category title for each, and
 * reports taps to a listener by position. The constructor's int picks the mode. With 2 it inflates
 * the add-car row layout and skips price and selection. Any other value shows a price and checks
 * the radio button of the car the hosting ReservationActivity has selected, so in that mode the
 * context must be a ReservationActivity, or the casts throw.
 */
package ge.smartwash.smartwash.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.ui.activities.ReservationActivity;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCarsListAdapter extends RecyclerView.Adapter<MyCarsListAdapter.ViewHolder> {

    private List<HashMap<String , Object>> mValues = new ArrayList<>();
    private RecyclerViewClickListener mListener;
    /**
     * The mode chosen at construction: 2 uses the add-car layout, and any other value uses the
     * priced, selectable layout.
     */
    private final int activityType;
    private final Context context;
    private int type;

    public MyCarsListAdapter(Context context, List<HashMap<String , Object>> items, RecyclerViewClickListener listener, int type) {
        mListener = listener;
        this.activityType = type;
        this.context = context;
        addItems(items);
    }

    /**
     * Null input leaves the list as it is, so refreshItems(null) just empties the list and
     * notifies.
     */
    private void addItems(List<HashMap<String , Object>> items){
        if(items != null){
            if(mValues == null){
                mValues = new ArrayList<>();
            }
            mValues.addAll(items);
        }
    }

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
                .inflate(activityType == 2 ? R.layout.add_my_cars_list_item : R.layout.my_cars_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);

        // The category id, parsed from its text form, is passed to the activity's getPrice; for a
        // category whose id reads "3", the row shows getPrice(3).
        int type = Integer.parseInt(( (HashMap)holder.mItem.get("category")).get("id").toString());

        holder.txtCarNumber.setText(holder.mItem.get("carNumber").toString());

        if(activityType != 2) {
            holder.txtCarPrice.setText(((ReservationActivity)context).getPrice(type));
        }

        holder.txtCarType.setText(((HashMap)holder.mItem.get("category")).get("title").toString());

        if(activityType != 2) {

            // Both branches set the check state and both colors, so a recycled row never keeps the
            // previous car's highlight; "id" must be a boxed Integer for the cast.
            if (((ReservationActivity) context).getCarId() == (int) holder.mItem.get("id")) {
                holder.radioButton.setChecked(true);
                holder.txtCarPrice.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                holder.txtCarNumber.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.radioButton.setChecked(false);
                holder.txtCarPrice.setTextColor(ContextCompat.getColor(context, R.color.font_grey));
                holder.txtCarNumber.setTextColor(ContextCompat.getColor(context, R.color.font_grey));
            }
        }

        // The position passed to the listener is the one captured at bind time.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.recyclerViewListClicked(holder.mView , position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public HashMap<String, Object> mItem;
        public CustomTextView txtCarNumber;
        public CustomTextView txtCarPrice;
        public CustomTextView txtCarType;
        public RadioButton radioButton;
        public LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtCarNumber = (CustomTextView)view.findViewById(R.id.txt_car_number);
            txtCarPrice = (CustomTextView)view.findViewById(R.id.txt_car_price);
            txtCarType = (CustomTextView)view.findViewById(R.id.txt_car_type);
            radioButton = (RadioButton)view.findViewById(R.id.radio_button_cars);
            layout = (LinearLayout)view.findViewById(R.id.layout_select_line);
        }
    }

    public HashMap<String , Object> getItem(int position){
        return mValues.get(position);
    }

    /**
     * Replaces the contents without notifying the RecyclerView; a null list makes addAll throw.
     */
    public void setmValues(List<HashMap<String , Object>> mValues) {
        if(this.mValues == null){
            this.mValues = new ArrayList<>();
        }else {
            this.mValues.clear();
        }
        this.mValues.addAll(mValues);
    }
}
