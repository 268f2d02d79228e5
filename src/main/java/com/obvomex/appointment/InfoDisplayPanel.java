/*
 * Shows the text from the launching Intent's "result" extra under the title "结果". onCreate binds
 * the action bar, title, Intent and text view once through applyRefreshListener. onResume re-reads
 * the extra every time the screen comes back to the front.
 */
package com.obvomex.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

public class InfoDisplayPanel extends SlidingBaseFragmentActivity {
	private Intent intent;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_display_layout);
		applyRefreshListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		setClickListeners();
		showResult();
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
	}

	public void applyRefreshListener() {
		initViews((RelativeLayout) findViewById(R.id.inforDisplayActionBar));
		setTitleText("结果");
		intent = getIntent();
		resultView = (TextView) findViewById(R.id.textDisplayView);
	}

	/**
	 * A missing "result" extra gives null, which leaves the TextView showing no text.
	 */
	public void showResult() {
		if (intent != null) {
			String message = intent.getStringExtra("result");
			resultView.setText(message);
		}
	}

}
