/*
 * Splits one list of ExpandListItem into two fixed groups for an ExpandableListView and renders
 * group headers and child rows from them. The constructor runs PatientTask.filterFindings over the
 * full list once with true and once with false and caches both results, so later changes to the
 * source list do not reach the groups. Group 0 draws from the first result and every other group
 * position from the second. getGroupCount always reports 2, so the titles array needs at least two
 * entries.
 */
package com.obvomex.finding;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.task.PatientTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Extended ListView
 */

public class ExpandableCityAdapter extends BaseExpandableListAdapter {

    /**
     * Grouping header title
     */
    private String[] groupTitles;

    // All data
    private List<ExpandListItem> allItems = new ArrayList<ExpandListItem>();

    // List1
    private List<ExpandListItem> firstGroupItems = new ArrayList<ExpandListItem>();

    // List2
    private List<ExpandListItem> secondGroupItems = new ArrayList<ExpandListItem>();

    // Grouping icon group
    public static int[] groupIcons;

    /**
     * The header View Name of group
     */
    private TextView groupTitleView;

    private Context context;

    public ExpandableCityAdapter(Context ctx, String[] titles,
                                 List<ExpandListItem> list) {
        this.groupTitles = titles;
        this.allItems = list;
        this.context = ctx;
        // The grouping is fixed here at construction; to change what each group shows, build a new
        // adapter.
        this.firstGroupItems = PatientTask.filterFindings(allItems, true);
        this.secondGroupItems = PatientTask.filterFindings(allItems, false);
        // groupIcons is static, so each construction replaces the array that every instance reads;
        // both groups get the same normal icon.
        groupIcons = new int[]{R.drawable.ic_expandicon_normal,
                R.drawable.ic_expandicon_normal};
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Object getChild(int arg0, int arg1) {
        return null;
    }

    @Override
    public long getChildId(int arg0, int arg1) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean arg2, View convertView, ViewGroup arg4) {
        ChildViewHolder holder;
        // Holder pattern: views are looked up once per inflated row and cached in its tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.indextask_expandlistview_childitem, arg4, false);
            holder = new ChildViewHolder();
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.childListViewIcon);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.childListViewTitle);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        //catogery 1
        if (groupPosition == 0) {
            // childPosition must be below firstGroupItems.size(), which getChildrenCount reports
            // for group 0; e.g. with 3 items, positions 0 to 2 are valid.
            ExpandListItem item = firstGroupItems.get(childPosition);
            holder.titleView.setText(item.getChildTitle());
        }
        //catogery 2
        else {
            ExpandListItem item = secondGroupItems.get(childPosition);
            holder.titleView.setText(item.getChildTitle());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any group position other than 0 counts the second list, matching the branch in
        // getChildView.
        return groupPosition == 0 ? firstGroupItems.size()
                : secondGroupItems.size();
    }

    @Override
    public long getCombinedChildId(long arg0, long arg1) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long arg0) {
        return 0;
    }

    @Override
    public Object getGroup(int arg0) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the positions themselves, 0 and 1.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean arg1, View convertView,
                             ViewGroup arg3) {
        // A header row is inflated on every call, whether or not convertView holds one.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.indextask_expandlistviewitem, arg3, false);
        // groupTitleView is a field, so it ends up pointing at the header drawn most recently.
        groupTitleView = (TextView) convertView
                .findViewById(R.id.expandlist_title);
        ImageView iconView = (ImageView) convertView
                .findViewById(R.id.ic_expandlist_expand);
        //Set the names of the groups
        groupTitleView.setText(groupTitles[groupPosition]);
        //Set the icon of the group
        iconView.setBackgroundResource(groupIcons[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupCollapsed(int arg0) {

    }

    @Override
    public void onGroupExpanded(int arg0) {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver arg0) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver arg0) {

    }

    static class ChildViewHolder {
        private ImageView iconView;
        private TextView titleView;
    }

}
