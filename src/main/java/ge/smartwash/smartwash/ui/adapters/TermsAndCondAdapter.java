/*
 * Shows a list of TermsAndCondModel sections in an ExpandableListView: each section is a group
 * showing its title, with exactly one child showing its text. Group rows and child rows both come
 * from getTextView, which reuses the recycled view or inflates a built-in single-TextView layout,
 * then sets the string.
 */
package ge.smartwash.smartwash.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import ge.smartwash.smartwash.core.models.TermsAndCondModel;

import java.util.ArrayList;

/**
 * A group per section title, with the section's text as its one child.
 */
public class TermsAndCondAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * The caller's list is kept by reference, so the group count follows later changes to it.
     */
    private final ArrayList<TermsAndCondModel> items;

    public TermsAndCondAdapter(Context context, ArrayList<TermsAndCondModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child, the section text, so getChild ignores childPosition.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getText();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds answers false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getTextView(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getTextView(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
    }

    private View getTextView(int layout, Object text, View convertView, ViewGroup parent) {
        // The cast holds because both Android layouts passed in have a TextView as their root.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(text.toString());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The text rows can't be selected, so tapping one does nothing.
        return false;
    }
}
