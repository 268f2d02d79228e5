/*
 * Lists the patient's past prescriptions and opens one of them in SwipebackUseDrugActivity.
 * onCreate sets up the views, then requests the medication log for the current illness. The reply
 * is parsed by UseDrugJsonParser into SectionGroup records, which are shown through
 * BodySignAdapter. A tap stores the chosen group in the static selectedRecord before starting the
 * detail screen, which reads that field.
 */
package com.obvomex.data.usedrug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class UseDrugHistoryActivity extends SlidingBaseFragmentActivity {
	// 点击记录的存储类
	public static SectionGroup selectedRecord = null;

	// 上下文
	private Context context = null;
	// 显示List
	private ListView drugListView;
	// 适配器
	private BodySignAdapter adapter;
	// 接受返回数据的实体类
	private List<SectionGroup> records; 

	// handler 接收消息并更新UI
	private Handler messageHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			String valueInfo = (String) msg.obj;
			// Payloads that are null or the literal "false" are dropped for every message code.
			if (valueInfo != null && !valueInfo.equals("false")) {
				if (msg.what == msgNone) {
					UseDrugJsonParser parser = new UseDrugJsonParser();

					// The old list is cleared and then the field is replaced by the parser's
					// result; a null result returns early, leaving the current adapter in place.
					if (records != null) 
						records.clear(); 

					records = (List<SectionGroup>) parser.parseResponse((String) msg.obj);
					
					if (records == null)
						return;
					// 创建数据
					adapter = new BodySignAdapter(context, records);
					drugListView.setAdapter(adapter);
				}
				if (msg.what == msgToast) {
					Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
			}
		};
	};

	@Override
	public void setClickListeners() {
		super.setClickListeners();
	}

	/**
	 * 初始化数据控件
	 */
	public void applyRefreshListener() {
		initViews((RelativeLayout) findViewById(R.id.data_useDrugHistoryActionBar));
		setTitleText("用药处方历史");

		ECApplication.getInstance().addActivity(this);
		context = this;

		drugListView = (ListView) findViewById(R.id.data_usedrug_listview);
		setListView(drugListView);

		records = new ArrayList<SectionGroup>();
	}

	/**
	 * 请求历史服药数据
	 */
	public void requestHistory() {
		// The reply is delivered to messageHandler with code 2.
		RequestHelper.getWithHandler(ApiUrls.getUseMedicineLogUrl() + ApiUrls.illnessId, messageHandler, 2);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usedrug_history_layout);

		// This must run before requestHistory, since the handler uses the context and drugListView it
		// assigns.
		applyRefreshListener();

		setClickListeners();
		
		requestHistory();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		try {
			// The row position indexes records directly, so rows must match records one to one;
			// any exception is logged and no screen opens.
			SectionGroup selectedGroup = records.get(position);
			selectedRecord = selectedGroup;
			Intent intent = new Intent(this, SwipebackUseDrugActivity.class);
			// The first extra makes the detail screen show selectedRecord; the second puts it in
			// history mode so it does not reload on resume.
			intent.putExtra("use_drug_title", true);
			intent.putExtra("use_drug_history", true);
			startActivity(intent);

		} catch (Exception e) {
			ErrorLogger.logError(e.getLocalizedMessage());
		}
	}

}
