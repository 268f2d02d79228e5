/*
 * Shows a list of doctors found either for a hospital or by doctor name, both taken from intent
 * extras. applyRefreshListener builds the request URL and sends the request with messageHandler.
 * The handler parses the JSON reply into attendingList and shows a retry, empty or list state.
 * Tapping a row opens SwipeBackDoctorLayoutActivity with the doctor's ID, a title and the caller's
 * scene. If that screen returns result 0, this one finishes with result 0 too.
 */
package com.obvomex.finding.doctor;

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
import com.obvomex.finding.AttendingHospitalInfo;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生列表
 */
public class SwipebackAttendingActivity extends SlidingBaseFragmentActivity {

	private String hospitalId;

	private List<AttendingHospitalInfo> attendingList;

	private ListView attendingListView;

	private AttendingDoctorAdapter attendingAdapter;

	private String doctorName;

	private String requestUrl;

	private Context context;

	/**
	 * A null reply or the string "false" goes to the retry state whatever msg.what is. Other
	 * messages are either shown as a toast or, for what 1, parsed as the doctor list.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			String doctorListJsonStringReseult = (String) msg.obj;
			if (doctorListJsonStringReseult == null) {
				SwipebackAttendingActivity.this.showRetryState();
			} else if (doctorListJsonStringReseult.equals("false")) {
				SwipebackAttendingActivity.this.showRetryState();
			} else {
				if (msg.what == msgToast) {
					ToastUtil2.show((String) msg.obj, Toast.LENGTH_SHORT);
				} else if (msg.what == 1) {
					doctorListJsonStringReseult = (String) msg.obj;
					if (doctorListJsonStringReseult == null) {
						SwipebackAttendingActivity.this.showRetryState();
					} else {
						// 数据请求成功
						attendingList = ResponseParser.parseAttendingHospitalInfo(doctorListJsonStringReseult);
						// A null list means parsing failed, which is kept apart from a valid empty
						// reply, handled next.
						if (attendingList == null) {
							// fail result parse
							SwipebackAttendingActivity.this.showRetryState();
							return;
						} else if (attendingList.size() == 0) {
							SwipebackAttendingActivity.this.showEmptyState();
						} else {
							// nomal state to view
							setLoadingVisibility(View.GONE);

							// The adapter and the click listener share attendingList, so a clicked
							// position maps to the same record its row shows.
							attendingAdapter = new AttendingDoctorAdapter(
									attendingList, context);
							attendingListView.setAdapter(attendingAdapter);
						}
					}
				}
			}
		}
	};

	/**
	 * Returns "" when there is no intent or no scene extra, so the detail screen always receives a
	 * non-null scene.
	 */
	String getScene(Intent intent) {
		String scene = "";
		if (intent != null) {
			if (intent.getStringExtra("scene") != null) {
				scene = intent.getStringExtra("scene");
			}
		}
		return scene;
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		attendingListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							Intent intent = new Intent(
									SwipebackAttendingActivity.this,
									SwipeBackDoctorLayoutActivity.class);
							intent.putExtra("doctorID",
									attendingList.get(position).getDoctorId());
							String title = ResponseParser.valueOrOne(
									attendingList.get(position).getName(),
									"错误参数")
									+ "详情";
							intent.putExtra("manbu_title", title);
							intent.putExtra("scene",
									getScene(SwipebackAttendingActivity.this
											.getIntent()));
							startActivityForResult(intent, 0x001000);
						} catch (Exception e) {
							ErrorLogger.logError(e.getMessage());
						}
					}
				});
	}

	public void applyRefreshListener() {
		// Extras are read only while these fields are null, so repeated refreshes reuse the first
		// values.
		if (hospitalId == null) {
			hospitalId = getIntent().getStringExtra("hospitalID");
		}
		if (doctorName == null) {
			doctorName = getIntent().getStringExtra("DoctorName");
		}

		// A hospital ID takes precedence. The doctor name is used only when no hospital ID was
		// passed, and it is URL-encoded as UTF-8 before being appended.
		if (hospitalId != null) {
			requestUrl = ApiUrls.getHospitalSearchDoctorUrl() + hospitalId;
		} else if (doctorName != null) {
			try {
				String value = doctorName;
				requestUrl = ApiUrls.getSearchDoctorUrl() + java.net.URLEncoder.encode(value, "UTF-8");
			} catch (Exception unsupported) {
				// On an encoding failure, the error text goes to the handler with what 3 and no
				// request is sent.
				DialogManager.sendHandlerMessage(messageHandler, "编码错误", 3);
				return;
			}
		}
		RequestHelper.getWithHandler(requestUrl, messageHandler, 1);
	}

	public void initView() {

		RelativeLayout actionbar = (RelativeLayout) this
				.findViewById(R.id.patient_citylistActionbar);
		this.initViews(actionbar);
		setTitleText(getString(R.string.finding_doctorlist_result));

		context = this;
		ECApplication.getInstance().addActivity(this);
		attendingListView = (ListView) findViewById(R.id.patient_citylistView);
		attendingList = new ArrayList<AttendingHospitalInfo>();
		// show loading
		setLoadingVisibility(View.VISIBLE);
	}

	@Override
	public void showLoadingState() {
		super.showLoadingState();
		// Each call to showLoadingState sends the list request again.
		this.applyRefreshListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0x001000 is the request code used when opening the detail screen; result 0 equals
		// RESULT_CANCELED.
		if (requestCode == 0x001000 && resultCode == 0) {
			SwipebackAttendingActivity.this.setResult(0);
			SwipebackAttendingActivity.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finddoctory_bycity);
		// Set first, so the caller gets RESULT_OK unless onActivityResult replaces it with 0.
		setResult(RESULT_OK);
		// initView must run first: setClickListeners needs attendingListView, and the handler uses
		// it and context when the reply arrives.
		initView();
		setClickListeners();
		this.applyRefreshListener();
	}
}
