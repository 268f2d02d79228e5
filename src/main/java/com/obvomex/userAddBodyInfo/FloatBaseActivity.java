/*
 * Base for floating entry screens: on creation it looks up the theme's close animations and plays
 * them each time the screen finishes, and it offers setup hooks that subclasses override.
 */
package com.obvomex.userAddBodyInfo;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

public class FloatBaseActivity extends SlidingBaseFragmentActivity {

	protected int activityCloseEnterAnim;
	protected int activityCloseExitAnim;
	
	public void applyRefreshListener(){
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		ECApplication.getInstance().addActivity(this);		
	}
	
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(activityCloseEnterAnim, activityCloseExitAnim);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the theme's window animation style, then reads that style's close enter and exit
		// animations. A missing attribute leaves 0, which overridePendingTransition treats as no
		// animation.
		TypedArray thm = getTheme()
				.obtainStyledAttributes(
						new int[] { android.R.attr.windowAnimationStyle });
		int _id = thm.getResourceId(0, 0);
		thm.recycle();
		thm = getTheme()
				.obtainStyledAttributes(
						_id,
						new int[] { android.R.attr.activityCloseEnterAnimation,
								android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnim = thm.getResourceId(0, 0);
		activityCloseExitAnim = thm.getResourceId(1, 0);
		thm.recycle();
	}
	
	/**
	 * Empty hook that subclasses override to set their initial view state.
	 */
	public void setupDefaultState(){
		
	}
}
