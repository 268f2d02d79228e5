/*
 * Schedules a callback when a finger goes down and withdraws it when the finger lifts or the
 * gesture is cancelled, so the callback runs only if the press lasts the set number of
 * milliseconds. Touch events still pass on to Button's own handling afterwards.
 */
package com.obvomex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button that reports a press held for the given time.
 */
public class LongTouchBtn extends Button {

    public interface LongTouchCallback {
        void onLongTouch();
    }

    private LongTouchCallback callback;
    private int millis;
    /**
     * The callback is read when the runnable runs, not when it is posted, so a callback replaced
     * before the delay ends is the one called.
     */
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onLongTouch();
            }
        }
    };

    public LongTouchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongPressListener(LongTouchCallback callback, int millis) {
        this.callback = callback;
        this.millis = millis;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            postDelayed(fire, millis);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(fire);
        }
        return super.onTouchEvent(event);
    }
}
