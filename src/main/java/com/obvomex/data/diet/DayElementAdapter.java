/*
 * Binds a list of DayDietElementClassifyEntity rows to a list view, using the same row layout as
 * DayDietAdapter. Each row shows getAdviceForValue in the first column, the value in the second
 * and empty text in the third. Entities flagged enabled get the app background color on all three
 * cells and the default text color on the first.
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

public class DayElementAdapter extends BaseAdapter{

    static class DayElementViewHolder {
        TextView dateView;
        TextView proteinView;
        TextView valueView;
    }

    private Context context;
    /**
     * The constructor replaces this list with its argument, so the adapter reads the caller's list
     * directly.
     */
    private List<DayDietElementClassifyEntity> items = new ArrayList<DayDietElementClassifyEntity>();

    public DayElementAdapter(List<DayDietElementClassifyEntity> items,
            Context context) {
        this.items = items;
        this.context = context;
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
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每次都重新加载布局，不复用 convertView
         convertView = LayoutInflater.from(context).inflate(R.layout.data_yinshilistviewitem, null);
            DayElementViewHolder holder = new DayElementViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.patientYinShidate);
            holder.proteinView = (TextView) convertView.findViewById(R.id.patientYinShiProtien);
            holder.valueView = (TextView) convertView.findViewById(R.id.patientYinShiVerge);
        DayDietElementClassifyEntity item = items.get(position);
        // Colors are only set here, never reset. This works because each call inflates a fresh row
        // styled by the layout; reusing convertView would carry an enabled row's colors into rows
        // that are not enabled.
        if(item.isEnabled()){
            holder.dateView.setBackgroundColor(context.getResources().getColor(R.color.manbuAppBackgroundColor));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.manbuDefaultTextColor));
            holder.proteinView.setBackgroundColor(context.getResources().getColor(R.color.manbuAppBackgroundColor));
            holder.valueView.setBackgroundColor(context.getResources().getColor(R.color.manbuAppBackgroundColor));
           }
        holder.dateView.setText(item.getAdviceForValue());
        holder.proteinView.setText(item.getValue());
        // The third column always shows empty text for these rows.
        holder.valueView.setText("");
        return convertView;
    }

}
