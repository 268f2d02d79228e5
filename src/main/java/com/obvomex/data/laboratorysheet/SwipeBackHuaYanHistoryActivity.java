/*
 * Lists all laboratory test sheets for the current illness id and opens the result screen for a
 * tapped row. onCreate looks up the list view and registers with ECApplication, then attaches this
 * activity as the item listener, then requests the list. messageHandler parses a what-2 reply into
 * records and binds a YinShiItemAdapter built from it. Row clicks index into records, so records
 * must be the list the adapter was built from.
 */
package com.obvomex.data.laboratorysheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DateUtils;
import com.obvomex.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 化验历史记录Activity
 * 
 * 
 */
public class SwipeBackHuaYanHistoryActivity extends SlidingBaseFragmentActivity implements AdapterView.OnItemClickListener
{

	private List<LaboratorySheetResult.LaboratorySheetRecord> records;// 保存数据
	private Context context;
	private ListView resultList;
	private YinShiItemAdapter adapter;

	@Override
	public void setClickListeners()
	{

		super.setClickListeners();
		resultList.setOnItemClickListener(this);
	}

	public void applyRefreshListener()
	{
		context = this;
		ECApplication.getInstance().addActivity(this);

		resultList = (ListView) findViewById(R.id.manbuHuaYanListViewModel);// 获取布局文件中listview id
		// Starts as an empty list rather than null; a parsed reply replaces the reference, and a
		// tap reads whichever list is current.
		records = new ArrayList<LaboratorySheetResult.LaboratorySheetRecord>();
	}

	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String json = (String) msg.obj;
			if (json == null || json.equals("false")) return;
			switch (msg.what)
			{
				case 2:
					if (!RequestHelper.isValid((String) msg.obj)) return;
					LaboratorySheetResult.LaboratorySheetRecord entity = new LaboratorySheetResult.LaboratorySheetRecord();
					records = (List<LaboratorySheetResult.LaboratorySheetRecord>) entity.parseTypes((String) msg.obj);
					if (records == null) return;
					adapter = new YinShiItemAdapter(getApplicationContext(), records);
					resultList.setAdapter(adapter);
					break;
			}
		}

	};

	/**
	 * 获取数据
	 */
	public void loadHistory()
	{
		// Same request shape as the pending list but with the full test list URL; the reply
		// arrives as what 2.
		RequestHelper.getWithHandler(ApiUrls.getLaboratoryTestsUrl() + ApiUrls.illnessId, messageHandler, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_huayan_historylayout);
		applyRefreshListener();
		setClickListeners();
		loadHistory();// 获取化验历史记录
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			Intent iin = new Intent(this, SwipeBackHuaYanSheetResultActivity.class);
			iin.putExtra("HuaYanTitle", DateUtils.formatDate(records.get(position).getDate())+" "+records.get(position).getType());
			iin.putExtra("LID", records.get(position).getTestsId());// 点击点传递报告ID
			startActivity(iin);
		}
		catch (Exception e)
		{
			// Any exception while reading the tapped record posts an error text with code 3 and
			// closes this screen.
			e.printStackTrace();
			DialogManager.sendHandlerMessage(messageHandler, "错误的提交参数", 3);
			finish();
		}
	}
}
