/*
 * Screen that shows the patient_mywarningpage layout. onCreate sets the layout and then calls
 * applyRefreshListener, setClickListeners and initData in that order, and all three have empty
 * bodies here.
 */
package com.obvomex.alert;

import android.os.Bundle;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

public class SwipeBackPatientWarningActivity extends SlidingBaseFragmentActivity {

	public void applyRefreshListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_mywarningpage);
		applyRefreshListener();
		setClickListeners();
		initData();
	}

	@Override
	public void setClickListeners() {
	}
	
	public void initData(){
		
	}

}
