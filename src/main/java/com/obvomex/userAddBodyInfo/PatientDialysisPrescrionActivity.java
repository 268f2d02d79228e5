/*
 * Fetches the patient's dialysis prescription list from the server by illnessId and shows it in a
 * ListView. onCreate sets up the views and shows the loading state, then loadPrescriptions sends a
 * GET whose reply goes to prescriptionHandler. The handler parses the reply with
 * UseDrugInfo.parseJson and then shows the retry state, the empty state or the list.
 * showLoadingState is overridden to fetch again, so a retry reloads the list.
 */
package com.obvomex.userAddBodyInfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.data.usedrug.UseDrugInfo;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PatientDialysisPrescrionActivity extends SlidingBaseFragmentActivity
{
	private ListView prescriptionListView;

	private Context context;

	//首先从服务器端获得数据:
	private Handler prescriptionHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A null body and the literal "false" both lead to the retry state; only a msgNone
			// message is parsed.
			String jsonStr=(String)msg.obj;
			if(jsonStr==null)
			{
				//网络没数据
				showRetryState();
			}
			else if(jsonStr.equals("false"))
			{
				showRetryState();
			}
			else
			{
				if(msg.what==msgNone)
				{
					
					String data=(String)msg.obj;
					prescriptions = new ArrayList<>();
					UseDrugInfo blankUsedrugItem = new UseDrugInfo();
					// parseJson is called on a blank instance only to parse. Its result replaces
					// the list created a line above, and a null or an empty result both show the
					// empty state.
					prescriptions = (List) blankUsedrugItem.parseJson(data);
					if(prescriptions == null)
					{
						//数据为空
						showEmptyState();
						
					}
					else
					{
						if(prescriptions.size()==0)
						{
							//数据为空
							showEmptyState();
						}
						else
						{
							setLoadingVisibility(View.GONE);
							setupAdapter();
						}
					}
				}
			}
			
		}
	};
	List<UseDrugInfo> prescriptions;
	/**
	 * Each row shows getBottomDate as its title and getIllnessId as its detail, with a remark line
	 * after a CRLF only when getReminderState is non-empty.
	 */
	private void setupAdapter()
	{
		//打包数据给adapter，之后再显示
		BaseListAdapter<UseDrugInfo> adapter = new BaseListAdapter<UseDrugInfo>(prescriptions,context,R.layout.prescrion_listview_item){
			@Override
			public void convert(ViewHolder viewHolder, UseDrugInfo item, int position)
			{
				TextView datePrescrionTitle=(TextView) viewHolder.getView(R.id.datePrescrionTitle);
				TextView prescrionDetail=(TextView) viewHolder.getView(R.id.prescriptionDetail);
				datePrescrionTitle.setText(item.getBottomDate());

				String str2=item.getIllnessId();
				
				if (!TextUtils.isEmpty(item.getReminderState())) {
					str2+="\r\n备注:"+item.getReminderState();
				}
				prescrionDetail.setText(str2);
			}
		};
		prescriptionListView.setAdapter(adapter);
	}
	
	@Override
	public void setClickListeners()
	{
		super.setClickListeners();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_dialysis_prescription_layout);
		setupViews();
		setClickListeners();
		loadPrescriptions();
	}

	public void setupViews()
	{
		initViews((RelativeLayout)findViewById(R.id.patient_prescription_actionbar));
		setTitleText("透析处方");
		prescriptionListView=(ListView) findViewById(R.id.prescrionListView);
		context = this;
		
		setLoadingVisibility(View.VISIBLE);
	}
	
	public void loadPrescriptions()
	{
		//拼接url:
		String url=ApiUrls.getDialysateRecipeUrl()+"illnessID="+ApiUrls.illnessId+"&version=2";
    	RequestHelper.getWithHandler(url, prescriptionHandler, msgNone);

	}

	@Override
	public void showLoadingState()
	{
		super.showLoadingState();
		loadPrescriptions();
	}
}
