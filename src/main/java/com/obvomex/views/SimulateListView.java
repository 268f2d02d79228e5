/*
 * A non-scrolling vertical list that builds every adapter row eagerly. Each row is wrapped with a
 * 1 px divider, and row clicks are forwarded to OnItemClickListener along with the adapter item.
 * setAdapter triggers a full rebuild. The listener is read at click time, so it can be set before
 * or after the adapter.
 */
package com.obvomex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.manbu.patient.R;

public class SimulateListView extends LinearLayout {

    private OnItemClickListener itemClickListener;
    private BaseAdapter adapter;

    /**
     * v is the wrapper layout that holds the row and its divider, not the view returned by the
     * adapter.
     */
    public static interface OnItemClickListener {
        public void onItemClick (ViewGroup parent, View v, int position, Object extra);
    }

    public SimulateListView(Context context) {
        super(context);
        init(null);
    }

    public SimulateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public void populateItems() {
        if(this.adapter != null) {
            // Changes to the adapter's data appear only after this method runs again, which
            // happens on the next setAdapter or an explicit call.
            removeAllViews();

            // The children were just removed, so this is 0 and the loop covers every position; for
            // example, a count of 3 builds rows 0, 1 and 2 at indexes 0, 1 and 2.
            int cCount = getChildCount();

            LayoutParams ll_param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            for(int i = cCount; i < this.adapter.getCount(); i++) {
                // each item is wrapped together with a one-pixel divider below it
                LinearLayout ll = new LinearLayout(getContext());
                ll.setLayoutParams(ll_param);
                ll.setOrientation(LinearLayout.VERTICAL);

                // No convertView or parent is passed, so each row is created fresh.
                View item = this.adapter.getView(i, null, null);
                final int position = i;
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(SimulateListView.this.itemClickListener != null) {
                            // getItem is called at click time, so it returns what the adapter
                            // holds then.
                            SimulateListView.this.itemClickListener.onItemClick(SimulateListView.this, ll, position, SimulateListView.this.adapter.getItem(position));
                        }

                    }
                });

                ImageView divider = new ImageView(getContext());
                // The divider height is 1 raw pixel, not 1 dp.
                LayoutParams div_param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
                divider.setBackgroundColor(getResources().getColor(R.color.gray));
                divider.setLayoutParams(div_param);

                ll.addView(item);
                ll.addView(divider);
                // Inserting at index i keeps the rows in adapter order.
                addView(ll, i);
            }

        }
    }

    public void init(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
    }

    public BaseAdapter getAdapter() {
        return this.adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // A null adapter leaves the existing rows in place, because populateItems does nothing
        // without an adapter.
        populateItems();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
}
