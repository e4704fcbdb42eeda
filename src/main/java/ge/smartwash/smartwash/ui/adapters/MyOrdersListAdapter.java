/*
 * Shows past orders as RecyclerView rows with paid price, status, laundry title, car plate and
 * order date, and forwards taps and long presses to a listener by position. A status of 0 shows
 * one fixed label in green, and any other status a second label in red. The order time is a
 * millisecond timestamp; it is shifted by four hours and read from one shared GMT calendar to give
 * dd/MM/yyyy HH:mm.
 */
package ge.smartwash.smartwash.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class MyOrdersListAdapter extends RecyclerView.Adapter<MyOrdersListAdapter.ViewHolder> {

    /**
     * Shared by every bind and reset by each one, so its fields must be read right after
     * setTimeInMillis, as the bind code does.
     */
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    private List<HashMap<String , Object>> mValues = new ArrayList<>();
    private RecyclerViewClickListener mListener;
    private final Context context;

    public MyOrdersListAdapter(Context context, List<HashMap<String , Object>> items, RecyclerViewClickListener listener) {
        mListener = listener;
        this.context = context;
        addItems(items);
    }

    private void addItems(List<HashMap<String , Object>> items){
        mValues.addAll(items);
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
                .inflate(R.layout.my_orders_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);

        // The value is joined in its string form, so 12.5 shows as "12.5 ₾".
        holder.txtOrderPrice.setText(holder.mItem.get("payedPrice") + " ₾");
        // With no status the text is cleared, so a recycled row does not keep the previous order's
        // status.
        if(holder.mItem.get("status") != null){
            // "status" must be a boxed Integer for these casts.
            holder.txtOrderStatus.setText(getStatusName((int)holder.mItem.get("status")));
            if((int)holder.mItem.get("status") == 0){
                holder.txtOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
            }else {
                holder.txtOrderStatus.setTextColor(Color.RED);
            }
        } else {
            holder.txtOrderStatus.setText("");
        }
        // "laundry" and "car" must be maps holding "title" and "carNumber", or the casts or
        // toString throw.
        holder.txtOrderLaundrtName.setText(((HashMap)holder.mItem.get("laundry")).get("title").toString());
        holder.txtOrderCar.setText(((HashMap)holder.mItem.get("car")).get("carNumber").toString());

        // order time is shown in UTC+4
        calendar.setTimeInMillis((long)holder.mItem.get("orderDate") + (60 * 60 * 4 * 1000));
        // Each part below 10 gets a leading zero, so hour 4 becomes "04" while 14 stays "14";
        // Calendar months count from 0, hence the +1, so January prints "01".
        String hour = (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "") + calendar.get(Calendar.HOUR_OF_DAY);
        String minutes = (calendar.get(Calendar.MINUTE) < 10 ? "0" : "") + calendar.get(Calendar.MINUTE);
        String date = ((calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + calendar.get(Calendar.DAY_OF_MONTH)) +
                "/" + (calendar.get(Calendar.MONTH) + 1 < 10 ? "0" : "") + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);

        holder.txtOrderDate.setText(date + " " + hour + ":" + minutes);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.recyclerViewListClicked(holder.mView , position);
                }
            }
        });

        // Returning false marks the long press as not consumed, so the normal click can still be
        // delivered on release.
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mListener != null){
                    mListener.onItemLongClicked(position);
                }
                return false;
            }
        });
    }

    /**
     * 0 maps to one label, and every other value, negatives included, to the other.
     */
    private String getStatusName(int status){
        return status == 0 ? "წარმატებული" : "გაუქმებული";
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public HashMap<String, Object> mItem;
        public CustomTextView txtOrderDate;
        public CustomTextView txtOrderCar;
        public CustomTextView txtOrderLaundrtName;
        public CustomTextView txtOrderStatus;
        public CustomTextView txtOrderPrice;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtOrderDate = (CustomTextView)view.findViewById(R.id.txt_order_date);
            txtOrderCar = (CustomTextView)view.findViewById(R.id.txt_order_car);
            txtOrderLaundrtName = (CustomTextView)view.findViewById(R.id.txt_order_carwash_name);
            txtOrderStatus = (CustomTextView)view.findViewById(R.id.txt_order_status);
            txtOrderPrice = (CustomTextView)view.findViewById(R.id.txt_order_price);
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
