/*
 * Lists one day's nutrient content by group. The reply for the date argument and the current
 * illness id is parsed into groups. Each group becomes a header row followed by its item rows, all
 * in one flat list shown by DayElementAdapter. onActivityCreated runs initViews before the first
 * request, because initViews creates the list view and the row list that the reply handler fills.
 * A NutritionFragmentChanged broadcast, registered in onAttach and unregistered in onDetach,
 * triggers a fresh request.
 */
package com.obvomex.data.diet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.frame.Base.MBRSBaseFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 营养成分列表界面设计类
 *
 */

public class NutritionFragment extends MBRSBaseFragment{
	private Context hostContext;
	private ListView listView;
	private String date;
	private View rootView;
		/**
		 * 适配Adapter
		 */
	private DayElementAdapter adapter;
		//营养分组信息
	List<DailyNutrition> groups;
		/**
		 * 列表显示的数据元素
		 */
	private List<DayDietElementClassifyEntity> dietItems;
		//营养的分组名字
	private String [] groupNames;
	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	    	  if(msg.what==2){
					String tempResult = (String)msg.obj;
					// A null or "false" reply leaves the list as it is.
					if(tempResult==null || tempResult.equals("false")){ return; }
					loadGroups(tempResult);
					refreshAdapter();
				 }
	    	  if(msg.what==3){
	              String errorMsg = (String)msg.obj;
                  Toast.makeText(hostContext,errorMsg,Toast.LENGTH_LONG).show();
	    	 }
	          }
	     };
	
	public void refreshAdapter(){
		if(dietItems==null){return;}
		// A new adapter is built on every reply rather than the old one being notified.
		adapter = new DayElementAdapter(dietItems,hostContext);
		listView.setAdapter(adapter);
	}

	@Override
	public void onActionReceived(Context arg0, Intent dataIntent) {
        if(dataIntent==null){return;}
		String broadcastAction = dataIntent.getAction();
		if(broadcastAction.equals("NutritionFragmentChanged")){
			requestNutritionData();	
		}				
	}

	//加载营养成分分组
	public void loadGroups(String jsonGroups){
		// The row list is cleared in place before parsing, so a reply that parses to null leaves
		// an empty list. For example, groups of 3 items and 2 items give 2 header rows plus 5 item
		// rows, 7 rows in all.
		if(dietItems!=null){
			dietItems.clear();
		}
		DailyNutrition tempObj = new DailyNutrition();
		groups=(List<DailyNutrition>)tempObj.lookup(jsonGroups);
		if(groups==null){return;} 
		groupNames = new String[groups.size()];
		for(int i=0;i<groups.size();i++){
			//组名
			groupNames[i]=groups.get(i).getGroupName();
			//添加到列表中去item
			DayDietElementClassifyEntity itemEntity = new DayDietElementClassifyEntity();
			itemEntity.setProjectName(groupNames[i]);
			itemEntity.setAdviceForValue("");
			// Header rows carry the group name, an empty advice and the label 含量 where item rows
			// hold a value.
			itemEntity.setValue("含量");
			itemEntity.setEnabled(true);
			dietItems.add(itemEntity);
			//下面的子项
			for(int j=0;j<groups.get(i).getItems().size();j++){
			dietItems.add(groups.get(i).getItems().get(j));
			}
		}
	}
	public void initViews(){
		// getArguments() must be non-null here. A missing or empty date becomes an empty string,
		// so the request then carries date= with no value.
		date=getArguments().getString("date");
		if(date==null || date.equals("")){
		   date ="";
		}
		listView = (ListView)rootView.findViewById(R.id.NutritionFragmentView);
		groups = new ArrayList<DailyNutrition>();
		hostContext = getActivity();
		dietItems= new ArrayList<DayDietElementClassifyEntity>();
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		hostContext = activity;
		registerActionReceiver(activity,"NutritionFragmentChanged");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		      rootView=inflater.inflate(R.layout.nutritionfragment_listview,null);
			  return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setUpArguments();
		requestNutritionData();
	}
	private void setUpArguments(){};
	public void requestNutritionData(){
           String params = "date="+date+"&illnessID="+ApiUrls.illnessId;
           String netUrl = ApiUrls.getNutrientsDayUrl() + params;
		   // Code 2 routes the reply to the handler branch that rebuilds the list.
		   RequestHelper.getWithHandler(netUrl, messageHandler, 2);
	}

	@Override
    public void onDetach() {
		super.onDetach();
		// Unregisters with hostContext, the same context that onAttach registered with.
		unregisterActionReceiver(hostContext);
    }
}
