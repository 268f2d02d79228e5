/*
 * Comment-entry screen for a phone consultation. It inflates patient_sendcomment, looks up the
 * comment field, attaches a listener to the submit button and reads the consultation "id" from the
 * launching Intent. findViews runs before setClickListeners, so commentEditText is set before any
 * click can arrive.
 */
package com.obvomex.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;

public class ManbuPhoneConsultationComment extends SlidingBaseFragmentActivity {
	public EditText commentEditText;
	public String consultationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_sendcomment);
		findViews();
		setClickListeners();
		applyRefreshListener();
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		findViewById(R.id.assitantSubmit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
	}

	public void applyRefreshListener() {
		Intent intent = getIntent();
		// consultationId stays null when the launching Intent has no "id" extra.
		consultationId = intent.getStringExtra("id");
	}

	public void findViews() {
		commentEditText = (EditText) findViewById(R.id.commentAssitantEditText);
	}

}
