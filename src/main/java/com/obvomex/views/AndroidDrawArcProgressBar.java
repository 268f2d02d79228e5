package com.obvomex.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arc gauge of a reading against its maximum, coloured by the stage the reading has reached.
 * With dynamic loading the arc grows to the value in small steps, one step per delay.
 */
public class AndroidDrawArcProgressBar extends View {

    /** Each step redraws at once; a delayed step waits the delay first. */
    public static final int MESSAGE_SEND_TYPE = 0;
    public static final int SEND_TYPE_DELAYED = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String label = "";
    private float max = 100;
    private float target;
    private float shown;
    private int delay = 10;
    private int sendType = MESSAGE_SEND_TYPE;
    private int backgroundColor = Color.LTGRAY;
    private int[] stageColors = {Color.GREEN, Color.YELLOW, Color.RED};
    private boolean dynamicLoad;
    private int textColor = Color.DKGRAY;
    private float textSize;

    public AndroidDrawArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16);
    }

    public void initProgress(String label, int value, float max) {
        this.label = label;
        this.target = value;
        this.max = max;
        invalidate();
    }

    /** Colours of the ground, the arc and the centre text. */
    public void setColors(int background, int progress, int text) {
        backgroundColor = background;
        stageColors = new int[]{progress};
        textColor = text;
    }

    /** Shows a fixed fraction (0 to 1) of the arc with a centre text of the given size (sp). */
    public void setProgress(String label, int textSizeSp, float fraction) {
        this.label = label;
        textSize = textSizeSp * getResources().getDisplayMetrics().scaledDensity;
        max = 1;
        target = fraction;
        shown = fraction;
        invalidate();
    }

    public void setDelayTimeDuration(int delay) {
        this.delay = delay;
    }

    public void setDefaultBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMessageSendType(int type) {
        sendType = type;
    }

    public void setColorGradSchme(int[] colors) {
        stageColors = colors;
    }

    public void reset() {
        shown = 0;
        invalidate();
    }

    /** The reading to show; the gauge's full scale stays as initialised. */
    public void setMaxProgressValue(float value) {
        target = value;
    }

    public void setIsDynamicLoad(boolean dynamic) {
        dynamicLoad = dynamic;
        shown = dynamic ? 0 : target;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        float pad = paint.getStrokeWidth();
        oval.set(pad, pad, getWidth() - pad, getHeight() - pad);
        float scale = max > 0 ? max : Math.max(target, 1);
        float fraction = Math.min(shown / scale, 1f);
        int stage = Math.min((int) (fraction * stageColors.length), stageColors.length - 1);
        paint.setColor(stageColors[stage]);
        canvas.drawArc(oval, 135, 270 * fraction, false, paint);
        if (label != null && label.length() > 0) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setTextAlign(Paint.Align.CENTER);
            text.setColor(textColor);
            text.setTextSize(textSize > 0 ? textSize : getHeight() / 6f);
            canvas.drawText(label, getWidth() / 2f, getHeight() / 2f, text);
        }
        if (dynamicLoad && shown < target) {
            shown = Math.min(target, shown + Math.max(scale / 50, 1));
            if (sendType == SEND_TYPE_DELAYED) {
                postInvalidateDelayed(delay);
            } else {
                postInvalidate();
            }
        }
    }
}
