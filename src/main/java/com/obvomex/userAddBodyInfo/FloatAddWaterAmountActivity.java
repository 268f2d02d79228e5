/*
 * Shows a floating screen for entering a patient's water intake, either as one 24-hour total or as
 * a single drink added to the total already recorded, and posts the value to the server. onCreate
 * reads the record and prior total from the intent, then finds the views, attaches listeners and
 * shows the 24-hour layout. A delayed message then switches to the mode stored in
 * ApiUrls.platform. The keyboard's submit button checks the value against threshold ranges, asks
 * for confirmation if needed and calls submitRecord. messageHandler receives the server's reply
 * and finishes the activity with the updated record.
 */
package com.obvomex.userAddBodyInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.UserStatusHelper;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userAddBodyInfo.alert.BodyInfoThreshold;
import com.obvomex.util.DialogManager;
import com.obvomex.util.PhoneValidator;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.KanXueCustomKBDView;
import com.obvomex.views.KanXueKeyBoardTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatAddWaterAmountActivity extends FloatBaseActivity {
	
	private Button allHoursButton,recordByTimesButton;
	/**
	 * 0 is the 24-hour total mode and 1 is record-by-times; submitRecordWay maps these to way "1"
	 * and "2".
	 */
	private   int currentMode=0;
	private View allWaterLayout,recordWaterLayout;
	private View twentyFourHourLayout;
	private Context activityContext;
	private KanXueKeyBoardTextView addWaterInput,allWaterInput,allHourWaterInput;
	private KanXueCustomKBDView keyBoardView;
	/**
	 * initialValue is the text shown when the screen opened, and comparing against it detects
	 * unsaved edits. currentValue holds the last value read for saving and is written into the
	 * record on success.
	 */
	String initialValue="",currentValue = "";
	/**
	 * What codes handled by messageHandler: the first tags the way-update reply, and the other two
	 * trigger the mode switches.
	 */
	public int wayRequestCode = 1024;
	public int showAllHourModeMsg = 1025;
	public int showRecordModeMsg = 1026;
	/**
	 * Total already recorded before this screen opened; in record-by-times mode each typed amount
	 * is added to it. Being static, it is shared by every instance.
	 */
	private static float allWaterValue = 0;
	private HealthRecord pageRecord = null;
	/**
	 * Threshold ranges for the daily total and for a single drink, filled in onAttachedToWindow;
	 * until then the checks receive null.
	 */
	String[] allWaterRanges = null;
	String[] recordWaterRanges = null;
	private KanXueKeyBoardTextView[] keyboardViews = null;
	private String recordDate = null;
	
	/**
	 * Stores the mode code in the static ApiUrls.platform, which the screen reads on start and in
	 * submitRecordWay, and also in preferences.
	 */
	public static void saveWaterRecordMode(Context con, String mode) {
		ApiUrls.platform = mode;
		PrefsUtil.put(con, "WaterRecordPreference", mode);
	}
	
	/**
	 * Posts the running total from allWaterInput (prior total plus the new amount); the typed
	 * amount is only checked to be numeric. An unchanged total is reported by toast and nothing is
	 * sent.
	 */
	private void saveTimesRecord(){
		currentValue= allWaterInput.getText().toString();
		String addWater = addWaterInput.getText().toString();
		if(initialValue.equals(currentValue)){
			DialogManager.sendHandlerMessage(messageHandler, "您似乎什么都没有改变......", msgToast);
		}else if(PhoneValidator.isNumber(currentValue) && PhoneValidator.isNumber(addWater)){
			String params = "illnessID=" + ApiUrls.illnessId + "&value=" + currentValue + "&date=" + recordDate;
			DialogManager.showLoadingDialog(activityContext, R.layout.mbrs_loading_layout, "正在保存中");
			RequestHelper.postStringWithHandler(ApiUrls.getAddDrinkWaterUrl(), params, messageHandler, msgNone);
		}else {
			ToastUtil2.show("您输入的数字格式不正确，请重新输入。");
		}
	}
	
	/**
	 * Works like saveTimesRecord but posts the 24-hour field's value directly; the reply comes
	 * back to messageHandler as msgNone.
	 */
	private void saveAllWaterRecord(){
		currentValue= allHourWaterInput.getText().toString();
		if(currentValue.equals(initialValue)){
			DialogManager.sendHandlerMessage(messageHandler, getResources().getString(R.string.float_no_changed_info), msgToast);
		} else if(PhoneValidator.isNumber(currentValue)) {
			DialogManager.showLoadingDialog(activityContext, R.layout.mbrs_loading_layout, "正在保存中");
			String params = "illnessID=" + ApiUrls.illnessId + "&value=" + currentValue + "&date=" + recordDate;
			RequestHelper.postStringWithHandler(ApiUrls.getAddDrinkWaterUrl(), params, messageHandler, msgNone);
		} else {
			ToastUtil2.show("您输入的数字格式不正确，请重新输入。");
		}
	}
	
	/**
	 * Sends the chosen mode to the server only when it differs from ApiUrls.platform. It is saved
	 * locally first, so a second submit in the same mode sends nothing. Example: currentMode 1
	 * with platform "1" sends way "2".
	 */
	private void submitRecordWay(){
		String way;
		if(currentMode == 0){
			way = "1";
		}else{
			way = "2";
		}
		if(!ApiUrls.platform.equals(way)){
			//保存相关设置信息 
			saveWaterRecordMode(activityContext, way);
			String params = "illnessID=" + ApiUrls.illnessId + "&way=" + way;
			RequestHelper.postStringWithHandler(ApiUrls.getUpdateAddDrinkWaterWayUrl(), params, messageHandler, wayRequestCode);
		}
	}
	
	/**
	 * Needs pageRecord to be set, because the date text comes from it; the close button replaces
	 * the back button and is sized to 100x45 dp.
	 */
	private void setupActionBar(){
		initViews((RelativeLayout) findViewById(R.id.float_water_actionbar));
		setDateText(pageRecord.getRecordDateText());
		setDateTextColor(getResources().getColor(R.color.adddialysis_title_color));
		setTitleText("饮水量");
		setActionBarBackground(R.drawable.float_activity_top_bar);
		setTitleColor(getResources().getColor(R.color.adddialysis_title_color));
		operateButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		operateButton.setText(null);
		operateButton.setBackgroundResource(R.drawable.ic_close_float_action);
		LayoutParams lp = (LayoutParams) operateButton.getLayoutParams();
		lp.height = dpToPx(this, 45);
		lp.width = dpToPx(this, 100);
		operateButton.setLayoutParams(lp);
	}
	
	/**
	 * Selects 24-hour mode: only the 24-hour input is visible and bound to the custom keyboard,
	 * and currentMode becomes 0, which the submit and close handlers read.
	 */
	private  void showAllHourMode(){
		allHoursButton.setBackgroundColor(getResources().getColor(R.color.adddialysis_item_back_color));
		recordByTimesButton.setBackgroundResource(R.drawable.manbu_patient_bottommenu);
		twentyFourHourLayout.setVisibility(View.VISIBLE);
		allHoursButton.setTextColor(Color.WHITE);
		recordByTimesButton.setTextColor(getResources().getColor(R.color.manbuDefaultTextColor));
		
		recordWaterLayout.setVisibility(View.GONE);
		allWaterLayout.setVisibility(View.GONE);
		keyboardViews = new KanXueKeyBoardTextView[1];
		keyboardViews[0] = allHourWaterInput;
		keyBoardView.setTextViews(keyboardViews);
		keyBoardView.refreshCurrentView();
		currentMode = 0;
	}
	
	/**
	 * Selects record-by-times mode: the single-drink input gets the keyboard and the read-only
	 * total field is shown; currentMode becomes 1.
	 */
	private  void showRecordByTimesMode(){
		allHoursButton.setBackgroundResource(R.drawable.manbu_patient_bottommenu);
		recordByTimesButton.setBackgroundColor(getResources().getColor(R.color.adddialysis_item_back_color));
		twentyFourHourLayout.setVisibility(View.GONE);
		recordByTimesButton.setTextColor(Color.WHITE);
		allHoursButton.setTextColor(getResources().getColor(R.color.manbuDefaultTextColor));
		recordWaterLayout.setVisibility(View.VISIBLE);
		allWaterLayout.setVisibility(View.VISIBLE);		
		keyboardViews = new KanXueKeyBoardTextView[1];
		keyboardViews[0] = addWaterInput;
		keyBoardView.setTextViews(keyboardViews);
		keyBoardView.refreshCurrentView();
		currentMode = 1;
	}
	
	@Override
	public  void setClickListeners(){
		super.setClickListeners();
		allHoursButton.setOnClickListener(this);
		recordByTimesButton.setOnClickListener(this);
		// Mirrors the 24-hour value into allWaterInput, then warns when checkValue rates it 0.
		// Non-numeric text, such as an empty field, throws in parseFloat and is only logged.
		allHourWaterInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				allWaterInput.setText(allHourWaterInput.getText().toString());
				float val = 0;
				try {
					val = Float.parseFloat(s.toString());
					if(BodyInfoThreshold.getInstance().checkValue(allWaterRanges, val) == 0){
						BodyInfoThreshold.getInstance().showDialog(activityContext, "提示","24小时饮水量异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		addWaterInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the total in allWaterInput as the typed amount plus allWaterValue,
				// with an empty field counting as 0. Example: allWaterValue 800 and a typed 250
				// give "1050.0". The typed amount alone is then checked against the single-drink
				// ranges.
				float val = 0;
				try {
					String allWStr = addWaterInput.getText().toString();
					float allW = Float.parseFloat(TextUtils.isEmpty(allWStr) ? "0" : allWStr);
					allW += allWaterValue;
					allWaterInput.setText(allW + "");
					try {
						val = Float.parseFloat(s.toString());
						if(BodyInfoThreshold.getInstance().checkValue(recordWaterRanges, val) == 0){
							BodyInfoThreshold.getInstance().showDialog(activityContext, "提示","单次饮水量数据异常");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	

	/**
	 * Passes errorCode as the result code; only 1, meaning a successful save, copies currentValue
	 * into the record. The record and the message travel back in the intent.
	 */
	void finishWithResult(Integer errorCode,String msg){
		Intent resultIntent = new Intent();
		if(1 == errorCode.intValue()){
			pageRecord.setWaterIntake(currentValue);
		}
		resultIntent.putExtra("pageDataRecordEntity", pageRecord);
		resultIntent.putExtra("msg", msg);
		setResult(errorCode,resultIntent);
	}
	
	/**
	 * Runs on the main thread and handles the save reply, the toasts, the way-update reply and the
	 * delayed mode switches.
	 */
	private Handler messageHandler = new Handler(){
  		@Override
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			if(msg.what == msgNone){
  				DialogManager.dismissProgressDialog();
  				try {
					String result = (String) msg.obj;
					// A return of 0 stops processing here and leaves the screen open.
					if(UserStatusHelper.handleLimitResponse(result) == 0)
					    return;
					JSONObject json = new JSONObject(result);
					int res = Integer.parseInt(json.getString("result"));
  					// Only result 1 counts as success and closes the screen with result code 1;
  					// any other result leaves it open for another try.
  					if(res == 1){
  						DialogManager.sendHandlerMessage(messageHandler, "提交成功~", msgToast);
  						finishWithResult(1,"");
  						finish();
  						return;
  					}else {
  						DialogManager.sendHandlerMessage(messageHandler, "提交失败~", msgToast);
  						return;
  					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogManager.sendHandlerMessage(messageHandler, "提交失败~", msgToast);
				}
  			}
  			if(msg.what == msgToast){//提示
  				String alertStr = (String) msg.obj;
  				ToastUtil2.show(alertStr);
  			}
  			// The way-update reply needs no handling.
  			if(msg.what == wayRequestCode){//请求更新默认设置
  				
  			}
  			if(msg.what == showAllHourModeMsg){
  				showAllHourMode();
  			}
  			if(msg.what == showRecordModeMsg){
  				showRecordByTimesMode();
  			}
  		}
  	};


  	/**
  	 * Called first from onCreate. It finds the views and wires the keyboard, and it must run
  	 * before setClickListeners and setupDefaultState, which use these fields.
  	 */
  	@Override
	public void applyRefreshListener(){
		ECApplication.getInstance().addActivity(this);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setupActionBar();
		currentMode = 0;
		activityContext = this;
		recordDate = pageRecord.getRecordDate();
		keyBoardView= (KanXueCustomKBDView) findViewById(R.id.keyBoardView);
		allWaterInput = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardAllWater);
		allWaterInput.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		allWaterInput.setFocusable(false);
		addWaterInput = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardAddWaterCount);
		addWaterInput.setCancleIconVisible(false);
		allHourWaterInput = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardAllHourWater);
		allHourWaterInput.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		allHourWaterInput.setCancleIconVisible(false);
		addWaterInput.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		
		// All three inputs are registered here; the mode methods later narrow this to the one
		// editable field.
		keyboardViews = new KanXueKeyBoardTextView[3];
		keyboardViews[0] = allHourWaterInput;
		keyboardViews[1] = allWaterInput;
		keyboardViews[2] = addWaterInput;
				
		keyBoardView.setTextViews(keyboardViews);
		keyBoardView.setOnSubmmitClickListener(new View.OnClickListener() {

	    	@Override
	    	public void onClick(View v) {
				try {
					String msgContent;
					if(currentMode == 0){
					    currentValue = allHourWaterInput.getText().toString();
					    msgContent = "24总饮水量数据异常，是否确定保存？";
					} else {
				        currentValue = addWaterInput.getText().toString();
				        msgContent = "分次记录总饮水量数据异常，是否确定保存？";
					}
					// result starts at 1, so an empty field skips the range check and submits
					// directly. A checkValue result of 0 or -1 asks for confirmation instead: "修改"
					// closes the dialog, and "保存" submits anyway.
					int result = 1;
					if(!TextUtils.isEmpty(currentValue)){
						float val = Float.parseFloat(currentValue);
						result = BodyInfoThreshold.getInstance().checkValue(
						        currentMode == 0 ? allWaterRanges : recordWaterRanges, val);
						
					}
					if(result != 0 && result != -1){
						submitRecord();
					} else{
				        BodyInfoThreshold.getInstance().showDialog(activityContext, "提示",msgContent, new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
							    dialog.dismiss();
						    }
					    }, "修改", new DialogInterface.OnClickListener() {
						
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
							    dialog.dismiss();
							    submitRecord();
						    }
					    }, "保存");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
		});

		keyBoardView.refreshCurrentView();
		allWaterLayout = findViewById(R.id.float_allWater_layout);
		recordWaterLayout  = findViewById(R.id.float_Water_layout);
		twentyFourHourLayout = findViewById(R.id.float_twentyFourHourWater_layout);


		allHoursButton = (Button) findViewById(R.id.allHoursWaterCount);
		recordByTimesButton = (Button) findViewById(R.id.recordByTimes);
		backText = (TextView) findViewById(R.id.transparent_part);
		backText.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Posts the switch to the stored mode 100 ms later, so it runs after setupDefaultState has
		// shown the 24-hour layout. "1" selects 24-hour mode, and any other value selects
		// record-by-times.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(ApiUrls.platform.equals("1"))
					messageHandler.sendEmptyMessageDelayed(showAllHourModeMsg, 100);
				else
					messageHandler.sendEmptyMessageDelayed(showRecordModeMsg, 100);
			}
		}).start();
	}
	
	/**
	 * Saves in the current mode, then reports the mode if it changed; the way request is sent
	 * without waiting for the save reply.
	 */
	void submitRecord(){
		if (currentMode == 0) {
			saveAllWaterRecord();
		} else {
			saveTimesRecord();
		}
		submitRecordWay();
	}
	
	@Override
	public void setupDefaultState(){
		allHoursButton.setBackgroundColor(getResources().getColor(R.color.adddialysis_item_back_color));
		recordByTimesButton.setBackgroundResource(R.drawable.manbu_patient_bottommenu);
		allHoursButton.setTextColor(Color.WHITE);
		twentyFourHourLayout.setVisibility(View.VISIBLE);

		recordWaterLayout.setVisibility(View.GONE);
		allWaterLayout.setVisibility(View.GONE);
		keyboardViews = new KanXueKeyBoardTextView[1];
		keyboardViews[0] = allHourWaterInput;
		keyBoardView.setTextViews(keyboardViews);
		keyBoardView.refreshCurrentView();
		allHourWaterInput.setText(allWaterValue + "");
		initialValue = allHourWaterInput.getText().toString();
	}
	
  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.float_add_water_layout);
  		Intent intent = getIntent();
  		if(intent == null)
  			finish();
  		else {
  			// The later setup reads the record's dates, so the intent has to carry it.
  			pageRecord = intent.getParcelableExtra("pageDataRecordEntity");
  			allWaterValue = intent.getFloatExtra("allWaterValue", 0);
  			applyRefreshListener();
			setClickListeners();
			setupDefaultState();
  		}
  	}
  	
  	@Override
  	public void onAttachedToWindow() {
  		super.onAttachedToWindow();
  		// The range names select thresholds for the daily total and for a single drink; the text
  		// watchers and the submit check read these arrays.
  		allWaterRanges = BodyInfoThreshold.getInstance().getRange("drinkWaterAll");
  		recordWaterRanges = BodyInfoThreshold.getInstance().getRange("drinkWaterOne");
  	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.allHoursWaterCount:
			showAllHourMode();
			break;
		case R.id.recordByTimes:
			showRecordByTimesMode();
			break;
		// Closing compares the shown value with initialValue. In record-by-times mode that value
		// is the running total, so any typed amount counts as a change. A change prompts to save:
		// "sure" reruns the keyboard submit with its threshold check, and "cancel" finishes with
		// result 0.
		case R.id.manbu_operateBtn:
		case R.id.transparent_part:
			String value;
			if(currentMode == 0){
				value = allHourWaterInput.getText().toString();
			}else{
				value = allWaterInput.getText().toString();
			}
			if(TextUtils.isEmpty(value) && TextUtils.isEmpty(initialValue)){
				finishWithResult(0,"");
  				finish();
			}
			
			if(!value.equals(initialValue)){
				DialogManager.showDualButtonDialog("注意!", "您有修改的数据未保存!", activityContext, "关闭", "保存", new ObjectCallback() {
					
					@Override
					public void onResult(String result) {
						if(result.equals("sure")){
							keyBoardView.submitButton.performClick();
						}else if(result.equals("cancel")){
							finishWithResult(0,"");
			  				finish();
						}
					}

					@Override
					public void onObjectResult(Object msg) {
						
					}
				});
			} else {
				finishWithResult(0,"");
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the close button, so unsaved changes get the same prompt.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			operateButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
