/*
 * Shows a patient's diet plan. On create, and again on resume after a pause, it requests diet
 * details for ApiUrls.illnessId; the Handler's what 2 branch parses the reply into DietPlan
 * records. Only the first record is used: its diet items back the list and four of its fields fill
 * the header text views. The operate button opens the add-menu screen, and tapping a row opens the
 * daily menu for that row's date.
 */
package com.obvomex.data.diet;

import android.widget.RelativeLayout;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackDataYinShiActivity extends
		SlidingBaseFragmentActivity {

	// UI references
	private ListView recordList;
	private List<DietPlan> records;
	private DayDietAdapter adapter;
	private Context context;
	private TextView stageText, weightText, fatText, suggestionText;

	// handlers
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// what 2 carries the detail reply and what 3 a toast text, shown with duration 1,
			// which is Toast.LENGTH_LONG.
			if (result != null && !result.equals("false")) { //刷新或者拉取数据超时时不处理
				if (msg.what == 2) {
					// The old list is emptied before the validity check, so an invalid reply
					// leaves it empty. A null parse returns with records null, which the null
					// checks in onResume and the row click's catch block handle.
					if (records != null) {
						records.clear();
					}
					if (RequestHelper.isValid((String) msg.obj)) {
						DietPlan dietPlan = new DietPlan();
						records = (List<DietPlan>) dietPlan
								.lookup((String) msg.obj);
						if(records==null){  //确定是否数据获取到
							return;
						}
						// The reply must hold at least one plan, since only index 0 is read.
						adapter = new DayDietAdapter(context, records.get(0).getDietItems());
						recordList.setAdapter(adapter);

						// stageText gets the dialysis method id, weightText the BMI, fatText the
						// recommended calories and suggestionText the recommended protein.
						stageText.setText(records.get(0).getDialysisMethodId());
						weightText.setText(records.get(0).getBmi());
						fatText.setText(records.get(0).getRecommendCalories());
						suggestionText.setText(records.get(0).getRecommendProtein());

					}
				}

				if (msg.what == 3) {
					Toast.makeText(context, (String) msg.obj, 1).show();
				}
			}

		}
	};

	// apply refresh listener
	public void applyRefreshListener() {

		RequestHelper.getWithHandler(
				ApiUrls.getDietDetailsListUrl() + ApiUrls.illnessId, messageHandler, 2);

	}

	// initlize views
	public void initViews() {
		ECApplication.getInstance().addActivity(this);
		super.initViews((RelativeLayout) findViewById(R.id.data_yinshi_actionbar));

		setTitleText("饮食");
		operateButton.setVisibility(View.VISIBLE);
		operateButton.setText("添加");

		recordList = (ListView) findViewById(R.id.data_yinshiRecordView);
		records = new ArrayList<DietPlan>();
		context = this;

		stageText = (TextView)findViewById(R.id.patientStageSectionLayout)
				.findViewById(R.id.stageSectionContent);
		weightText = (TextView)findViewById(R.id.patientTiZhongLayout)
				.findViewById(R.id.tiZhongContent);
		fatText = (TextView)findViewById(R.id.patientSignLayout)
				.findViewById(R.id.zhiFangContent);
		suggestionText = (TextView)findViewById(R.id.patientPatientLayout)
				.findViewById(R.id.patientSugesstionContent);

	}

	// on click listener
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.manbu_operateBtn:
			startActivity(new Intent(SwipeBackDataYinShiActivity.this,
					SwipeBackAddYinShiMenuActivity.class));
			break;

		}
	}
	// set Click listeners
	@Override
	public void setClickListeners() {
		super.setClickListeners();

		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// The row position indexes the first plan's diet items, the same list the adapter
				// shows. If records is null or out of step, the failure refetches and logs instead
				// of opening the menu.
				try {
					Intent intent = new Intent(
							new Intent(SwipeBackDataYinShiActivity.this,
									SwipeBackTodayYinShiMenu.class));
					intent.putExtra("date", records.get(0).getDietItems().get(position).getDate());
					startActivity(intent);
				} catch (Exception e) {
					applyRefreshListener();
					ErrorLogger.logWithContext(context,
							"获取列表项信息失败!");

				}

			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_yinshimain_layout);

		initViews();
		setClickListeners();
		applyRefreshListener();

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// The list is cleared and refetched only after a pause, so returning from the add
			// screen reloads it from the server; any exception here closes the activity.
			if (paused) {
				if (records != null) {
					records.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				applyRefreshListener();
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
	}

}
