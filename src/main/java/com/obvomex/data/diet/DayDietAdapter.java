/*
 * Feeds a list of DietItem records to an Android list view, one row per item showing date, protein
 * and calories as text. getView inflates the row layout only when no recycled view is passed in.
 * It keeps the three TextViews in a DayDietViewHolder stored as the view's tag, so later calls
 * reuse them without searching the layout again.
 */
package com.obvomex.data.diet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manbu.patient.R;

import java.util.ArrayList;
import java.util.List;

public class DayDietAdapter extends BaseAdapter{

    static class DayDietViewHolder {
        TextView dateView;
        TextView proteinView;
        TextView caloriesView;
    }

    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so the adapter reads the
     * caller's list itself, not a copy.
     */
    private List<DietItem> items = new ArrayList<DietItem>();

    public DayDietAdapter(Context context,List<DietItem> items) {
        this.context = context;
        this.items = items;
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
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayDietViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.data_yinshilistviewitem, null);
            holder = new DayDietViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.patientYinShidate);
            holder.proteinView = (TextView) convertView.findViewById(R.id.patientYinShiProtien);
            holder.caloriesView = (TextView) convertView.findViewById(R.id.patientYinShiVerge);
            convertView.setTag(holder);
        } else {
            // Recycled views come from the branch above and carry a DayDietViewHolder tag, which
            // is why this cast holds.
            holder = (DayDietViewHolder) convertView.getTag();
        }
        DietItem item = items.get(position);
        // All three texts are written on every call, overwriting whatever a recycled row showed
        // for an earlier item.
        holder.dateView.setText(item.getDate());
        holder.proteinView.setText(item.getProtein());
        holder.caloriesView.setText(item.getCalories());
        return convertView;
    }

}
