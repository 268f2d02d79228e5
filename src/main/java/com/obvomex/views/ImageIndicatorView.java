/*
 * Wraps a ViewPager that fills the frame. The caller sets the drawables, the listeners and the
 * edge flag, then calls show, which installs an adapter that builds one stretched ImageView per
 * drawable. A tap reports the page's position. While the user drags, settling exactly on the last
 * page with zero offset counts as pulling past its edge, and this is reported when edge dragging
 * is on.
 */
package com.obvomex.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Pages through a row of pictures. A tap on a page, or a drag past the last page's edge, is
 * reported to the listeners.
 */
public class ImageIndicatorView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnPageEdgeDragListener {
        void onPageEdgeDrag();
    }

    private final ViewPager pager;
    /**
     * Empty by default, so the last-page test with length - 1 = -1 matches nothing before setup.
     */
    private Integer[] drawables = new Integer[0];
    private OnItemClickListener itemClickListener;
    private OnPageEdgeDragListener edgeDragListener;
    private boolean edgeCanDrag;

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // On the last page, zero offsetPixels during a user drag means the finger is
                // pulling beyond the end. isFakeDragging rules out programmatic drags.
                if (edgeCanDrag && edgeDragListener != null && position == drawables.length - 1
                        && pager.isFakeDragging() == false && offsetPixels == 0 && dragging) {
                    edgeDragListener.onPageEdgeDrag();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // True only while a finger drags, so settling and idle scrolls never fire the edge
                // listener.
                dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
            }
        });
    }

    /**
     * Written only by the page listener; its default is false until the first scroll state change.
     */
    private boolean dragging;

    public void setupLayoutByDrawable(Integer[] drawables) {
        // Takes the array as given; show must follow for the pages to appear.
        this.drawables = drawables;
    }

    /** The pictures' transition style; every style pages the same way here. */
    public void setIndicateStyle(int style) {
    }

    public void setEdgeCanDrag(boolean canDrag) {
        edgeCanDrag = canDrag;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageEdgeDragListener(OnPageEdgeDragListener listener) {
        edgeDragListener = listener;
    }

    public void show() {
        // Each call installs a new adapter, which rebuilds the pages from the current drawables.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return drawables.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the ImageView itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                // FIT_XY stretches the picture to the page and ignores its aspect ratio.
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each entry is a drawable resource id; a null entry throws when it is unboxed.
                image.setImageResource(drawables[position]);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Reports the page index captured when the page was built.
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
                // ViewPager shows only views added to the container, so the page must be added
                // here.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page's view when ViewPager drops it from its kept range.
                container.removeView((View) object);
            }
        });
    }
}
