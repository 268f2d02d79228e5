/*
 * Shows the patient's medication list, with a reminder button on each drug and a daily-reminder
 * switch. onCreateView inflates the root view; onActivityCreated then finds the views, wires the
 * listeners and calls refreshData. For users who are neither guests nor unbound patients,
 * refreshData requests the medicine list with message code 2. messageHandler parses that reply,
 * sets the switch, and fills the list through onInitView; code 3 messages become toasts. Sliding
 * the switch posts the daily-reminder flag, and a resume after a pause reloads the list.
 */
package com.obvomex.data.usedrug;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.UserStatusHelper;
import com.obvomex.frame.Base.MBRSBaseFragment;
import com.obvomex.frame.UIFrame.SlideSwitch;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;
import com.obvomex.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用药页面fragment。
 * 
 */
public class PageDataUseDrugFragment extends MBRSBaseFragment implements SlideSwitch.OnSlideListener {
	private ListView drugListView;
	private Button historyButton;
	private Context activity;
	/**
	 * Static, so every instance of this fragment shares one value. The latest list reply sets it,
	 * and a tap on the switch reads it.
	 */
	private static boolean hasPrescriptionData = false;
	
	private SlideSwitch remindSwitch;
	private RelativeLayout remindLayout;
	/**
	 * Set on a resume after a pause; cleared after the reminder flag is posted without a null or
	 * "false" reply.
	 */
	private boolean needsRefresh = true;
	private List<UseDrugInfo> useDrugItems;
	
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// A null or "false" payload drops the message for both codes, including a code 3 text.
			if (result == null || result.equals("false")) {
				return;
			}
			
