/*
 * Subclasses name one row layout and fill each row in convert. getView gets a recycled or new row
 * through ViewHolder and hands the holder, the item and its position to convert. The selected
 * index is only stored here, with -1 meaning none, for convert to read.
 */
package com.obvomex.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout: subclasses fill a row in {@link #convert}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * The list is used as given, so later changes to it show after notifyDataSetChanged.
     */
    protected List<T> items;
    protected Context context;
    private final int layoutRes;
    private int selectedIndex = -1;

    public BaseListAdapter(List<T> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // There is no bounds or null check, so callers stay below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutRes);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
