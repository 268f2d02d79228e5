/*
 * Feedback screen: onCreate sets the feedback layout, titles the action bar and registers this
 * activity as the feedback button's click listener. onClick, initFeedbackContent, onPause and
 * onResume add nothing beyond what the base class does.
 */
package com.obvomex.frame.UIFrame;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

/**
 * 用于反馈意见Activity
 * 
 */
public class FeedBackToUsActivity extends SlidingBaseFragmentActivity{
	private Button submitButton;
	private Context context;
	
    /**
     * 初始化监听
     */
    @Override
    public void setClickListeners() {
        super.setClickListeners();
        // The button lives in the feedback layout, so this lookup must run after setContentView,
        // which is the order onCreate uses.
        submitButton=(Button)findViewById(R.id.btnShowFeedbackDialog);
        submitButton.setOnClickListener(this);
   }

    public void applyRefreshListener() {
    	RelativeLayout actionLayout = (RelativeLayout) findViewById(R.id.feedbackActionBar);
        initViews(actionLayout);
        setTitleText("问题-反馈");
        context=this;
    }
    
	public void initFeedbackContent() {
  }
  
  @Override
  public void onClick(View view) {  
      super.onClick(view);
  }
  
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        applyRefreshListener();
        setClickListeners();
        initFeedbackContent();
    }
  
  @Override
    protected void onPause() {
        super.onPause();
    }
  
  @Override
    protected void onResume() {
        super.onResume();
          
    }
}
