/*
 * Screen for editing one medication's reminder: the interval in days, start date, doses per day
 * and up to five dose times, plus an on/off switch. onCreate builds the input array, reads the
 * use-drug id from the launching Intent, wires the pickers and listeners, then requests the stored
 * reminder. The response comes back through uiHandler, which fills the inputs, works out how many
 * slots are editable and sets the switch. The switch, the per-day menu and the pickers update the
 * shared stopFlag, enabledSlotCount and dataChanged fields, and pressing back validates the inputs
 * and posts them when something changed.
 */
package com.obvomex.data.usedrug;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.UIFrame.SlideSwitch;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.JsonResultParser;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogHelper;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 设置用药提醒页面
 * <p/>The activity of set use drug time.
 */
public class UseDrugSettingRemindActivity extends SlidingBaseFragmentActivity implements TextWatcher {

	/**
	 * 显示用药服用方式的输入框
	 */
	private  static EditText startTimeInput;//用药起始时间
	/**
	 * These static fields are read only when initPage builds timeInputs; bindViews then replaces
	 * each array slot with the view found in the layout, so the rest of the class works through
	 * the array.
	 */
	private static EditText frequencyDateInput;//用药间隔天数
	private static EditText timesCountInput;//每日用药次数
	private static EditText firstTimeInput;//第1次用药时间
	private static EditText secondTimeInput;//第2次用药时间
	private static EditText thirdTimeInput;//第3次用药时间
	private static EditText fourthTimeInput;//第4次用药时间
	private static EditText fifthTimeInput;//第5次用药时间
	/**
	 * 药物的参数包
	 */
	private Bundle paramBundle = null;
	/**
	 * 当前设置的药物项
	 */
	private String useDrugId = null;
	/**
	 * 显示服用方式的输入框数组
	 */
	private static EditText[] timeInputs = null;
	/**
	 * 提醒开关
	 */
	private SlideSwitch remindSwitch;
	/**
	 * 当前页面的上下文
	 */
	private Context context;
	/**
	 * 服务器返回的提醒
	 */
	private PatientRecord remindResponse;
	/*
	 * 提交服药方式时使用的参数名
	 */
	private String[]  contentKeys= {"days","beginDate","times","timeQList"};
	/**
	 * 关闭提醒的标志
	 */
	private String stopFlag = "0";
	/**
	 * 开关首次设置状态时不提示,之后置为false
	 */
	private boolean firstRun = true;
	/**
	 * 是否有需要保存的修改
	 */
	private boolean dataChanged = false;
	/**
	 * 可编辑输入框的上限(3+每日次数),下标小于此值的timeInputs项可被编辑.
	 */
	private int enabledSlotCount=3;
	/**
	 * 消息处理Handler
	 */
	 private Handler uiHandler = new Handler() {

	        // Handles only the load response (msgNone); a null or "false" response queues a
	        // network-failure toast through msgToast before the string is handed to the parser.
	        @Override
	        public void handleMessage(Message msg) {
	            if (msg.what == msgNone) {
	            	String responseParam = (String) msg.obj;
	        		if (responseParam == null) {
						DialogManager.sendHandlerMessage(uiHandler, "网络故障",
								msgToast);
	        		} else if (responseParam.equals("false")) {
						DialogManager.sendHandlerMessage(uiHandler, "网络故障",
								msgToast);
	        		}
	 
	        		remindResponse = (PatientRecord) ResponseParser.parseUseDrug(responseParam);
	                // No parsed record means no stored reminder: every input is cleared and the
	                // switch starts off.
	                if (remindResponse == null) {
	                	clearInputs();
	                	//默认关闭提醒
	                	remindSwitch.setState(false);
	                } else {
	                	// Only the first item is read, for its time list. Response fields map to
	                	// inputs: third to start date, fifth to interval days, fourth to doses per
	                	// day, sixth to the stop flag.
	                	UseDrugInfo drugInfo = (UseDrugInfo) remindResponse.getItems().get(0);
	                	String stop = remindResponse.getSixth();
	                	String countTime = remindResponse.getFourth();
	                	//填充 服用方式
	                	try {
	                		timeInputs[1].setText(remindResponse.getThird());//起始日期
		                	timeInputs[0].setText(remindResponse.getFifth());//频率天数
		                	timeInputs[2].setText(remindResponse.getFourth());//每日服药次数
		                	// remindResponse is already assigned here, so afterTextChanged sees
		                	// the same value as getFifth and does not flag an edit.
		                	timeInputs[0].setSelection(timeInputs[0].getText().length());
		                	//填充各次服药时间
		                	for (int i = 0; i < drugInfo.getTimeList().size(); i++) {
								// Time i lands in slot i+3; a list longer than five runs past the
								// array and ends in the catch below.
								timeInputs[i + 3].setText(drugInfo.getTimeList().get(i).getText());
							}
		                	//设置可编辑项
		                	if (countTime != null) {
		                		if (!TextUtils.isEmpty(countTime)) {
		                			// For example a count of "3" gives 6, so indices 0–5 become
		                			// editable when the switch opens; it is set before the switch
		                			// state so onOpened uses the loaded count.
		                			enabledSlotCount = Integer.parseInt(countTime)+3;
								} else {
									// Falls back to the count field, which was just filled from
									// the same response value.
									enabledSlotCount = Integer.parseInt(timeInputs[2].getText().toString())+3;
								}
							}
	        				
	                	} catch (Exception e) {
	    					// A bad count or time list is only printed; the switch is still set
	    					// from the stop flag.
	    					e.printStackTrace();
	    				}
	                	/*stop为"0"时提醒处于开启状态*/
	                	if (stop.equals("0")) {
	                		// A stop flag of "0" means the reminder is on; any other value turns
	                		// the switch off.
	                		remindSwitch.setState(true);
						}else {
							remindSwitch.setState(false);
						}	
	                	
	                }

	            }

	        }

	    };
	/**
	 * 远程请求URL参数串
	 */
	private String requestQuery = null;
	/**
	 * 是否发生了错误
	 */
	private boolean hasError = false;
	/**
	 * 保存数据时的进度条
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * 退出页面
	 */
	private DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener() {
		// Positive button of the incomplete-data dialog shown on back: leaves the page without
		// saving.
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			finish();
		}
	};
	/**
	 * 取消退出
	 */
	private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// Negative button of the same dialog: keeps the user on the page to finish the inputs.
			arg0.dismiss();
		}
	};
	/**
	 * Views are bound first, through initTimeInputs, because the listener below uses remindSwitch
	 * and timeInputs.
	 */
	private void initSwitch() {
		initTimeInputs();
		remindSwitch.setSlideListener(new SlideSwitch.OnSlideListener() {
			@Override
			public void onOpened() {
				// Indices below enabledSlotCount are unlocked; e.g. 5 unlocks 0–4 (interval, start
				// date, count and the first two times) and locks slots 5–7.
				stopFlag = "0";
				for (int i = 0; i < timeInputs.length; i++) {
					if (timeInputs[i] != null && i<enabledSlotCount) {
						timeInputs[i].setEnabled(true);
						timeInputs[i]
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.data_use_drug_editable));
					}
					else {
						timeInputs[i].setEnabled(false);
						timeInputs[i]
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.data_use_drug_uneditable));
					}
				}
				// The first switch callback is taken as restoring the loaded state, so it neither
				// marks a change nor shows a toast; whichever of onOpened or onClosed comes first
				// uses it up.
				if (firstRun) {
					firstRun = false;
				} else {
					dataChanged = true;
					ToastUtil2.show("提醒已经打开");
				}
			}

			@Override
			public void onClosed() {
				// saveUseDrug sends this flag as isStop; every input is locked while the reminder
				// is off.
				stopFlag = "1";
				for (int i = 0; i < timeInputs.length; i++) {
					if (timeInputs[i] != null) {
						timeInputs[i].setEnabled(false);
						timeInputs[i]
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.data_use_drug_uneditable));
					}
				}
				if (firstRun) {
					firstRun = false;
				} else {
					dataChanged = true;
					ToastUtil2.show("提醒已经关闭");
				}
			}
		});
	}

	/**
	 * Index 1 gets a date picker and 3–7 time pickers; index 2 is set through the context menu and
	 * index 0 is typed and watched by afterTextChanged.
	 */
	private  void initTimeInputs() {
		bindViews();
		for (int i = 0; i < timeInputs.length; i++) {
			if (i == 1) {
				showDatePicker(i);
			} else if (i==2) {
				//每日次数通过上下文菜单选择
			}else if (i>=3) {
				showTimePicker(i);
			}
		}
	}

	/**
	 * The array order set here is what the rest of the class relies on: 0 interval days, 1 start
	 * date, 2 doses per day, 3–7 dose times; contentKeys maps indices 0–3 to request keys.
	 */
	private void bindViews() {
		
		timeInputs[0]=(EditText)findViewById(R.id.remindFrequencyDate);
		timeInputs[1]=(EditText)findViewById(R.id.useDrugStartTime);
		timeInputs[2]=(EditText)findViewById(R.id.TheCountEveryDay);
		timeInputs[3]=(EditText)findViewById(R.id.firstSettingTime);
		timeInputs[4]=(EditText)findViewById(R.id.secondSettingTime);
		timeInputs[5]=(EditText)findViewById(R.id.thirdSettingTime);
		timeInputs[6]=(EditText)findViewById(R.id.fourthSettingTime);
		timeInputs[7]=(EditText)findViewById(R.id.fiveSettingTime);
		remindSwitch = (SlideSwitch)findViewById(R.id.openRemindSlideView);
	}
	@Override
	public void setClickListeners() {
		super.setClickListeners();
		timeInputs[2].setOnClickListener(this);
		timeInputs[0].addTextChangedListener(this);
	}
	/***
	 * 根据每天服药次数更新服药时间选择项
	 * 
	 * @param last 可编辑项的上限下标(不含)
	 */
	public void updateTimeSlots(int last) {
		// Slots 3 up to last-1 are unlocked and the rest cleared and locked; e.g. last 5 leaves
		// slots 3 and 4 usable and empties 5–7.
		for (int i = 3; i < timeInputs.length; i++) {
			if (i < last) {
				timeInputs[i].setEnabled(true);
				timeInputs[i].setHint("设置几点提醒我");
				timeInputs[i]
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.data_use_drug_editable));
			} else {
				// Clearing drops times beyond the new count, so lowering the count discards the
				// later times.
				timeInputs[i].setText(null);
				timeInputs[i].setEnabled(false);
				timeInputs[i].setHint("不可编辑");
				timeInputs[i]
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.data_use_drug_uneditable));
			}
		}
	}

	@Override
	public void setListView(ListView listView) {
		super.setListView(listView);
	}
	/**
	 * Required by TextWatcher; only afterTextChanged does any work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	/**
	 * Flags a change only when the interval text differs from the loaded value; empty text or no
	 * loaded reminder is ignored, and any exception here counts as a change.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		try {
			String newValue = s.toString();
			if(TextUtils.isEmpty(newValue))return;
			if (remindResponse == null)return;
			if (!newValue.equals(remindResponse.getFifth())) {
				dataChanged = true;
			}
		} catch (Exception e) {
			dataChanged = true;
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: the array must exist before initSwitch binds into it, context must be set
	 * before the pickers are attached, and an early finish on missing extras lets onCreate stop
	 * through isFinishing.
	 */
	public void initPage() {
		//获取页面的根Layout
		RelativeLayout manbuTopView = (RelativeLayout)findViewById(R.id.layout_use_drug_setting);
		
		//绑定基础View需要的控件
		initViews(manbuTopView);
		setTitleText("设置用药提醒");
		
		ECApplication.getInstance().addActivity(this);
		timeInputs = new EditText[] { frequencyDateInput, startTimeInput,
				timesCountInput, firstTimeInput, secondTimeInput,
				thirdTimeInput, fourthTimeInput, fifthTimeInput };
		
		/*
		 * 获取传入的药物参数
		 */
		paramBundle = getIntent().getBundleExtra("settingDrugParam");
		// The bundle and its id come from the extras that UseDrugAdapter.onClick puts in the
		// Intent.
		if (paramBundle == null) {
			finish();
			return;
		}
		
		useDrugId = paramBundle.getString("useDrugID");
		if (useDrugId == null) {
			finish();
			return;
		}
		
		
		// For example a use-drug id of "12" gives "?illnessID=" followed by ApiUrls.illnessId and
		// "&medID=12", appended to the load URL.
		requestQuery = "?illnessID="+ApiUrls.illnessId+"&medID="+useDrugId;
		this.context = this;
		initSwitch();
		//每日次数输入框使用上下文菜单
		this.registerForContextMenu(timeInputs[2]);
		
		// Built once here and shown on back while the save finishes; it can be dismissed by the
		// user.
		this.progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("保存");
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在保存数据，请稍等 。。。");
	}
	/**
	 * 设置hour:min格式的服药时间
	 * 
	 * @param index 服药时间项的index
	 */
	public void showTimePicker(final int index) {
		// Only the hour and minute from the picker's map are used; the minute is padded to two
		// digits and the hour is not, e.g. 8 and 5 give "8:05".
		DialogHelper.bindTimePicker(timeInputs[index], context, new ObjectCallback() {
			@Override
			public void onResult(String result) {
				;
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onObjectResult(Object resultPlus) {
				Map<String, Integer> params = (Map<String, Integer>)resultPlus;
				int hour = params.get("hour");
				int min = params.get("min");
				String minString = min < 10 ? ("0" + min) : ("" + min);
				timeInputs[index].setText(hour + ":" + minString);
				dataChanged = true;
			}
		});
	}

	public void showDatePicker(final int index) {
		// Writes year, month and day from the picker's map, joined by dashes without padding;
		// saveUseDrug sends this text as beginDate.
		DialogHelper.bindDatePicker(timeInputs[index],context, new ObjectCallback() {
			@Override
			public void onResult(String result) {}

			@Override
			@SuppressWarnings("unchecked")
			public void onObjectResult(Object resultPlus) {
				HashMap<String, Integer> params = (HashMap<String, Integer>)resultPlus;
				int year = params.get("year");
				int month = params.get("month");
				int day = params.get("day");
				timeInputs[index].setText(year + "-" + month + "-" + day);
				dataChanged = true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manbu_Back:
			if (dataChanged) {
				saveUseDrug();
				// With the reminder on, a failed check asks before leaving; with it off, the
				// failed check does not stop the timed close below.
				if (hasError && stopFlag.equals("0")) {
					DialogManager.showConfirmAlert(context, "退出",
							"填写信息不完整.仍将退出么?", exitClickListener,
							"确定", "取消", cancelClickListener);
					break;
				}
				if (progressDialog != null) {
					progressDialog.show();
				}
				// The page closes 3000 ms later whatever the answer, and a successful post's
				// callback may finish it sooner.
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						finish();
					}
				}, 3000);
			} else {
				finish();
			}
			break;
			
		// Opening the menu counts as an edit, even if no choice is then made.
		case R.id.TheCountEveryDay:
			dataChanged=true;
			this.openContextMenu(timeInputs[2]);
			break;

		default:
			break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initPage, whose findViewById calls read it; if initPage
		// finished the page, the listeners and the load request are skipped.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usedrug_setting_remind_layout);
		
		initPage();
		if (isFinishing()) return;
		setClickListeners();
		loadUseDrugDetail();
	}
	/**
	 * Empties every input, including the count, without changing which slots are enabled.
	 */
	public void clearInputs() {

		for (int i = 0; i < timeInputs.length; i++) {
			timeInputs[i].setText(null);
		}
	}
	/**
	 * Requests the stored reminder for this medicine; a null reply is dropped and anything else
	 * reaches uiHandler as msgNone, where the inputs are filled.
	 */
	public void loadUseDrugDetail() {
		RequestHelper.getWithCallback(ApiUrls.getMedicineRemindLogUrl()
				+ requestQuery, new HttpUtil.StringCallback() {
			@Override
			public void onRequestComplete(String question) {
				if (question != null) {
					DialogManager.sendHandlerMessage(uiHandler, question,
							msgNone);
				}
			}
		});
	}
	public void saveUseDrug() {
		// Fixed keys go first (illnessID, medID, logID from the loaded record or empty, isStop),
		// then contentKeys[i] from timeInputs[i] for i from 0 to 3. The first failing check
		// dismisses the progress dialog, sets hasError, shows a toast and returns without a
		// request; these checks run even when the reminder is being switched off.
		ContentValues newData = new ContentValues();
		newData.put("illnessID", ApiUrls.illnessId);
		newData.put("medID", useDrugId);
		if (remindResponse != null) {
			newData.put("logID", ((UseDrugInfo) remindResponse.getItems().get(0)).getLogId());
		} else {
			newData.put("logID", "");
		}
		newData.put("isStop", stopFlag);
		for (int i = 0; i < contentKeys.length; i++) {
			if (timeInputs[i] == null) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				this.hasError = true;
				ToastUtil2.show(getString(R.string.manbu_sys_error));
				return;
			}
			String entry = timeInputs[i].getText().toString();

			if (entry.equals("")) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				this.hasError = true;
				ToastUtil2.show(getString(R.string.manbu_user_error_unComplete));
				return;
			}
			// The interval must be a number of at least 0.
			if (i == 0&&Integer.parseInt(entry)<0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				this.hasError = true;
				ToastUtil2.show(getString(R.string.manbu_user_error_params_failure));
				return;
			}
			if (i == 2) {
				int times = Integer.parseInt(entry);
				// The count must be 1 to 5, matching the five dose-time slots.
				if (times <= 0 || times > 5) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					this.hasError = true;
					ToastUtil2.show(getString(R.string.manbu_user_error_params_failure));
					return;
				}
			}
			// Index 3 carries timeQList: the first count times are joined as a JSON-style array,
			// e.g. a count of 2 with "8:00" and "20:30" gives ["8:00","20:30"]. An empty slot
			// among them nulls newData, which ends in the incomplete-data toast after the loop.
			if (i == 3) {
				int times = Integer.parseInt(timeInputs[2].getText().toString());
				String[] useStrategy = new String[times];
				for (int j = 0; j < times; j++) {
					if (timeInputs[j + 3] == null) {
						useStrategy = null;
						break;
					} else if (timeInputs[j + 3].getText().toString().equals("")) {
						useStrategy = null;
						break;
					} else {
						useStrategy[j] = timeInputs[j + 3].getText().toString();
					}
				}
				if (useStrategy == null) {
					entry = null;
				} else {
					StringBuffer qlBuffer = new StringBuffer();
					for (int j = 0; j < useStrategy.length; j++) {
						qlBuffer.append("\"" + useStrategy[j] + "\",");
					}
					String ql = qlBuffer.toString();
					// The substring drops the trailing comma; the count check above ensures at
					// least one entry, so the buffer is never empty here.
					entry = "[" + ql.substring(0, ql.length() - 1) + "]";
				}

			}
			if (entry == null) {
				newData = null;
				continue;
			} else {
				newData.put(contentKeys[i], entry);
			}
		}
		if (newData == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			this.hasError = true;
			ToastUtil2.show(getString(R.string.manbu_user_error_unComplete));
		} else {
			// Cleared before posting so onClick sees the checks as passed and moves on to the
			// timed close.
			this.hasError = false;
			RequestHelper.postParams(ApiUrls.getSetMedicineRemindsUrl(),
					newData, new HttpUtil.StringCallback() {
						@Override
						public void onRequestComplete(String question) {
							// A null reply and a "false" reply each only show a toast and leave
							// the page open.
							if (question == null) {
								ToastUtil2.show("错误的返回参数~");
							} else {
								boolean isSuccess;
								if (question.equals("false")) {
									ToastUtil2.show("请求失败");
								} else {
									JsonResultParser resultParser = new JsonResultParser();
									// Success is judged by JsonResultParser; either outcome then
									// dismisses the dialog and closes the page after a one-second
									// pause.
									isSuccess = resultParser.isSuccess(question);
									if (isSuccess) {
										ToastUtil2.show(getString(R.string.manbu_sys_save_sucesss));
									} else {
										ToastUtil2.show(getString(R.string.manbu_sys_save_false));
									}

									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										ErrorLogger.logError(e.getMessage());	
										}
								    finish();
								}
							}
						}
					});
		}
	}
	/**
	 * Required by TextWatcher; left empty.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// initPage registers only the count field for this menu, so it always offers the per-day
		// choices.
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = this.getMenuInflater();
		menu.setHeaderTitle("每日用药次数选择！");
		inflater.inflate(R.menu.use_drug_setting_times_option, menu);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Each choice n sets the count text, enabledSlotCount to 3+n and unlocks slots 3 to n+2
		// through updateTimeSlots(3+n); e.g. choice 4 gives 7 and slots 3–6. Other ids change
		// nothing but still return true.
		switch (item.getItemId()) {
		case R.id.manbu_usedrug_times_1:
			timeInputs[2].setText("1");
			enabledSlotCount=3+1;
			updateTimeSlots(4);
			
			break;
		case R.id.manbu_usedrug_times_2:
			timeInputs[2].setText("2");
			enabledSlotCount=3+2;
			updateTimeSlots(5);
			break;
		case R.id.manbu_usedrug_times_3:
			timeInputs[2].setText("3");
			enabledSlotCount=3+3;
			updateTimeSlots(6);
			break;
		case R.id.manbu_usedrug_times_4:
			timeInputs[2].setText("4");
			enabledSlotCount=3+4;
			updateTimeSlots(7);
			break;
		case R.id.manbu_usedrug_times_5:
			enabledSlotCount=3+5;
			updateTimeSlots(8);
			timeInputs[2].setText("5");
			break;
		default:
			break;
		}
		return true;
	}

}
