/*
 * Screen showing the appointment_complete_medical layout. onCreate sets the layout, then calls
 * applyRefreshListener, setClickListeners and initData in that order. Only setClickListeners and
 * onClick forward to the base class, and onClick's switch has no cases, so every click gets just
 * the base handling.
 */
package com.obvomex.appointment;

import android.os.Bundle;
import android.view.View;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

public class CompleteMyMedicalHistory extends SlidingBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_complete_medical);
		applyRefreshListener();
		setClickListeners();
		initData();
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
	}
	
	public void applyRefreshListener() {
	}

	public void initData(){
		
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		default:
			break;
		}
	}
}
