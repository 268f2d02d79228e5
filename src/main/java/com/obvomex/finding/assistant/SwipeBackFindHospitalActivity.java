/*
 * Lists the hospitals of one province and opens SwipebackAttendingActivity for the one tapped.
 * initViews reads "provinceID" from the launching intent, and initTracking requests the list.
 * messageHandler2 turns a code 1 reply into hospitals and a new HospitalListAdapter, while code 3
 * shows its text as a toast. The screen reports RESULT_OK by default and passes a cancel from the
 * child screen back to its own caller.
 */
package com.obvomex.finding.assistant;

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
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.finding.HospitalEntity;
import com.obvomex.finding.HospitalListAdapter;
import com.obvomex.finding.doctor.SwipebackAttendingActivity;
import com.obvomex.frame.UIFrame.SwipeBackModelActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackFindHospitalActivity extends SwipeBackModelActivity implements
		View.OnClickListener {

	private List<HospitalEntity> hospitals = null;

	private ListView hospitalListView = null;
	private HospitalListAdapter adapter = null;

	private String provinceId = null;
	private Context context = null;
	private Handler messageHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String msgInfo = (String) msg.obj;
			if (msgInfo == null || msgInfo.equals("false")) {// 没有数据
				return;
			}
			if (msg.what == 3) {
				ToastUtil2.show((String) msg.obj, 1);
			}
			if (msg.what == 1) {
				String dataInfo = (String) msg.obj;
				if (dataInfo != null) {
					hospitals = ResponseParser.parseHospital(dataInfo);
					if (hospitals != null) {
						adapter = new HospitalListAdapter(hospitals, context);
						hospitalListView.setAdapter(adapter);
					}
				}
			}
		}
	};

	/**
	 * Returns the caller's "scene" extra, or an empty string when there is no intent or no such
	 * extra. The value is forwarded unchanged to the next screen.
	 */
	String getScene(Intent intent){
		return intent == null ? "" :(intent.getStringExtra("scene") == null ? "" : intent.getStringExtra("scene"));
	}
	public void initTracking() {
		// An absent province leaves provinceId empty, so the request goes to the bare hospital
		// URL.
		String url = ApiUrls.getHospitalUrl() + provinceId;
		
		RequestHelper.getWithHandler(url,
				messageHandler2, 1);
	}

	@Override
	public void bindClicks() {
		super.bindClicks();
		hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg0,
					int index, long id) {
				// 选择某个医院，查看该医院的医助信息
				try {
					Intent i = new Intent(getApplicationContext(), SwipebackAttendingActivity.class);
					// The index reads the same list the adapter was built from. Any failure here
					// is logged and the tap is ignored.
					i.putExtra("hospitalID", hospitals.get(index).getEntityId());
					i.putExtra("scene", getScene(getIntent()));
					startActivityForResult(i, 0x1000);
				} catch (Exception e) {
					ErrorLogger.logError(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	public void initViews() {
		super.bindActionBar((RelativeLayout) findViewById(R.id.patient_citylistActionbar));
		super.setTitleText("医院列表");
		ECApplication.getInstance().addActivity(this);
		hospitalListView = (ListView) findViewById(R.id.patient_citylistView);
		hospitals = new ArrayList<HospitalEntity>();
		context = getApplicationContext();
		provinceId = getIntent().getStringExtra("provinceID");
		if (provinceId == null)
			provinceId = "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 is RESULT_CANCELED, so a cancelled child also cancels and closes this
		// screen. Any other result leaves it open.
		if(requestCode == 0x1000 && resultCode == 0){
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finddoctory_bycity);
		// OK is set first so that leaving by back returns OK, unless a cancelled child overrides
		// it.
		setResult(RESULT_OK);
		initViews();
		bindClicks();
		initTracking();
	}

}
