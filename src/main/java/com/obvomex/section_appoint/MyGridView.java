/*
 * A GridView whose height is measured with an AT_MOST spec of Integer.MAX_VALUE >> 2, so it takes
 * the height of all its rows instead of a bounded viewport.
 */
package com.obvomex.section_appoint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义gridview 让它只填充可用的控件
 */
public class MyGridView extends GridView{
    public MyGridView(Context context)
    {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Only the height spec is replaced; shifting right by two keeps the size inside the 30 bits a
     * MeasureSpec leaves beside its two mode bits.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 以很大的上限测量高度，使全部条目展开显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
