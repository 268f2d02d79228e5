/*
 * Connects an Activity to a swipe-back layout. attachToActivity clears the window and decor
 * backgrounds, inflates the layout, and makes a closed panel finish the activity. bindActivity
 * then attaches that layout to the activity. findViewById returns null until attachToActivity has
 * run.
 */
package com.obvomex.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.manbu.patient.R;

public class SwipeBackHelper {

	private Activity activity;
	
	private ManBuSwipeBackLayout swipeLayout;
	
	public SwipeBackHelper(Activity activity){
		this.activity = activity;
	}
	
	public View findViewById(int id) {
		return swipeLayout!=null ? swipeLayout.findViewById(id) : null;
	}
	
	public void attachToActivity() {
		// A transparent window with no decor background leaves nothing opaque painted behind the
		// sliding layout.
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		activity.getWindow().getDecorView().setBackgroundDrawable(null);

		swipeLayout = (ManBuSwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.manbu_swipeback_layout, null);
		swipeLayout.setSwipeBackListener(new ManBuSwipeBackLayout.SwipeBackListener() {
			
			@Override
			public void onPanelSlide(int id, float offsets) {
				
			}
			
			@Override
			public void onPanelOpened() {
				
			}
			
			@Override
			public void onPanelClosed(int state) {
				// Closing the panel ends the activity.
				SwipeBackUtils.finishActivity(activity);
			}
		});
	}
	
	public void bindActivity() {
		// swipeLayout is set only by attachToActivity, so that method must be called first.
		swipeLayout.attachToActivity(activity);
	}
	
	public ManBuSwipeBackLayout getSwipeLayout() {
		return swipeLayout;
	}
}
