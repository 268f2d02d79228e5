/*
 * Shows a list of assistants fetched from the server and opens a detail screen for the one tapped.
 * onCreate sets the layout, initViews binds the action bar and list view, and applyRefreshListener
 * then sends a GET whose reply reaches messageHandler with code 2. The handler parses the reply
 * into the assistants list and installs a new AssistantAdapter on it. onItemClick reads that same
 * list by position and passes the chosen assistant's id as "doctorAssitantID".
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
import com.obvomex.finding.doctor.SwipeBackDoctorDetailInfomation;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackFindAssitantActivity extends SlidingBaseFragmentActivity {

	private Context context = null;
	
	private ListView commentListView = null;
	private AssistantAdapter adapter = null;
	private List<AssistantInfo.FindAssistant> assistants = null;
	/**
	 * A null reply or the literal "false" means no data. Only code 2 is handled, and a parsed list
	 * replaces assistants so that onItemClick positions match the new adapter.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String msgInfo = (String)msg.obj;
			if(msgInfo ==null || msgInfo.equals("false")){//没有数据
				return;
			}
			if(msg.what == 2){
				if(RequestHelper.isValid((String)msg.obj)){
					AssistantInfo.FindAssistant ast = new AssistantInfo.FindAssistant();
					assistants = (List<AssistantInfo.FindAssistant>) ast.parse((String)msg.obj);
					if(assistants != null){
						adapter = new AssistantAdapter(context, assistants);
						commentListView.setAdapter(adapter);
					}
				}
			}
		}
	};
	@Override
	public void setClickListeners() {
		super.setClickListeners();
	}

	public void applyRefreshListener() {
		// The user name is appended to the assistant-list URL, and code 2 routes the reply to the
		// handler branch above.
		RequestHelper.getWithHandler(ApiUrls.getChoiseAssistantUrl()+ApiUrls.userName, messageHandler, 2);
	}

	public void initViews() {
		super.initViews((RelativeLayout) findViewById(R.id.findAssitantActionBar));
		super.setTitleText("医务助理-列表");
		
		ECApplication.getInstance().addActivity(this);
		
		commentListView = (ListView) findViewById(R.id.assitantCommentListView);
		
		assistants = new ArrayList<AssistantInfo.FindAssistant>();
		
		context = getApplicationContext();
		
		super.setListView(commentListView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findassitant_listview);
		
		initViews();
		setClickListeners();
		applyRefreshListener();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(SwipeBackFindAssitantActivity.this,SwipeBackDoctorDetailInfomation.class);
		i.putExtra("doctorAssitantID", assistants.get(position).getAssistantId());
		startActivity(i);
	}

}
