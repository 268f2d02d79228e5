/*
 * List of patient comments under a pull-to-refresh view. onActivityCreated creates the list, wires
 * the refresh listeners, seeds three empty comments, attaches a CommentAdapter over that same list
 * and, when the intent carries an assistant id, requests that assistant's comments. Every change
 * to the list happens in the Handler: code 1 appends one empty comment and ends both refresh
 * indicators, and code 2 replaces the whole list with the parsed response.
 */
package com.obvomex.finding.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.manbu.patient.R;
import com.obvomex.finding.assistant.AssistantInfo.PatientComment;
import com.obvomex.finding.assistant.CommentAdapter;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class DoctorDetailRemarkListActivity extends ListFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private View rootView;
	private PullToRefreshView refreshView;
	private CommentAdapter commentAdapter;
	private List<PatientComment> comments;

	/**
	 * Placeholder rows so the list is not empty before the request returns; the list must already
	 * exist, so bindViews runs first.
	 */
	private void addInitialComments() {
		comments.add(new PatientComment());
		comments.add(new PatientComment());
		comments.add(new PatientComment());
	}

	// 下拉刷新初始化方法
	private void setupRefresh() {
		// 设置刷新监听
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	private void bindViews() {
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.findAssitantRefreshView);
		comments = new ArrayList<PatientComment>();
	}

	/** 下拉刷新加载数据 */
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new Thread();
					// Waits two seconds on this worker thread, then sends code 1 to the handler;
					// if interrupted, no message is sent and the refresh indicator is not ended.
					Thread.sleep(2000);
					Message m = handler.obtainMessage();
					m.what = 1;
					handler.sendMessage(m);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/** 上拉加载更多数据 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new Thread();
					Thread.sleep(2000);
					Message m = handler.obtainMessage();
					m.what = 1;
					handler.sendMessage(m);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both completion calls run whichever refresh started, so one message code serves
			// header and footer.
			if (msg.what == 1) {
				// 加载更多数据
				comments.add(new PatientComment());
				commentAdapter.notifyDataSetChanged();
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
			}
			// what 2 carries the chosen assistant's comments, which replace the starting rows.
			if (msg.what == 2 && RequestHelper.isValid((String) msg.obj)) {
				List<PatientComment> loaded = (List<PatientComment>) new PatientComment().parse((String) msg.obj);
				// A null result leaves the current rows, including the placeholders.
				if (loaded != null) {
					comments.clear();
					comments.addAll(loaded);
					commentAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindViews();

		setupRefresh();

		addInitialComments();
		commentAdapter = new CommentAdapter(getActivity(), comments);
		setListAdapter(commentAdapter);
		// Without this extra no request is made and only the three placeholders show.
		String assistantId = getActivity().getIntent().getStringExtra("doctorAssitantID");
		if (assistantId != null) {
			// The id is appended to the URL as is, and 2 is the code that the handler's second
			// branch matches.
			RequestHelper.getWithHandler(ApiUrls.getLookCommentForAssistantUrl() + assistantId, handler, 2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.doctor_detailremarklist, null);
		return rootView;
	}
}
