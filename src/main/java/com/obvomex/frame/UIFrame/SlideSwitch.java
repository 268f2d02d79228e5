/*
 * A custom on/off switch drawn in two shapes: type 1 is a rectangle whose white thumb covers half
 * the width, and any other type is a rounded track with a rounded square thumb. onMeasure sizes
 * the view and calls computeLayout, which derives the closed and open thumb positions and the
 * thumb's rest spot from the size and the state. onDraw then paints the gray track, a colored
 * overlay faded by thumbAlpha, the thumb and a label. On touch release, or through setState, the
 * state changes; animateTo moves thumbPosition over 500 ms and updates opened and the listener
 * when the animation ends. opened is kept across instance state saves.
 */
package com.obvomex.frame.UIFrame;

import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.manbu.patient.R;

public class SlideSwitch extends View {
    private static final int defaultColor = Color.parseColor("#ff00ee00");

    private Context context;
    private Paint paint;
    private Rect trackRect;
    private Rect thumbRect;
    private RectF trackRectF;
    private RectF thumbRectF;
    private int thumbPosition;
    private int openPosition;
    private int closedPosition;
    /**
     * Thumb x at the last settle, set by computeLayout, touch release and animation end; drawing
     * itself reads thumbPosition.
     */
    private int settledPosition = 6;
    private int offset = 0;
    private boolean opened;
    private int color;
    private int shapeType;
    private OnSlideListener listener;
    private int downX;
    private String openText;
    private String closeText;
    private boolean slideable = true;// 是否允许滑动
    /**
     * Opacity of the colored overlay, 0 at rest when closed and 255 at rest when open; during
     * animation it follows the thumb.
     */
    private int thumbAlpha;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        listener = null;

        paint = new Paint();
        paint.setAntiAlias(true);

