/*
 * Shows a one-line pick list of titled maps and reports taps to a listener by position. The row
 * whose "id" equals the id given at construction is highlighted. That id is fixed for the
 * adapter's life, since no method changes it, so moving the highlight takes a new adapter rather
 * than a refresh.
 */
package ge.smartwash.smartwash.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectListAdapter extends RecyclerView.Adapter<SelectListAdapter.ViewHolder> {

    private List<HashMap<String , Object>> mValues = new ArrayList<>();
    private RecyclerViewClickListener mListener;
    private final Context context;
    private int type;
    /**
     * Compared with each item's "id"; a value that matches no item leaves every row plain.
     */
    private final int selectedId;

    public SelectListAdapter(Context context, List<HashMap<String , Object>> items, RecyclerViewClickListener listener, int type, int selectedId) {
        mListener = listener;
        this.type = type;
        this.selectedId = selectedId;
        this.context = context;
        addItems(items);
    }

    private void addItems(List<HashMap<String , Object>> items){
        mValues.addAll(items);
    }

    /**
     * Clears, refills and notifies; items must not be null, or addAll throws.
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
                .inflate(R.layout.select_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // Each item needs a non-null "title", or toString throws.
        holder.txtTitle.setText(holder.mItem.get("title").toString());

        // Every item needs a boxed Integer "id". Both branches set the background and text color,
        // so a recycled row drops an earlier highlight; with selectedId 5, only the item with id 5
        // gets the grey background and primary-color text.
        if((int)holder.mItem.get("id") == selectedId){
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.back_grey));
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }else {
            holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.font_grey));
        }

        // The position is captured at bind time and passed to the listener as is.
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
        public CustomTextView txtTitle;
        public LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtTitle = (CustomTextView)view.findViewById(R.id.txt_item_title);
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
