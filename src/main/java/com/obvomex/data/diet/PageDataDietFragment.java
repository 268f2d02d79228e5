/*
 * Shows the patient's diet plan list beneath two fixed header rows: a summary header and a section
 * header. A floating bar appears once the summary has scrolled away. The reply to the
 * illness-specific diet request is parsed into DietPlan entries, and only the first entry supplies
 * both the list rows and the summary texts. Tapping a row opens the day menu for that row's date,
 * and the 添加 button opens the add screen. Returning from either screen, or a
 * pageDietFragmentChanged broadcast, reloads the data. Guests and patients with no binding get no
 * views, listeners or request.
 */
package com.obvomex.data.diet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.UserStatusHelper;
import com.obvomex.frame.Base.MBRSBaseFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class PageDataDietFragment extends MBRSBaseFragment {
	private View rootView = null;
	
	private Context hostContext;
	//头部专门的布局对象
	private LinearLayout headerLayout;
	private LinearLayout sectionLayout;
	private LinearLayout floatLayout;
	//顶部浮动条需要显示的信息
	private TextView stageText,weightText,fatText,suggestionText;
	private ListView dietListView;
	final int stateOne=1,stateTwo=2;
	//饮食数据的适配器
	private DayDietAdapter dietAdapter;
	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==2){	
				//添加
				if(dietDays!=null) dietDays.clear();
				String tempResult = (String)msg.obj;
				if(!RequestHelper.isValid(tempResult)){ return; }
				DietPlan dp = new DietPlan();
				dietDays =  (List<DietPlan>)DietPlan.lookup(tempResult);
				if(dietDays==null || dietDays.isEmpty()){ return; }
				// Only the first plan is shown: its diet items become the list rows. Its dialysis
				// method id, BMI, recommended calories and recommended protein fill the four
				// summary texts, in that order.
				dietAdapter = new DayDietAdapter(hostContext, dietDays.get(0).getDietItems());
				dietListView.setAdapter(dietAdapter);
				//填写顶部滑动条需要显示的数据
				stageText.setText(dietDays.get(0).getDialysisMethodId());
				weightText.setText(dietDays.get(0).getBmi());
				fatText.setText(dietDays.get(0).getRecommendCalories());
				suggestionText.setText(dietDays.get(0).getRecommendProtein());
			}
			if(msg.what==3){
				String errorMsg = (String)msg.obj;
				Toast.makeText(hostContext,errorMsg,Toast.LENGTH_LONG).show();
			}
		}
	};
      /**
       * 饮食列表
       */
	private List<DietPlan> dietDays;
	
	/**
	 *请求饮食数据 
	 */
	public void requestDietData(){
		String netUrl ="";
		netUrl =ApiUrls.getDietDetailsListUrl()+ApiUrls.illnessId;
		RequestHelper.getWithHandler(netUrl, messageHandler, 2);
	}
	@Override
	public void onActionReceived(Context arg0, Intent dataIntent) {
		if(dataIntent==null){return;}
		String broadcastAction = dataIntent.getAction();
		if(broadcastAction.equals("pageDietFragmentChanged")){
			//触发事件请求网络数据
			   requestDietData();
		}
	 }
     /**
      * 监听列表子项点击和滑动事件
      */
	@Override
	public void onPostInit(){
		super.onPostInit();
		dietListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View childView, int position,
					long arg3) {	
				try {
				       Intent mainIntent = new Intent(new Intent(hostContext, SwipeBackTodayYinShiMenu.class));
			           // Positions 0 and 1 are the two header views, so a tap at position 5 reads
			           // diet item 3.
			           mainIntent.putExtra("date", dietDays.get(0).getDietItems().get(position-2).getDate());
			           startActivityForResult(mainIntent, 1);
				    } catch (Exception e) {
					// Any failure, such as an empty plan list, reloads the data and logs instead
					// of opening the screen.
					requestDietData();
					ErrorLogger.logWithContext(hostContext, "获取列表项信息失败!");
				 }
			}
		});

		dietListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			// A firstVisibleItem of 1 or more means the summary header at position 0 has scrolled
			// off, so the floating bar takes its place. Scrolling back to the top hides the bar
			// again.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				//滑动到第一行的时候开始显示浮动条
				if(firstVisibleItem>=1) floatLayout.setVisibility(View.VISIBLE);
				else { floatLayout.setVisibility(View.GONE); }
			}
		});	
	}
    /**
     * 初始化界面布局信息
     */
	public void initViews(){
		dietListView = (ListView)rootView.findViewById(R.id.data_yinshiRecordView);
		dietDays=new ArrayList<DietPlan>();
		hostContext  = getActivity();
		headerLayout= (LinearLayout)LayoutInflater.from(hostContext).inflate(R.layout.data_diet_header_layout, null);	
		sectionLayout= (LinearLayout)LayoutInflater.from(hostContext).inflate(R.layout.data_diet_section_layout,null);
		floatLayout =(LinearLayout)rootView.findViewById(R.id.floatLayoutView);
		//禁止滑块布局的点击事件
		floatLayout.setOnClickListener(null);
		// The list carries its own header below; the layout's copy serves SwipeBackDataYinShiActivity.
		rootView.findViewById(R.id.data_yinshiHeaderView).setVisibility(View.GONE);
		Button addButton = (Button) rootView.findViewById(R.id.manbu_operateBtn);
		addButton.setVisibility(View.VISIBLE);
		addButton.setText("添加");
		addButton.setOnClickListener(this);
		//初始化滑动条布局的控件
		stageText = (TextView) headerLayout.findViewById(R.id.patientStageSectionLayout).findViewById(R.id.stageSectionContent);
		weightText = (TextView) headerLayout.findViewById(R.id.patientTiZhongLayout).findViewById(R.id.tiZhongContent);
		fatText = (TextView) headerLayout.findViewById(R.id.patientSignLayout).findViewById(R.id.zhiFangContent);
		suggestionText = (TextView) headerLayout.findViewById(R.id.patientPatientLayout).findViewById(R.id.patientSugesstionContent);
		// Both headers are added before the first reply sets an adapter. Passing false for
		// isSelectable keeps taps on them from being delivered as item clicks.
		dietListView.addHeaderView(headerLayout,null, false);
		dietListView.addHeaderView(sectionLayout,null,false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//游客
		if(UserStatusHelper.isGuest() || UserStatusHelper.isPatientUnbound()){
			return;	
		}
		initViews();
		onPostInit();
	     //网络请求
		requestDietData();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.i("页面加载：", "PageDataDietFragment");	
		rootView=inflater.inflate(R.layout.data_yinshimain_layout,null);
		return rootView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the day menu screen, and only result code 2 from it triggers a reload.
		if(requestCode==1){
			if(resultCode==2){
				//刷新饮食记录数据
				   requestDietData();
			}
		}
		// Code 6 is the 添加 screen; the list is reloaded whatever it returns.
		if(requestCode==6) requestDietData();
	}

	@Override
    public void onAttach(Context context) {
		super.onAttach(context);
		// Registration happens on attach, before the guest check in onActivityCreated. onDetach
		// unregisters through the same getActivity() call.
		registerActionReceiver(getActivity(),"pageDietFragmentChanged");
    }
	@Override
	public void onClick(View view) {
        super.onClick(view);
		switch (view.getId()) {
		case R.id.manbu_operateBtn:
			 // Code 6 ties the add screen's result to the reload in onActivityResult.
			 startActivityForResult(new Intent(hostContext, SwipeBackAddYinShiMenuActivity.class), 6);
				break;
		default:
			break;
		}	
	}
  @Override
  public void onDetach() {
	  super.onDetach();
	  unregisterActionReceiver(getActivity());
  }      
}
