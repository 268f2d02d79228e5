/*
 * Shows the hotline call history for the illness id passed in the starting intent. onCreate, both
 * pull-to-refresh gestures and showLoadingState all call requestHistory. That method fetches the
 * whole list in one GET and forwards the raw reply to dataHandler. dataHandler ends both refresh
 * animations, then chooses the retry, empty or loaded state from the reply. When there are
 * records, onInitData builds a fresh adapter over them.
 */
package com.obvomex.CallDutyPhone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.CallDutyPhone.manager.CallDutyHelper;
import com.obvomex.CallDutyPhone.manager.DutyRecord;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.ViewHolder;
import com.obvomex.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class HotLineCallHistoryClass extends SlidingBaseFragmentActivity implements 
	PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	private ListView recordListView;
	private PullToRefreshView refreshView;
	
	private Context context;
	/**
	 * Replaced by a new adapter on each successful load.
	 */
	BaseListAdapter<DutyRecord> adapter = null;
	/**
	 * Replaced by each successful parse, and the list is also what the adapter displays.
	 */
	private List<DutyRecord> records;
	
	private String illnessId = null;
	
	/**
	 * Registers this screen with ECApplication, reads the id from the intent and shows the loading
	 * view before the first reply arrives.
	 */
	public void initViews()
	{
		ECApplication.getInstance().addActivity(this);
		context = this;
		RelativeLayout barRoot = (RelativeLayout) findViewById(R.id.hotRecordTopBar);
		initViews(barRoot);
		setTitleText(getString(R.string.hot_line_his_record));
		refreshView = (PullToRefreshView) findViewById(R.id.mRecordHotRefreshLayout);
		recordListView = (ListView) findViewById(R.id.hotLListViewModel);
		records = new ArrayList<DutyRecord>();
		applyRefreshListener();
		setLoadingVisibility(View.VISIBLE);
	}
	
	@Override
	public void setClickListeners()
	{
		super.setClickListeners();
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}
	
	/**
	 * There is no paging: a footer pull reloads the same full list as a header pull.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		requestHistory();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		requestHistory();
	}
	
	public void refreshData()
	{
		requestHistory();
	}
	
	/**
	 * After the base class switches to the loading state, a fresh fetch starts.
	 */
	@Override
	public void showLoadingState()
	{
		super.showLoadingState();
		refreshData();
	}
	
	/**
	 * Reads the "illnessID" extra, and finishes the screen when there is no intent.
	 */
	void applyRefreshListener()
	{
		intent = getIntent();
		if(intent == null)
		{
			finish();
		}
		else{
			illnessId = intent.getStringExtra("illnessID");
		}
	}
	
	/**
	 * The id is appended to the query as is, with no encoding.
	 */
	void requestHistory()
	{
		String queryUrl = "?illnessID=" + illnessId;
		RequestHelper.getWithCallback(ApiUrls.baseUrl + "/illness/api/getHotLineHistory" + queryUrl, new HttpUtil.StringCallback() {
			@Override
			public void onRequestComplete(String response) {
				Message msg = dataHandler.obtainMessage();
				msg.obj = response;
				msg.what = REFRESH_WHAT;
				dataHandler.sendMessage(msg);
			}
		});
	}
	
	Intent intent = null;
	
	final int REFRESH_WHAT = 1;
	/**
	 * Handler() binds to the looper of the thread that builds the activity, so the parsing and the
	 * view changes run on that thread.
	 */
	private Handler dataHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == REFRESH_WHAT)
            {
            	refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                try {
                	String response = (String) msg.obj;
                	// A result code of -1 means failure, so the retry state is shown and the
                	// current list is left alone.
                	int resultCode = JsonUtil.parseResultCode(response);
					if(resultCode == -1) {
						showRetryState();
						return;
					}
                	// Empties the list the current adapter holds before the reference is replaced
                	// by the new parse.
                	if(records != null){
                		records.clear();
                	}
					records = CallDutyHelper.parseDutyRecords(response);
					// No records: show the empty state
					if(records == null || records.size() == 0){
						showEmptyState();
						return;
					}
					// Reached only when there is at least one record. A parse exception goes to
					// the retry state instead.
					setLoadingVisibility(View.GONE);
				} catch (Exception e) {
					Log.d("loadIngDataHandler", String.valueOf(e.getLocalizedMessage()), e);
					showRetryState();
					return;
				} 
                onInitData();
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_line_history);
		initViews();
		setClickListeners();
		refreshData();
	}

	@Override
	public void onInitData()	{
		// Example row: name "A" and caller "123" give "A【123】呼叫【热线电话】", followed by separate
		// duration and fee lines.
		adapter = new BaseListAdapter<DutyRecord>(records, context, R.layout.hot_line_history_item) {
			@Override
			public void convert(ViewHolder helper, DutyRecord item,int position) {
				TextView titleView = (TextView) helper.getView(R.id.his_title);
				TextView timeView = (TextView) helper.getView(R.id.his_time);
				TextView feeView = (TextView) helper.getView(R.id.his_fee);
				String title = item.getName() + "【" + item.getCallerPhone() + "】";
				title += "呼叫【热线电话】";
				String time = "持续时长:" + item.getCallDura();
				String fee = "费用:" + item.getPayMoney();
				titleView.setText(title);
				timeView.setText(time);
				feeView.setText(fee);
			}
		};
		recordListView.setAdapter(adapter);
	}
	
}
