/*
 * Shows a list of health reports fetched from a URL passed in the launching intent, and opens a
 * tapped report in SwipeBackMedicalHistoryActivity. onCreate runs applyRefreshListener to read the
 * extras and find views, then setClickListeners, then requestData. The response comes back through
 * handler, which parses it into reports and builds the adapter. The reports field is shared by
 * handler and onItemClick, so row positions map straight onto that list.
 */
package com.obvomex.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.medicalhistory.SwipeBackMedicalHistoryActivity;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends SlidingBaseFragmentActivity {
	private ListView listView;
	private List<EducationItem> reports;
	private Context context;
	private String title;
	private Intent intent = null;
	/**
	 * A null body or the literal "false" shows the retry state. A null or empty parse shows the
	 * empty state. Any other result hides the loading view and binds the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msgRetry) {
				String msg1 = (String) msg.obj;
				if (msg1 == null) {
					showRetryState();

				} else if (msg1.equals("false")) {
					showRetryState();

				} else {
					EducationItem eduItem = new EducationItem();
					String result = (String) msg.obj;
					reports = (List<EducationItem>) eduItem
							.parseReportList(result);
					if (reports == null || reports.size() == 0) {
						showEmptyState();
					} else {
						setLoadingVisibility(View.GONE);
						setupAdapter();

					}

				}

			}

		}

	};
	private String webApi = null;

	/**
	 * Each row shows the report title. Type "1" gets the month icon, "0" gets the week icon, and
	 * any other type sets no background.
	 */
	private void setupAdapter() {
		listView
				.setAdapter(new BaseListAdapter<EducationItem>(reports, context,
						R.layout.education_recomend_item) {

					@Override
					public void convert(ViewHolder holder,
							EducationItem t, int position) {
						TextView tvSummary = (TextView) holder
								.getView(R.id.edu_rec_basic_introduce);
						ImageView imageView = (ImageView) holder.getView(R.id.edu_rec_img);
						tvSummary.setText(t.getTitle());
						if (t.getType().equals("1")) {
							imageView
									.setBackgroundResource(R.drawable.ic_month_icon);

						} else if (t.getType().equals("0")) {
							imageView
									.setBackgroundResource(R.drawable.ic_week_icon);

						}

					}
				});
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reports leaving the healthReport page before the screen closes.
				RequestHelper.uploadPage("out", "healthReport");
				finish();
			}
		});
		listView.setOnItemClickListener(this);
	}

	public void applyRefreshListener() {
		initViews((RelativeLayout) findViewById(R.id.manbu_EducationRecommend));
		reports = new ArrayList<EducationItem>();
		listView = (ListView) findViewById(R.id.patient_EducationlistView);
		context = this;
		intent = getIntent();
		// Without an intent, or without either the webAPI or the actionBarTitle extra, the screen
		// closes at once, because the request and the title both depend on them.
		if (intent == null) {
			finish();
			return;
		}

		webApi = intent.getStringExtra("webAPI");
		title = intent.getStringExtra("actionBarTitle");
		if (webApi == null || title == null) {
			finish();
			return;
		}
		setTitleText(title);

		setLoadingVisibility(View.VISIBLE);

	}

	public void requestData() {
		// The handler and the msgRetry code are passed together, and handleMessage only reacts to
		// messages whose what equals msgRetry.
		RequestHelper.getWithHandler(webApi, handler, msgRetry);
	}

	@Override
	public void showLoadingState() {
		// Every entry into the loading state also sends a fresh request.
		super.showLoadingState();
		requestData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manbu_education_recommend);
		// applyRefreshListener must run before setClickListeners, which attaches to the listView
		// it looks up.
		applyRefreshListener();
		setClickListeners();
		requestData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		EducationItem item = reports.get(position);
		String initUrl = item.getUrl();
		String method = "";
		// The opened address is the item URL followed by whatever RequestHelper.buildUrl returns
		// for an empty method name and that URL.
		String  escapeUrl=initUrl + RequestHelper.buildUrl(method, initUrl);
		Intent intent = new Intent(context, SwipeBackMedicalHistoryActivity.class);
		intent.putExtra("netUrlApi", escapeUrl);
		intent.putExtra("actionBarTitle", item.getTitle());
		startActivity(intent);

	}

}
