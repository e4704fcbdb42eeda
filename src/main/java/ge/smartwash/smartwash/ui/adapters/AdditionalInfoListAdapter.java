/*
 * Shows a list of maps in a RecyclerView, one inflated row per map, with only its "title" entry
 * displayed as text. The maps are copied into the adapter's own list, so later changes to the
 * caller's list do not reach it, though the maps themselves are shared. refreshItems replaces the
 * contents and notifies the view, while setmValues replaces them without notifying.
 */
package ge.smartwash.smartwash.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ge.smartwash.smartwash.R;
import ge.smartwash.smartwash.core.listeners.RecyclerViewClickListener;
import ge.smartwash.smartwash.ui.helpers.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdditionalInfoListAdapter extends RecyclerView.Adapter<AdditionalInfoListAdapter.ViewHolder> {

    /**
     * Holds the rows' maps; it starts empty so the constructor's addItems can append to it
     * directly.
     */
    private List<HashMap<String , Object>> mValues = new ArrayList<>();
    private RecyclerViewClickListener mListener;
    private final Context context;
    private int type;

    public AdditionalInfoListAdapter(Context context, List<HashMap<String , Object>> items) {
        this.context = context;
        addItems(items);
    }

    private void addItems(List<HashMap<String , Object>> items){
        mValues.addAll(items);
    }

    /**
     * Clears and then refills the same list, and calls notifyDataSetChanged so every visible row
     * is rebound; items must not be null, or addAll throws.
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
                .inflate(R.layout.additional_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each item needs a non-null "title" entry, or toString throws; the map is kept on the
        // holder so it can be read back from the row later.
        holder.mItem = mValues.get(position);
        holder.txtTitle.setText(holder.mItem.get("title").toString());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public HashMap<String, Object> mItem;
        public CustomTextView txtTitle;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtTitle = (CustomTextView) view.findViewById(R.id.txt_name);
        }
    }

    public HashMap<String , Object> getItem(int position){
        return mValues.get(position);
    }

    /**
     * Unlike refreshItems this sends no change notice, so the RecyclerView shows the new contents
     * only once something else makes it rebind.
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
