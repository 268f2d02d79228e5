/*
 * Draws a solid border of the given colour and stroke width round a copy of each loaded image,
 * then shows that copy in the target view.
 */
package com.obvomex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded image with a border of the given colour and width drawn round it.
 */
public class BorderDisplayer implements BitmapDisplayer {

    private final int color;
    private final int width;

    public BorderDisplayer(int color, int width) {
        this.color = color;
        this.width = width;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Canvas needs a mutable bitmap, so the border is drawn on a mutable ARGB_8888 copy and
        // the loaded bitmap is left untouched.
        Bitmap framed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        // The stroke is centred on the bitmap's edge, so only half its width lands inside: width 4
        // shows a 2-pixel border.
        new Canvas(framed).drawRect(0, 0, framed.getWidth(), framed.getHeight(), paint);
        imageAware.setImageBitmap(framed);
    }
}
