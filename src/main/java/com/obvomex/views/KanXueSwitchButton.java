package com.obvomex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.manbu.patient.R;

/**
 * Wraps the ToggleButton of an inflated layout and reports each checked change to a SwitchListener
 * as true or false. The attribute constructor inflates at once; with the one-argument constructor,
 * inflateLayout must be called before the toggle exists. The listener is called without a null
 * check, so setOnCheckChangeListener has to run before the toggle can change.
 */
public class KanXueSwitchButton extends RelativeLayout {
	public KanXueSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	public KanXueSwitchButton(Context context) {
		super(context);
		this.context = context;

	}

	// 开关状态改变的回调
	private SwitchListener checkChangeListener = null;

	private Context context;

	private ToggleButton toggleButton;

	public interface SwitchListener {
		public void onSwitchChanged(boolean switchState);
	}

	private void findViews() {

		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
	}

	private void bindCheckListener() {
		toggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkChangeListener.onSwitchChanged(true);
						} else {
							checkChangeListener.onSwitchChanged(false);
						}
					}
				});
	}

	public void inflateLayout() {
		// Must come before findViews, which looks the toggle up among the inflated children.
		LayoutInflater.from(context).inflate(R.layout.button_change_layout,
				this, true);
		findViews();
		bindCheckListener();
	}

	/**
	 * 设置开关状态的改变事件监听
	 */
	public void setOnCheckChangeListener(SwitchListener switchListener) {
		this.checkChangeListener = switchListener;
	}

}
