/*
 * Passes every size change from onSizeChanged to the listener, if one is set, after
 * RelativeLayout's own handling; the first layout reports old sizes of 0, and a keyboard opening
 * shows as h dropping below oldh.
 */
package com.obvomex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports each change of its size, as when the soft keyboard opens or closes.
 */
public class ResizeLayout extends RelativeLayout {

    public interface ResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    private ResizeListener listener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(ResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onResize(w, h, oldw, oldh);
        }
    }
}
