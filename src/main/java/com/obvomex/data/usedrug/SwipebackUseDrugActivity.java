/*
 * Shows the patient's medication prescription as a list, either the latest one from the server or
 * a past one chosen on the history screen. onCreate runs initViews, setClickListeners and
 * applyRefreshListener in that order. The latest prescription is fetched by requestPrescription,
 * and its reply reaches messageHandler, which sets the daily-reminder switch and hasPrescription
 * and then calls onInitData to bind the rows. Sliding the switch calls updateRemindState, whose
 * reply is shown as a toast through the same handler. Tapping a row's reminder label opens the
 * reminder setup screen for that drug's id.
 */
package com.obvomex.data.usedrug;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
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

@SuppressLint("HandlerLeak")
public class SwipebackUseDrugActivity extends SlidingBaseFragmentActivity implements SlideSwitch.OnSlideListener {

	private ListView drugListView;
	private SlideSwitch remindSwitch;
	private Button historyButton;
	// 适配器
	private UseDrugAdapter adapter;
	// 接收信息
	private List<UseDrugInfo> drugList;

	// 接收上下文
	private Context activityContext, adapterContext;
	/**
	 * True when the screen was opened from the history list; onResume then skips reloading, and
	 * the value is passed to UseDrugAdapter.
	 */
	private boolean historyMode = false;

