/*
 * Watches vertical drags over its list: onInterceptTouchEvent records where a touch started and
 * takes over the gesture once it has moved more than 60 pixels down with the list at its top, or
 * up with it at its bottom. onTouchEvent then picks the listener at release. Each hint becomes
 * visible as its refresh starts and stays until the matching complete method hides it. The hints
 * are added in onFinishInflate, so the view expects to be inflated from a layout whose children
 * include the list.
 */
package com.obvomex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a list: pulling it down at its top asks for a refresh, pulling it up at its bottom asks
 * for more. A hint row shows at the top or the bottom until the refresh is reported complete.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private static final int PULL_DISTANCE = 60;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private final TextView header;
    private final TextView footer;
    private float downY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = hint(context, "…");
        footer = hint(context, "…");
    }

    private TextView hint(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header at index 0 goes above the inflated children; the footer is appended after
        // them.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void onHeaderRefreshComplete() {
        header.setVisibility(GONE);
    }

    public void onFooterRefreshComplete() {
        footer.setVisibility(GONE);
    }

    private AbsListView list() {
        // The first AbsListView child is the one checked; with none, null makes both edge tests
        // pass, so any long enough pull counts.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                return (AbsListView) getChildAt(i);
            }
        }
        return null;
    }

    private boolean atTop(AbsListView list) {
        // An empty list counts as at its top; otherwise the first row must be visible and not
        // scrolled up past the top padding.
        return list == null || list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private boolean atBottom(AbsListView list) {
        if (list == null || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // getCount() covers every adapter item, so the very last item must be visible with its
        // bottom inside the bottom padding.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false for the down lets the list receive it and scroll normally until a
            // pull is recognised.
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            AbsListView list = list();
            // Example: a down at y 100 and a move to 170 give dy 70, over 60, so with the list at
            // its top the gesture is taken over.
            return (dy > PULL_DISTANCE && atTop(list)) || (dy < -PULL_DISTANCE && atBottom(list));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // dy is measured from the down recorded during interception; the edge tests are not
            // repeated at release.
            float dy = event.getY() - downY;
            if (dy > PULL_DISTANCE && headerListener != null) {
                header.setVisibility(VISIBLE);
                headerListener.onHeaderRefresh(this);
            } else if (dy < -PULL_DISTANCE && footerListener != null) {
                footer.setVisibility(VISIBLE);
                footerListener.onFooterRefresh(this);
            }
        }
        return true;
    }
}
