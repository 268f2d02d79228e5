/*
 * Lists SectionGroup entries as single-line rows and shows each group's title after formatting it
 * with DateUtils.formatDate. The constructor keeps the caller's list itself rather than a copy. So
 * getCount and getView read whatever that list holds when the ListView asks.
 */
package com.obvomex.data.usedrug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BodySignAdapter extends BaseAdapter {

    private List<SectionGroup> items;
    private Context context;

    public BodySignAdapter(Context context, List<SectionGroup> list) {
        this.context = context;
        items = new ArrayList<SectionGroup>();
        items = list;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewholder;
        // A row is inflated only when the ListView offers no recycled view; the ViewHolder stored
        // as the tag saves the findViewById lookup when a view is reused.
        if (view == null) {
            viewholder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.manbu_bodysign_item, null);
            viewholder.label = (TextView) view
                    .findViewById(R.id.signBody_ListItem);

            view.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) view.getTag();

        }
        SectionGroup entity = items.get(position);
        // The raw title string is handed to DateUtils.formatDate, so titles are expected in
        // whatever form that helper accepts.
        viewholder.label.setText(DateUtils.formatDate(entity.getTitle()));
        return view;

    }

    static class ViewHolder {
        TextView label;
    }

}
