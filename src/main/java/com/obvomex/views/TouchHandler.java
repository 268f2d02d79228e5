package com.obvomex.views;

import android.view.MotionEvent;

/**
 * A list row that follows the touches the list hands it, as a row that slides open.
 */
public interface TouchHandler {

    void handleTouch(MotionEvent event);
}