	/**
	 * While true, the next completed reminder request shows no toast and clears the flag; onResume
	 * sets it again before each reload.
	 */
	private boolean ignoreFirstResult = true;
	// 网络数据连接结果处理
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String valueInfo = (String) msg.obj;
			// Any message whose payload is null or the literal "false" is dropped, for both
			// message codes, so such text is never shown as a toast either.
			if (valueInfo != null && !valueInfo.equals("false")) {
				if (msg.what == msgNone) {
					PatientRecord record = (PatientRecord) ResponseParser.parseUseDrugFirst((String) msg.obj);
					// 判断是否用药处方，无信息则提示
					if (record == null) {
						// No prescription record: the switch is locked so it cannot slide, and a
						// toast is queued on this same handler.
						hasPrescription = false;
						remindSwitch.setSlideable(false);
						DialogManager.sendHandlerMessage(messageHandler, getString(R.string.use_drug_no_last_prescription), msgToast);
						return;
					}

					hasPrescription = true;
					remindSwitch.setSlideable(true);
					// 初始化默认提醒按拄
					if (record.getSecond().equals("1"))
						remindSwitch.setState(true);
					else
						remindSwitch.setState(false);

					// 记录加入
					drugList = record.getItems();

					// A null item list and an empty one give different toasts; only a non-empty
					// list reaches onInitData.
					if (drugList == null) {
						DialogManager.sendHandlerMessage(messageHandler, "网络链接失败了。。。", msgToast);
						return;
					} else if (drugList.size() == 0) {
						DialogManager.sendHandlerMessage(messageHandler, "当前无数据", msgToast);
						return;
					} else {
						onInitData();
					}

				}
				if (msg.what == msgToast) {
					ToastUtil2.show((String) msg.obj, Toast.LENGTH_SHORT);
				}
			}
		};
	};

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		// 按钮
		historyButton.setOnClickListener(this);
		// Slide events carry the state change, while the click listener is only used to warn when
		// there is no prescription.
		remindSwitch.setSlideListener(this);
		remindSwitch.setOnClickListener(this);
	}

	private Intent intent = null;

	/**
	 * 更新提醒状态
	 * 
	 * @param remindState
	 */
	public void updateRemindState(final String remindState) {
		ContentValues params = new ContentValues();
		params.put("illnessID", ApiUrls.illnessId);
		params.put("isR", remindState);

		RequestHelper.postParams(ApiUrls.getSetDailyReminderUrl(), params, new HttpUtil.StringCallback() {
			@Override
			public void onRequestComplete(String result) {
				if (result == null) {
					DialogManager.sendHandlerMessage(messageHandler, getString(R.string.manbu_sys_error), msgToast);
					return;
				}

				if (result.equals("false")) {
					DialogManager.sendHandlerMessage(messageHandler, "请求失败~", msgToast);
				} else {
					String response = ResponseParser.getStringValue(result);
					// 是否第一次请求
					if (ignoreFirstResult) {
						ignoreFirstResult = false;
					} else {
						// Server value "0" always wins, whatever state was requested.
						if (response.equals("0")) {
							DialogManager.sendHandlerMessage(messageHandler, getString(R.string.change_useDrug_state_remind_false),
									msgToast);
						} else if (response.equals("1") && remindState.equals("1")) {
							DialogManager.sendHandlerMessage(messageHandler, getString(R.string.data_useDrug_open_remind), msgToast);
						} else {
							DialogManager.sendHandlerMessage(messageHandler, getString(R.string.data_useDrug_close_remind), msgToast);
						}
					}
				}
			}
		});
	}

	/**
	 * 特殊跳转位置处理
	 */
	public void applyRefreshListener() {
		// Reads both extras from the starting intent; "use_drug_title" selects a past record,
		// otherwise the latest prescription is requested.
		intent = getIntent();
		historyMode = intent.getBooleanExtra("use_drug_history", false);
		if (intent.getBooleanExtra("use_drug_title", false)) {
			// 历史数据
			drugList = UseDrugHistoryActivity.selectedRecord.getChildren();
			setTitleText(UseDrugHistoryActivity.selectedRecord.getTitle() + " 用药处方");
			adapter = new UseDrugAdapter(drugList, activityContext, historyMode);
			// For a past record the history button and the reminder row are hidden, so the switch
			// cannot be toggled from here.
			historyButton.setVisibility(View.GONE);
			drugListView.setAdapter(adapter);
			remindLayout.setVisibility(View.GONE);
		} else {
			// 最新数据
			requestPrescription();
		}
	}

	/**
	 * 初始化用药处方数据
	 */
	@Override
	public void onInitData() {
		super.onInitData();

		// Replaces whatever adapter was set before; convert fills one row of data_use_drugitem per
		// UseDrugInfo in drugList.
		drugListView.setAdapter(new BaseListAdapter<UseDrugInfo>(drugList, adapterContext, R.layout.data_use_drugitem) {
			@Override
			public void convert(ViewHolder holder, final UseDrugInfo info, int position) {
				TextView drugName = (TextView) holder.getView(R.id.data_drugName); // 药名
				TextView useDrugUsage = (TextView) holder.getView(R.id.data_usedrug_usage); // 用法
				TextView useDrugFreq = (TextView) holder.getView(R.id.data_usedrug_frequency); // 频率
				TextView useDrugNum = (TextView) holder.getView(R.id.data_userdrug_dosage);// 剂量
																						// 单位
				TextView settingRemind = (TextView) holder.getView(R.id.data_usedrugsetReminding);
				drugName.setText("药名：" + info.getDrugName());
				useDrugFreq.setText("频率:" + info.getFrequency());
				useDrugUsage.setText("用法 :" + info.getUsage());
				useDrugNum.setText("剂量:" + info.getDosage() + " " + info.getUnit());

				// 是否设置提醒
				if (info.getSetFlag().equals("1")) {
					settingRemind.setText("已设置");
					settingRemind.setTextColor(activityContext.getResources().getColor(R.color.white));
					settingRemind.setBackgroundColor(activityContext.getResources().getColor(R.color.slideview_open_color));
				} else {
					settingRemind.setText("设置提醒");
					settingRemind.setTextColor(activityContext.getResources().getColor(R.color.gray));
					settingRemind.setBackgroundDrawable(activityContext.getResources().getDrawable(
							R.drawable.data_use_drug_uneditable));
				}

				settingRemind.setVisibility(View.VISIBLE);
				settingRemind.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到设置提醒
						Intent intent = new Intent(activityContext, UseDrugSettingRemindActivity.class);
						Bundle bundle = new Bundle();
						// The id is nested in a Bundle under "settingDrugParam", so the receiving
						// screen must read that bundle first.
						bundle.putString("useDrugID", info.getUseDrugId());
						intent.putExtra("settingDrugParam", bundle);
						activityContext.startActivity(intent);
					}
				});

			};
		});
	}

	/**
	 * 请求最新用药处方
	 */
	public void requestPrescription() {
		// 请求数据
		RequestHelper.getWithHandler(ApiUrls.getUseMedicineListUrl() + ApiUrls.illnessId, messageHandler, msgNone);
	}

	/**
	 * 初始化页面控件
	 */
	public void initViews() {
		// Starts as an empty list until a reply or a history record replaces it.
		drugList = new ArrayList<UseDrugInfo>();
		// adapterContext must be set here because it is used for the dp conversion at the end of
		// this method.
		adapterContext = this;
		// 创建listView
		drugListView = (ListView) findViewById(R.id.useDrugListView);

		ECApplication.getInstance().addActivity(this);
		// 初始化标题
		initViews((RelativeLayout) findViewById(R.id.setUserDrugRemindActionBar));
		setTitleText("用药处方");

		historyButton = (Button) findViewById(R.id.manbu_findHistoryRecordBtn);
		remindLayout = (RelativeLayout) findViewById(R.id.RemindEveryDayLayout);

		historyButton.setVisibility(View.VISIBLE);

		activityContext = this;
		setupTouchToHideKeyboard(getWindow(), activityContext);

		remindSwitch = (SlideSwitch) findViewById(R.id.RemindEveryDaySlideView);

		// The list fills its parent except for a 45 dp top margin.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		param.bottomMargin = 0;
		param.topMargin = SlidingBaseFragmentActivity.dpToPx(adapterContext, 45.0F);
		drugListView.setLayoutParams(param);
	}

	@Override
	public void onOpened() {
		// Opening the switch requests "1" and closing it requests "0"; each reply ends in a toast
		// unless ignoreFirstResult is still set.
		updateRemindState("1");

	}

	@Override
	public void onClosed() {

		updateRemindState("0");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.RemindEveryDaySlideView: // 是否有服用数据
			// A click only warns; the actual state change is sent by onOpened and onClosed.
			if (!hasPrescription) { // 提示无服用药品时，无法设置提醒
				DialogManager.sendHandlerMessage(messageHandler, "无法提醒，因为没有设置用药处方数据", msgToast);
			}
			break;
		case R.id.manbu_findHistoryRecordBtn: // 跳转到历史记录
			startActivity(new Intent(this, UseDrugHistoryActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so its value is shared by every instance and outlives a single screen.
	 */
	private static boolean hasPrescription = false;
	private RelativeLayout remindLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_usedraglayout);

		initViews();
		setClickListeners();
		applyRefreshListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a return after a pause reloads here, and not the past prescription of history mode.
		// The first load comes from onCreate.
		if (paused && !historyMode) {
			// Re-arms the silent first reminder reply before the prescription is fetched again.
			ignoreFirstResult = true;
			requestPrescription();
		}
	}
}
