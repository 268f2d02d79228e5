/*
 * Shows a patient's basic medical-history entries in a list loaded from the server, with an edit
 * button that opens the classification screen. onCreate sets up the views, then the listeners, and
 * then sends a GET whose reply comes back to messageHandler as message 2 carrying the response
 * text. The handler either shows the retry or empty state, or builds a new MedicalHistoryAdapter
 * over the parsed list. When the screen resumes after a pause, it clears the rows and loads again.
 */
package com.obvomex.medicalhistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipebackPatientMedicalHistory extends SlidingBaseFragmentActivity {
	private ListView historyListView;
	private List<MedicalHistoryClassificationEntity.BasicMedicalHistory> historyItems;
	private MedicalHistoryAdapter adapter;
	private Context context;

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that is null, equals "false" or is rejected by RequestHelper.isValid leads
			// to the retry state. A parse result of null leads to the empty state.
			if (msg.what == 2) {
				String obj = (String) msg.obj;
				if (obj == null) {
					showRetryState();
				} else {
					if (obj.equals("false")) {
						showRetryState();
					} else {
						if (RequestHelper.isValid((String) msg.obj)) {
							MedicalHistoryClassificationEntity.BasicMedicalHistory items = new MedicalHistoryClassificationEntity.BasicMedicalHistory();
							historyItems =  (List<MedicalHistoryClassificationEntity.BasicMedicalHistory>) items.parseValue((String) msg.obj);
							//后台返回空
							if (historyItems == null)
							{
								showEmptyState();
							}
							else
							{
								// Each successful load makes a new adapter over the freshly parsed
								// list, which replaces the list created in applyRefreshListener.
								setLoadingVisibility(View.GONE);
								adapter = new MedicalHistoryAdapter(context,historyItems);
								historyListView.setAdapter(adapter);
							}

						} else {
							showRetryState();
						}
					}
				}
			}
		}
		
	};
	
	@Override
	public void setClickListeners()
	{
		// historyListView must already be assigned, so this runs after applyRefreshListener.
		super.setClickListeners();
		historyListView.setOnItemClickListener(this);
	}
	
	public void applyRefreshListener()
	{
		super.initViews((RelativeLayout) this.findViewById(R.id.manbuPatientMedicalHistoryActionBar));
		super.setTitleText("基本病历");
		operateButton.setVisibility(View.VISIBLE);
		operateButton.setText("编辑");
		ECApplication.getInstance().addActivity(this);
		historyItems = new ArrayList<MedicalHistoryClassificationEntity.BasicMedicalHistory>();
		historyListView = (ListView) this.findViewById(R.id.medicalHistoryListView);
		context = this;
		// The loading indicator stays visible until a successful response hides it in
		// messageHandler.
		setLoadingVisibility(View.VISIBLE);
	}
	
	public void loadHistory()
	{
		RequestHelper.getWithHandler(ApiUrls.getLargeMedicalRecordsUrl()+ApiUrls.illnessId,messageHandler,2);
	}

	@Override
	public void showLoadingState() {
		super.showLoadingState();
		loadHistory();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		return;
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId())
		{
			case R.id.manbu_operateBtn:
				startActivity(new Intent(this, ManbuMedicalHistoryClassificationClass.class));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipeback_patient_medicalhistorylayout);
		applyRefreshListener();
		setClickListeners();
		loadHistory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try
		{
			// paused comes from the base class. Clearing the shared list and notifying the adapter
			// empties the rows before the fresh reply arrives.
			if (paused)
			{
				if (historyItems != null && adapter != null )
				{
					historyItems.clear();
					adapter.notifyDataSetChanged();
				}
				loadHistory();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			SwipebackPatientMedicalHistory.this.finish();
		}
	}

}
