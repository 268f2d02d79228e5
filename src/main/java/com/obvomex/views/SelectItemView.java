/*
 * A horizontal LinearLayout row that inflates its layout into itself and exposes setters for its
 * single text view's text, colour and size, plus its background and margins. The constructor
 * stores the context and then inflates. Every setter that touches contentView relies on the
 * constructor having bound that view first.
 */
package com.obvomex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manbu.patient.R;

public class SelectItemView extends LinearLayout {


    private String textContent = null;

    /**
     * This is stored only as a default and is not applied to the text until setTitleColor is
     * called.
     */
    private int titleColor = getResources().getColor(R.color.manbuDefaultTextColor);
    /**
     * The size is treated as sp by TextView.setTextSize(float), and it is applied only through
     * setTitleSize.
     */
    private float titleSize = 13;

    private TextView contentView = null;

    private Context context;

    public SelectItemView(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
    }

    private void bindViews() {
        contentView = (TextView)findViewById(R.id.manbu_Scroll_TextView);
    }
    public void setPressedBackground()
    {
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.manbu_item_click));
    }
    public void setDefaultBackground()
    {
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.manbu_item_click_defaultcolor));
    }
    public void clear()
    {
    }
    public void inflateLayout() {
        // attachToRoot is true, so the inflated views become children of this row and bindViews
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.dialysis_count_select_item, this, true);
        bindViews();
    }
    public float getWidthForItem() {
        // This returns 0 until the view has been laid out.
        return getWidth();
    }

    public void setContentTextColor(int contentColor) {
        contentView.setTextColor(contentColor);
    }

    public void setMargin(int margin) {
    	// Any earlier layout params are replaced, and one value is used for all sides; for
    	// example, 8 gives 8 px of margin on each edge.
    	LayoutParams parms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	parms.setMargins(margin, margin, margin, margin);
    	setLayoutParams(parms);
    }

    public void setOnScrollItemClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setTextContent(String content) {
        this.textContent = content;
        contentView.setText(textContent);
    }
    public void setTitleColor(int color) {
        this.titleColor = color;
        contentView.setTextColor(color);
    }

    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        contentView.setTextSize(titleSize);
    }
}
