/*
 * Shows the pending laboratory sheet list for the current illness id and opens three other screens
 * from its buttons. onCreate must run applyRefreshListener before setClickListeners, because the
 * item listener is attached to the ListView that applyRefreshListener looks up. loadHistory then
 * requests the list, and messageHandler parses the what-2 reply into records and a new
 * YinShiItemAdapter. Tapping a row reads records to open the result screen with a title and report
 * id. onResume reloads the list after a pause.
 */
package com.obvomex.data.laboratorysheet;

import android.widget.RelativeLayout;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DateUtils;

import java.util.List;

/**
 * 化验记录activity
 * 
 * 
 */
public class SwipeBackHuaYanActivity extends SlidingBaseFragmentActivity
{

	private List<LaboratorySheetResult.LaboratorySheetRecord> records;
	private Context context = null;
	private ListView resultList;
	private YinShiItemAdapter adapter;

	@Override
	public void setClickListeners()
	{

		super.setClickListeners();
		findViewById(R.id.manbu_dataCameralayout).setOnClickListener(this);
		findViewById(R.id.manbu_dataTuBiaoLayout).setOnClickListener(this);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Intent iin = new Intent(SwipeBackHuaYanActivity.this, SwipeBackHuaYanSheetResultActivity.class);
				// arg2 indexes records directly, which holds because the adapter was built from
				// that same list; the title is the formatted date, a space, then the type.
				iin.putExtra("HuaYanTitle", DateUtils.formatDate(records.get(arg2).getDate())+" "+records.get(arg2).getType());
				iin.putExtra("LID", records.get(arg2).getTestsId());//点击后传递报告ID到result控制器
				startActivity(iin);
			}
		});
	}

	public void applyRefreshListener()
	{

		context = this;
		initViews((RelativeLayout) findViewById(R.id.huayan_actionbar));
		resultList = (ListView) findViewById(R.id.manbu_data_tasklist);
		setTitleText(getString(R.string.labratorysheet_record));

		operateButton.setText(getString(R.string.labratorysheet_history));
		// The label is set but the button starts hidden, so the history screen is reachable from
		// it only once it is made visible.
		operateButton.setVisibility(View.GONE);
	}

	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String json = (String) msg.obj;//传递获取化验历史JSON数据
			// A null or "false" reply is dropped before the what check, leaving the current list
			// on screen.
			if (json == null || json.equals("false")) return;
			switch (msg.what)
			{
				case 2:
					if (!RequestHelper.isValid((String) msg.obj)) return;
					LaboratorySheetResult.LaboratorySheetRecord entity = new LaboratorySheetResult.LaboratorySheetRecord();
					records = (List<LaboratorySheetResult.LaboratorySheetRecord>) entity.parseTypes((String) msg.obj);
					// A null parse leaves records null, so later resumes skip the reload until a
					// list has been parsed.
					if (records == null) return;
					adapter = new YinShiItemAdapter(context, records);
					resultList.setAdapter(adapter);
					break;
			}
		}

	};

	/**
	 * 请求数据
	 */
	public void loadHistory()
	{
		RequestHelper.getWithHandler(ApiUrls.getWaitDealLaboratoryUrl() + ApiUrls.illnessId, messageHandler, 2);
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId())
		{
			case R.id.manbu_operateBtn:
				startActivity(new Intent(SwipeBackHuaYanActivity.this, SwipeBackHuaYanHistoryActivity.class));
				break;
			case R.id.manbu_dataCameralayout:
				startActivity(new Intent(SwipeBackHuaYanActivity.this, SwipeBackGetReportActivity.class));
				break;
			case R.id.manbu_dataTuBiaoLayout:
				startActivity(new Intent(SwipeBackHuaYanActivity.this, SwipeBackLaboratoryTableActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manbu_huayanlayout);
		applyRefreshListener();
		setClickListeners();
		loadHistory();// 加载历史记录信息

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (paused)
		{// 刷新信息
			// Reloading depends on records being non-null, so if no list was ever parsed, resuming
			// sends no new request.
			if (records != null)
			{
				records.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				loadHistory();
			}
		}

	}
}
