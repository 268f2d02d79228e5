/*
 * Inflates a row once, tags the row with its holder, and caches the child views looked up by id. A
 * recycled row gives back its holder without inflating again.
 */
package com.obvomex.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a row's views so that a recycled row is not searched again.
 */
public class ViewHolder {

    /**
     * Caches views by id, so each id is searched in the tree only once per row.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutRes) {
        convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // The tag links the row back to this holder, and get depends on it when the row is
        // recycled.
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutRes) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutRes);
        }
        // A recycled view must have come from this class; any other tag gives null or a
        // ClassCastException.
        return (ViewHolder) convertView.getTag();
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