        // If an attribute is absent, the defaults are the green defaultColor, closed, and shape 1.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        // 属性索引：0 颜色，1 是否打开，2 形状
        color = ta.getColor(0, defaultColor);
        opened = ta.getBoolean(1, false);
        shapeType = ta.getInt(2, 1);
        loadTexts(context);
        ta.recycle();
    }

    private void postRedraw() {
        // We must decide if we are on the MainLooper or not, and redraw
        // without posting if we are.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            super.invalidate();
        } else {
            super.postInvalidate();
        }
    }

    /**
     * EXACTLY uses the spec size, AT_MOST caps the default at it, and any other mode keeps the
     * default. For example, default 280 with AT_MOST 200 gives 200.
     */
    public int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // The child can be as large as it wants up to the specified size.
            result = Math.min(defaultSize, specSize);
        } else {
            // The parent has not imposed any constraint on the child.
            result = defaultSize;
        }
        return result;
    }

    /**
     * Reads the measured size, so it must run after measuring; it also creates the rectangles that
     * onDraw draws into.
     */
    public void computeLayout() {
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        trackRectF = new RectF();
        thumbRectF = new RectF();
        thumbRect = new Rect();
        trackRect = new Rect(0, 0, w, h);

        closedPosition = 6;
        // The shape 1 thumb is half the width, so its open spot is the midpoint. Otherwise the
        // thumb is h - 12 wide, and w - h + 12 - 6 leaves a 6 px right margin. For example, w 280
        // and h 140 give 146, so the thumb spans 146 to 274.
        if (shapeType == 1) {
            openPosition = w / 2;
        } else {
            openPosition = w - h + 12 - 6;
        }

        if (opened == true) {
            thumbPosition = openPosition;
            thumbAlpha = 255;
        } else {
            thumbPosition = closedPosition;
            thumbAlpha = 0;
        }
        settledPosition = thumbPosition;
    }

    public void loadTexts(Context context) {
        openText = context.getString(R.string.use_drug_remind_open);
        closeText = context.getString(R.string.use_drug_remind_close);
    }

    public void animateTo(final boolean open) {
        // Starts from wherever the thumb currently is, so the slide continues from there to the
        // chosen end.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(thumbPosition, open ? openPosition : closedPosition);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Integer) animation.getAnimatedValue();
                // Alpha follows the thumb's share of the open position. For example, thumb 73 with
                // open position 146 gives (int)(255 × 73 / 146) = 127.
                thumbAlpha = (int) (255f * thumbPosition / openPosition);
                postRedraw();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // opened changes only when the animation ends, so during the slide the label still
                // shows the old state.
                if (open) {
                    opened = true;
                    if (listener != null) {
                        listener.onOpened();
                    }
                    settledPosition = openPosition;
                } else {
                    opened = false;
                    if (listener != null) {
                        listener.onClosed();
                    }
                    settledPosition = closedPosition;
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Gray is painted first, then the color at thumbAlpha with SRC_ATOP, so the tint lands
        // only on pixels already drawn. The xfermode stays set on the shared paint for the later
        // draws.
        if (shapeType == 1) {
            paint.setColor(Color.GRAY);
            canvas.drawRect(trackRect, paint);
            paint.setColor(color);
            paint.setAlpha(thumbAlpha);
            paint.setTextSize(SlidingBaseFragmentActivity.dpToPx(context, 17f));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawRect(trackRect, paint);
            // The thumb is inset 6 px at the top and bottom and is half the width minus 6 wide.
            thumbRect.set(thumbPosition, 6, (thumbPosition + getMeasuredWidth() / 2 - 6),
                    (getMeasuredHeight() - 6));
            paint.setColor(Color.WHITE);
            canvas.drawRect(thumbRect, paint);
            if (opened) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(openText, 0, openText.length(), 0f, this.getHeight() / 2, paint);
            } else {
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(closeText, 0f, 20f, paint);
            }
        } else {
            // Corner radius for both track and thumb: half the height minus 6. For example, a 140
            // px tall track gives 64.
            int h = trackRect.height() / 2 - 6;
            paint.setColor(Color.GRAY);
            trackRectF.set(trackRect);
            canvas.drawRoundRect(trackRectF, h, h, paint);
            paint.setColor(color);
            paint.setAlpha(thumbAlpha);
            canvas.drawRoundRect(trackRectF, h, h, paint);
            // The thumb is a square of side height - 12, inset 6 px from the top and bottom; a 140
            // px track gives a 128 px thumb.
            thumbRect.set(thumbPosition, 6, (thumbPosition + trackRect.height() - 12),
                    (trackRect.height() - 6));
            thumbRectF.set(thumbRect);
            paint.setColor(Color.WHITE);
            paint.setTextSize(context.getResources().getDimension(R.dimen.select_state_textsize));
            canvas.drawRoundRect(thumbRectF, h, h, paint);
            if (opened) {
                // Only the first two characters of each label are drawn. The baseline sits 6 dp
                // below the vertical center, because (height + 12 dp) / 2 is used.
                canvas.drawText(openText, 0, 2, closedPosition + 20,
                        (this.getHeight() + SlidingBaseFragmentActivity.dpToPx(context, 12f)) / 2, paint);
            } else {
                canvas.drawText(closeText, 0, 2, this.getWidth() / 2,
                        (this.getHeight() + SlidingBaseFragmentActivity.dpToPx(context, 12f)) / 2, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the parent sets no exact size, the defaults are 280 by 140 px. The rounded shape
        // forces the width to twice the height when it is narrower than tall, so 100 by 140
        // becomes 280 by 140.
        int width = measureSize(280, widthMeasureSpec);
        int height = measureSize(140, heightMeasureSpec);
        if (shapeType == 2 && width < height) {
            setMeasuredDimension(height * 2, height);
        } else {
            setMeasuredDimension(width, height);
        }
        // Runs on every measure, so the thumb is also reset to the rest spot for the current
        // opened value.
        computeLayout();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle map = (Bundle) state;
            // The keys match those written in onSaveInstanceState. The bundle is unwrapped so the
            // base class gets back only the state it saved itself.
            opened = ((Boolean) map.getBoolean("isOpen")).booleanValue();
            state = map.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("isOpen", opened);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        boolean result = true;
        // With sliding disabled, events go to the default View handling, so taps no longer toggle
        // the switch.
        if (!slideable) {
            return super.onTouchEvent(event);
        }
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The raw screen x is used, so the measured offset does not depend on the view's
                // position.
                downX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                int x = (int) (event.getRawX() - downX);
                settledPosition = thumbPosition;
                boolean toOpen;
                // The thumb's side at release picks the target: past half the open position means
                // open. A movement under 3 px counts as a tap and flips that choice. For example,
                // with the thumb at 146 > 73, a drag keeps the switch open and a tap closes it.
                if (settledPosition > openPosition / 2) {
                    toOpen = true;
                } else {
                    toOpen = false;
                }
                if (Math.abs(x) < 3) {
                    toOpen = !toOpen;
                }
                animateTo(toOpen);
                break;
        }
        return result;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public void setSlindingOpenText(String openText) {
        this.openText = openText;
    }

    /**
     * Jumps without animation: computeLayout moves the thumb straight to the new end, and the
     * listener is notified at once, even if the state did not change.
     */
    public void setState(boolean open) {
        opened = open;
        computeLayout();
        postRedraw();
        if (listener != null) {
            if (open) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    /**
     * Called when each animateTo finishes and on each setState call.
     */
    public interface OnSlideListener {

        public void onOpened();

        public void onClosed();
    }
}
