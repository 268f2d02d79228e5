/*
 * Wraps its window content in a swipe-back layout through a SwipeBackHelper built in onCreate,
 * then calls the helper's bindActivity once the activity's own onPostCreate has run.
 */
package com.obvomex.views;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * An activity that the user may close by dragging it from the screen's left edge.
 */
public class ManBuSwipeBackActivity extends FragmentActivity {

    private SwipeBackHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SwipeBackHelper(this);
        helper.attachToActivity();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.bindActivity();
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        // helper is null until onCreate assigns it, so earlier lookups return only the activity's
        // own result; later misses fall back to the helper.
        return view == null && helper != null ? helper.findViewById(id) : view;
    }

    public ManBuSwipeBackLayout getSwipeBackLayout() {
        return helper.getSwipeLayout();
    }
}
