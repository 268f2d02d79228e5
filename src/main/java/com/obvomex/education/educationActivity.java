/*
 * Shows the doctor-recommended education list fetched from the webAPI extra, with each row's
 * summary and a remote image, and opens a tapped item in SwipeBackMedicalHistoryActivity. The flow
 * matches the report screen: onCreate reads extras and finds views, wires clicks, then requests.
 * handler then parses the reply with parseEducationList and binds the adapter. Unlike the report
 * screen, the item URL is passed on unchanged.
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

public class educationActivity extends SlidingBaseFragmentActivity {
	private ListView listView;
	private List<EducationItem> items;
	private Context context;
	private String title;
	private Intent intent = null;
	/**
	 * Null or the literal "false" offers a retry. A null or empty parse shows the empty state.
	 * Otherwise the loading view is hidden and the list is bound.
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
					items = (List<EducationItem>) eduItem
							.parseEducationList(result);
					if (items == null || items.size() == 0) {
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

	private void setupAdapter() {
		listView
				.setAdapter(new BaseListAdapter<EducationItem>(items, context,
						R.layout.education_recomend_item) {
					@Override
					public void convert(ViewHolder holder, EducationItem t,
							int position) {
						TextView tvSummary = (TextView) holder
								.getView(R.id.edu_rec_basic_introduce);
						ImageView imageView = (ImageView) holder.getView(R.id.edu_rec_img);
						tvSummary.setText(t.getSummary());
						// The image URL goes through RequestHelper.fixUrl before
						// RequestHelper.loadImage puts it into the row's ImageView.
						RequestHelper.loadImage(
								RequestHelper.fixUrl(t
										.getImageUrl()), imageView);

					}
				});
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reports leaving the doctorRecommend page before the screen closes.
				RequestHelper.uploadPage("out",
						"doctorRecommend");
				finish();
			}
		});
		listView.setOnItemClickListener(this);
	}

	public void applyRefreshListener() {
		initViews((RelativeLayout) findViewById(R.id.manbu_EducationRecommend));
		items = new ArrayList<EducationItem>();
		listView = (ListView) findViewById(R.id.patient_EducationlistView);
		context = this;
		intent = getIntent();
		// Closes immediately when launched without an intent, or without both the webAPI and
		// actionBarTitle extras.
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
		// handleMessage only acts on messages whose what equals msgRetry, the same code passed
		// here.
		RequestHelper.getWithHandler(webApi, handler, msgRetry);
	}

	@Override
	public void showLoadingState() {
		// Each entry into the loading state sends a new request.
		super.showLoadingState();
		requestData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manbu_education_recommend);
		// applyRefreshListener must run first, because setClickListeners attaches to the listView
		// found there.
		applyRefreshListener();
		setClickListeners();
		requestData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions index straight into items, the same list the adapter was built from.
		EducationItem item = items.get(position);
		String initUrl = item.getUrl();
		Intent intent = new Intent(context, SwipeBackMedicalHistoryActivity.class);
		intent.putExtra("netUrlApi", initUrl);
		intent.putExtra("actionBarTitle", item.getTitle());
		startActivity(intent);

	}

}