			if (msg.what == 2) {
				PatientRecord usedDrugDetail = (PatientRecord) ResponseParser.parseUseDrugFirst((String) msg.obj);
				
				// With no parsable detail the switch is made unslideable, so reminders cannot be
				// toggled without prescription data; the server's reminder setting is left alone.
				if (usedDrugDetail == null) {
					hasPrescriptionData = false;
					remindSwitch.setSlideable(false);
					return;
				}
				hasPrescriptionData = true;
				remindSwitch.setSlideable(true);
				
				// A second field of "1" turns the switch on, and any other value turns it off; a
				// null value throws.
				if (usedDrugDetail.getSecond().equals("1")) {
					remindSwitch.setState(true);
				} else {
					remindSwitch.setState(false);
				}
			
				useDrugItems = usedDrugDetail.getItems();
				
				// A null item list and an empty one each post a code 3 text back to this handler
				// and leave the list view as it was.
				if (useDrugItems == null) {
					DialogManager.sendHandlerMessage(messageHandler, "网络链接失败了。。。", 3);
					return;
				}
				
				if (useDrugItems.size() == 0) {
					DialogManager.sendHandlerMessage(messageHandler, "当前无数据", 3);
					return;
				}
				
				// Reached only when the reply holds at least one drug.
				onInitView();
			} else if(msg.what == 3) {

				ToastUtil2.show((String) msg.obj, 0);
			}
		}
	};
	
	public void refreshData() {
		updateHistoryButton();
	}
	
	/**
	 * Posts the illness id with isR set to value, "1" for on and "0" for off. A null reply posts a
	 * system-error toast and "false" a request-failed toast; otherwise the reply is parsed and
	 * needsRefresh is cleared.
	 */
	public void submitRemindFlag(String value) {

		ContentValues values = new ContentValues();
		values.put("illnessID", ApiUrls.illnessId);
		values.put("isR", value);
		RequestHelper.postParams(ApiUrls.getSetDailyReminderUrl(), values, new HttpUtil.StringCallback() {
			
			@Override
			public void onRequestComplete(String result) {
				if (result == null) {
					DialogManager.sendHandlerMessage(messageHandler, getString(R.string.manbu_sys_error), 3);
				}else if (result.equals("false")){
					DialogManager.sendHandlerMessage(messageHandler, "请求失败~", 3);
				}else {
					ResponseParser.getStringValue(result);
					if (needsRefresh) {
						needsRefresh = false;
					}	
				}
			}
		});
	}
	
	@Override
	public void onInitView() {
		super.onInitView();
        // Each call sets a new adapter over the current useDrugItems, so the rows match the latest
        // reply; each row inflates data_use_drugitem.
        drugListView.setAdapter(new BaseListAdapter<UseDrugInfo>(useDrugItems, activity,R.layout.data_use_drugitem){

		        @Override
		        public void convert(ViewHolder holder, final UseDrugInfo drugInfo,int position) {
		            TextView drugNameTextView = (TextView)holder.getView(R.id.data_drugName);
		            TextView MedicationTextView = (TextView)holder.getView(R.id.data_usedrug_usage);
		            TextView dosageTextView = (TextView)holder.getView(R.id.data_usedrug_frequency);
		            TextView jiLiangTextView = (TextView)holder.getView(R.id.data_userdrug_dosage);
		            TextView setReminding = (TextView)holder.getView(R.id.data_usedrugsetReminding);
		           
		           drugNameTextView.setText("药名：" + drugInfo.getDrugName());
	    		   dosageTextView.setText("频率:" + drugInfo.getFrequency());
	               MedicationTextView.setText("用法 :"+ drugInfo.getUsage());
	               jiLiangTextView.setText("剂量:" + drugInfo.getDosage() + " " + drugInfo.getUnit());	
	             
	               // A set flag of "1" shows the set label in white on the open color; any other
	               // value shows the set-reminder label in gray on the uneditable drawable. A null
	               // flag throws.
	               if (drugInfo.getSetFlag().equals("1")) {
	            	   setReminding.setText("已设置");
	            	   setReminding.setTextColor(activity.getResources().getColor(R.color.white));
	            	   setReminding.setBackgroundColor(activity.getResources().getColor(R.color.slideview_open_color));
	               }else {
	            	   setReminding.setText("设置提醒");
	            	   setReminding.setTextColor(activity.getResources().getColor(R.color.gray));
	            	   setReminding.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.data_use_drug_uneditable));
				   }
	               // 0 is View.VISIBLE.
	               setReminding.setVisibility(0);
	               // A tap opens the reminder settings screen, passing this drug's id as
	               // "useDrugID" inside a Bundle under "settingDrugParam".
	               setReminding.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View view) {
						Intent intent = new Intent(activity, UseDrugSettingRemindActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("useDrugID", drugInfo.getUseDrugId());
						intent.putExtra("settingDrugParam", bundle);
						activity.startActivity(intent);
					 }
	               });
		        }
				
				
            
		    });
		
	}
	@Override
	public void onPostInit() {
        super.onPostInit();
        // Needs initViews first, since historyButton and remindSwitch are assigned there.
        historyButton.setOnClickListener(this);
        // The slide listener leads to onOpened and onClosed. The click listener lets onClick warn
        // when there is no prescription data.
        remindSwitch.setSlideListener(this);
        remindSwitch.setOnClickListener(this);
        View addDrugButton = rootView.findViewById(R.id.addDrugButton);
        addDrugButton.setVisibility(View.VISIBLE);
        addDrugButton.setOnClickListener(this);
	}

	/**
	 * Guests and unbound patients only get the history button hidden and no request is sent, so
	 * their list stays empty. Everyone else triggers the request whose reply reaches
	 * messageHandler as code 2.
	 */
	public void updateHistoryButton() {
		if (UserStatusHelper.isGuest()) {
			historyButton.setVisibility(View.GONE);
			return;
		} else if (UserStatusHelper.isPatientUnbound()) {
			historyButton.setVisibility(View.GONE);
			return;
		} else { 
			RequestHelper.getWithHandler(ApiUrls.getUseMedicineListUrl() + ApiUrls.illnessId, messageHandler, 2);
		}
	}
	
	/**
	 * Needs rootView from onCreateView. The list view has no adapter until a reply with at least
	 * one drug arrives.
	 */
	public void initViews() {
		 useDrugItems = new ArrayList<UseDrugInfo>();
		 activity = getActivity();	 
		 drugListView = (ListView)rootView.findViewById(R.id.useDrugListView);
		 ECApplication.getInstance().addActivity(getActivity());
		 historyButton = (Button)rootView.findViewById(R.id.manbu_findHistoryRecordBtn);
		 remindLayout = (RelativeLayout) rootView.findViewById(R.id.RemindEveryDayLayout);
		 historyButton.setVisibility(View.VISIBLE);
		 
		 setupTouchToHideKeyboard(getActivity().getWindow(), activity);
		 remindSwitch = (SlideSwitch) rootView.findViewById(R.id.RemindEveryDaySlideView);
		 rootView.findViewById(R.id.setUserDrugRemindActionBar).setVisibility(View.GONE);	 
	}

	/**
	 * Opening the switch sends "1" and closing it sends "0".
	 */
	@Override
	public void onOpened() {
		submitRemindFlag("1");
	}

	@Override
	public void onClosed() {
		submitRemindFlag("0");
	}

	/**
	 * Set in onCreateView and read by initViews and onPostInit.
	 */
	private View rootView = null;
	private Bundle pendingBundle = null;
	private boolean isLoading = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initViews must come before onPostInit and refreshData, because both use the views it
		// finds.
		initViews();
		
		onPostInit();
		
		refreshData();
		
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId())  {
			case R.id.manbu_findHistoryRecordBtn:
				  Intent intent = new Intent(getActivity(),UseDrugHistoryActivity.class);
				  startActivity(intent);
			      break;  
			case R.id.addDrugButton:
				  startActivity(new Intent(getActivity(), SwipeBackAddDrugActivity.class));
				  break;
			case R.id.RemindEveryDaySlideView:
				// Only shows a warning; the handler has already made the switch unslideable in
				// this case.
				if (hasPrescriptionData == false) {
					DialogManager.sendHandlerMessage(messageHandler, "无法提醒，因为没有设置用药处方数据", 3);
				}
				break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("页面加载：", "PageDataUseDrugFragment");
		rootView = inflater.inflate(R.layout.data_usedraglayout, null);		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// paused is inherited. Only a resume after a pause marks a refresh and reloads; the first
		// load comes from onActivityCreated.
		if (paused) {
			needsRefresh = true;
			updateHistoryButton();
		}
	}

}
