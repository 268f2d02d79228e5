/*
 * Lets a ViewDragHelper slide the window's content sideways: attachToActivity moves the decor
 * view's first child into this layout, every touch passes through the helper, and a release
 * settles the content fully off to the right or back to 0. Only the content is captured and only
 * from an enabled left-edge touch, so setEdgeTrackingEnabled must include the left flag before any
 * drag can start. A listener, if set, hears each position as a fraction of the width and the open
 * or close choice at release.
 */
package com.obvomex.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets the user drag it away from the tracked edge; a drag past
 * a third of the width closes the panel.
 */
public class ManBuSwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public interface SwipeBackListener {
        void onPanelSlide(int id, float offsets);

        void onPanelOpened();

        void onPanelClosed(int state);
    }

    private final ViewDragHelper dragHelper;
    private SwipeBackListener listener;
    private View content;

    public ManBuSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // isEdgeTouched reports only edges enabled through setEdgeTrackingEnabled; with
                // none enabled, nothing is ever captured.
                return child == content && dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between flush (0) and fully off to the right (the layout's
                // width); leftward drags stop at 0.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start a drag even over children that take
                // clicks.
                return getWidth();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (listener != null) {
                    // Reported as a fraction of the width: with width 1080, left 540 gives 0.5.
                    listener.onPanelSlide(changedView.getId(), (float) left / getWidth());
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Velocity is ignored and integer division sets the threshold: width 1080 gives
                // 360, so left 361 closes and 360 springs back.
                boolean close = releasedChild.getLeft() > getWidth() / 3;
                dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                // Starts redraws so that computeScroll drives the settle animation frame by frame.
                invalidate();
                if (listener != null) {
                    if (close) {
                        listener.onPanelClosed(ViewDragHelper.STATE_SETTLING);
                    } else {
                        listener.onPanelOpened();
                    }
                }
            }
        });
    }

    /** The edges a drag may start from (1 is the left edge). */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    /** Moves the activity's content into this layout, and this layout into the window. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The child must leave the decor first, because a view that still has a parent cannot be
        // added to another.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
