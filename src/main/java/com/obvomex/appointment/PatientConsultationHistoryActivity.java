/*
 * Shows a paged list of the patient's orders of one type, plus paid and payable totals, fetched
 * from the my-order endpoint. onCreate fires the first request through applyRefreshListener.
 * Pulling down reloads page one with HEADER_REFRESH_WHAT, and pulling up asks for the rows after
 * loadedCount with FOOTER_LOAD_WHAT. Every reply lands in dataHandler, which uses msg.what to
 * decide whether to replace or append to orders, then rebinds or notifies the adapter. The order
 * type and title come from the launching intent.
 */
package com.obvomex.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.ToastUtil2;
import com.obvomex.util.ViewHolder;
import com.obvomex.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询订单列表展示
 *
 */
public class PatientConsultationHistoryActivity extends SlidingBaseFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	private Context context;
	private ListView orderListView;
	private BaseListAdapter<OrderCreateInfo> adapter;
	private PullToRefreshView refreshView;
	private TextView paidText, payableText;

	/**
	 * These codes pick the branch in dataHandler; msgNone marks the first load.
	 */
	public static int HEADER_REFRESH_WHAT = 0x12;
	private static int DEFAULT_FLAG = 2;
	public static int FOOTER_LOAD_WHAT = 0x1000;

	/**
	 * beginIndex is 1-based, so page one starts at 1. These fields are static and shared by every
	 * instance of the activity.
	 */
	private static int firstPageIndex = 1;
	private static int pageSize = 10;
	/**
	 * This is the offset base for the next footer load; every page reply updates it.
	 */
	private static int loadedCount = 0;

	public Handler dataHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Both pull indicators are stopped on every reply, whichever request it answers.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();

			String result = (String) msg.obj;

			if (result == null)
			{
				showRetryState();
			}
			else if (result.equals("false"))
			{
				showRetryState();
			}
			else
			{
				if (msg.what == msgNone)
				{
					// The first-load branch shows the summary before checking the items. Null
					// items show retry, an empty list shows the empty state, and otherwise the
					// count is stored and a fresh adapter is bound.
					orders = new ArrayList<OrderCreateInfo>();
					PayableOrderList list = (PayableOrderList) new PayableOrderList().parseResponse(result);
					if (list != null)
					{
						//显示概要情况
						showSummary(list);
						orders = list.getItems();
						if(orders==null)
						{
							showRetryState();
						}
						else if (orders.size() == 0)
						{
							showEmptyState();
						}
						else if (orders.size() != 0)
						{
							loadedCount = orders.size();
							setLoadingVisibility(View.GONE);
							//绑定适配器
							bindAdapter();
						}
					}
				}
				else if (msg.what == PatientConsultationHistoryActivity.FOOTER_LOAD_WHAT) // footer刷新
				{
					String response = (String) msg.obj;

					PayableOrderList list = (PayableOrderList) new PayableOrderList().parseResponse(response);
					if (list != null)
					{
						List<OrderCreateInfo> moreList = list.getItems();

						// An empty page leaves the list as it is and only shows a toast. Otherwise
						// rows are appended: with 10 loaded, a page of 4 makes loadedCount 14.
						if (moreList == null || moreList.size() == 0)
						{
							ToastUtil2.show("没有更多的内容了~");
						}
						else
						{
							if (orders == null)
								orders = new ArrayList<OrderCreateInfo>();
							orders.addAll(moreList);
							loadedCount = orders.size();
							if (adapter == null) bindAdapter(); else adapter.notifyDataSetChanged();
						}
					}
				}
				else if (msg.what == PatientConsultationHistoryActivity.HEADER_REFRESH_WHAT) // header刷新
				{
					String response = (String) msg.obj;

					PayableOrderList list = (PayableOrderList) new PayableOrderList().parseResponse(response);
					if (list != null)
					{
						List<OrderCreateInfo> moreList = list.getItems();
						// The toast is shown for an empty reply, yet the list is still cleared
						// below, so an empty header reply empties the screen.
						if (moreList == null || moreList.size() == 0)
						{
							ToastUtil2.show("没有更多的内容了~");
						}
						if (orders == null)
							orders = new ArrayList<OrderCreateInfo>();
						else
							orders.clear();
						if (moreList != null)
							orders.addAll(moreList);
						loadedCount = orders.size();
						if (adapter == null) bindAdapter(); else adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_phoneconsultation_list);
		initViews();
		setClickListeners();
		applyRefreshListener();
	}

	public void initViews()
	{
		initViews((RelativeLayout)findViewById(R.id.manbu_ConsultatationHistoryActionBar));
		
		orderListView = (ListView) findViewById(R.id.phoneConsultatin);
		context = this;
		refreshView = (PullToRefreshView) findViewById(R.id.mRefreshLayout);
		paidText = (TextView) findViewById(R.id.hasPaySumCash);
		payableText = (TextView) findViewById(R.id.needToPaySumCash);

		// Must be set before readIntentExtras, which reads the extras from this field.
		intent = getIntent();
		readIntentExtras();
		
		// The loading view stays visible until the first non-empty page hides it.
		setLoadingVisibility(View.VISIBLE);
	}

	@Override
	public void showLoadingState()
	{
		// Re-entering the loading state sends the first-page request again, which serves as the
		// retry path.
		super.showLoadingState();
		applyRefreshListener();
	}

	private Intent intent = null;
	private String orderTitle;
	private String orderType = null;

	private void readIntentExtras()
	{
		if (intent == null)
		{
			// Without an intent the screen closes, and orderType stays null.
			finish();
		}
		else
		{
			orderType = intent.getStringExtra("orderType");
			orderTitle = intent.getStringExtra("orderTitle");
			setTitleText(orderTitle);
		}
	}

	@Override
	public void setClickListeners()
	{
		super.setClickListeners();
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
	}

    private void showSummary(PayableOrderList payableOrderList)
	{
		paidText.setText("已付款:" + payableOrderList.getTitle());
		payableText.setText("应付款:" + payableOrderList.getSubtitle());
	}

	List<OrderCreateInfo> orders;

	private void bindAdapter()
	{
		// The adapter holds the orders list itself, so appends and in-place clears show up after
		// notifyDataSetChanged. The first load assigns a new list and therefore binds a new
		// adapter.
		adapter = new BaseListAdapter<OrderCreateInfo>(orders, context, R.layout.task_phoneconsultation_listitem)
		{
			@Override
			public void convert(ViewHolder holder, OrderCreateInfo obj, int position)
			{
                TextView dateView = (TextView) holder.getView(R.id.textForDate),
                    reasonView = (TextView) holder.getView(R.id.textForReason),
						stateView = (TextView) holder.getView(R.id.textForState),
						operateView = (TextView) holder.getView(R.id.textForOperate),
						payView = (TextView) holder.getView(R.id.isHavePay);

				dateView.setText(obj.getAddTime());
				reasonView.setText(obj.getSubject());
				stateView.setText(obj.getStateDesc());
				// The operate column shows the order amount.
				operateView.setText(obj.getAmount());
				payView.setText(obj.getPayState());
			}
		};
		orderListView.setAdapter(adapter);
	}

	public void applyRefreshListener()
	{
		// Same request as a header refresh, but tagged msgNone so the reply goes through the
		// first-load branch with its summary and empty or retry states.
		RequestHelper.postArrayWithHandler(ApiUrls.getMyOrderUrl(), new String[]
		{ "userID", "userType", "beginIndex", "count", "orderType" }, new String[]
		{ ApiUrls.illnessId, "illness", firstPageIndex + "", pageSize + "", orderType }, dataHandler, msgNone);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		RequestHelper.postArrayWithHandler(ApiUrls.getMyOrderUrl(), new String[]
		{ "userID", "userType", "beginIndex", "count", "orderType" }, new String[]
		{ ApiUrls.illnessId, "illness", firstPageIndex + "", pageSize + "", orderType }, dataHandler, HEADER_REFRESH_WHAT);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		RequestHelper.postArrayWithHandler(ApiUrls.getMyOrderUrl(), new String[]
		{ "userID", "userType", "beginIndex", "count", "orderType" }, new String[]
		{ ApiUrls.illnessId, "illness", (loadedCount + 1) + "", pageSize + "", orderType }, dataHandler, FOOTER_LOAD_WHAT);
	}

}
