/*
 * Edits the list of blood-pressure readings carried by a HealthRecord that arrives in the
 * launching intent, and returns the edited record as the activity result. onCreate binds views in
 * applyRefreshListener, attaches watchers in setClickListeners, then setupDefaultState clones the
 * incoming readings into records while savedRecords keeps the originals for change detection.
 * currentIndex selects both a working record and its numbered item view; the item container always
 * ends with one extra add button child. Typing updates the gauges and pendingValues, switching
 * items stores the inputs and re-checks thresholds, and saving validates, threshold-checks and
 * posts all records, with server replies routed through saveHandler and deleteHandler.
 */
package com.obvomex.userAddBodyInfo;

import android.content.ContentValues;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.UserStatusHelper;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.data.pressure.SugarPressData;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userAddBodyInfo.alert.BodyInfoThreshold;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.AndroidDrawArcProgressBar;
import com.obvomex.views.KanXueCustomKBDView;
import com.obvomex.views.KanXueKeyBoardTextView;
import com.obvomex.views.SelectItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatAddFloodPressActivity extends FloatBaseActivity {

	/**
	 * Keyboard-driven inputs; applyRefreshListener registers them with keyboardView in the order
	 * hour, minute, systolic, diastolic, so focusViewAt(0..3) follows that order.
	 */
	private KanXueKeyBoardTextView spInput;
	private KanXueKeyBoardTextView dpInput;
	private KanXueKeyBoardTextView hourInput;
	private KanXueKeyBoardTextView minuteInput;

	private com.obvomex.views.KanXueCustomKBDView keyboardView;
	private AndroidDrawArcProgressBar spProgress;
	private AndroidDrawArcProgressBar dpProgress;

	private TextView spStateView;
	private TextView dpStateView;
	private HorizontalScrollView scrollView;
	private LinearLayout itemContainer;
	/**
	 * Readings as returned by pageRecord, compared pairwise with records to decide whether
	 * anything changed and whether one reading is new.
	 */
	private List<SugarPressData> savedRecords;
	/**
	 * Working clones, one per numbered item view; position i here matches child i of itemContainer
	 * and the view id i.
	 */
	private List<SugarPressData> records;
	private Context context;

	/**
	 * Set by the watchers to "lower", "" or "higher", copied into the record by saveFieldsToRecord
	 * and turned into a trend mark by finishWithResult.
	 */
	String spStatus = "";
	String dpStatus = "";
	private HealthRecord pageRecord = null;
	/**
	 * Stays -1 until populateList selects a record.
	 */
	int currentIndex = -1;
	/**
	 * Ranges loaded in onAttachedToWindow; while either is null every threshold check returns 1
	 * and shows nothing.
	 */
	String[] sysThresholds = null;
	String[] dpThresholds = null;
	private KanXueKeyBoardTextView[] inputViews = null;
	private String illnessId = null;

	/**
	 * thresholdKeys becomes {"sp", "dp"} in initThresholds; pendingValues maps those keys to the
	 * latest typed text of the current record; thresholdReady is cleared while a threshold warning
	 * dialog is open so focus changes do not open a second one.
	 */
	String[] thresholdKeys = null;
	String[] thresholdValues = null;
	Map<String, String> pendingValues = null;
	boolean thresholdReady = false;

	/**
	 * Keeps the minute field within 0..59 and moves keyboard focus on once two digits are typed,
	 * e.g. "4" then "45" calls selectNext.
	 */
	TextWatcher minuteWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			String minute = minuteInput.getText().toString();
			// Clearing the field from inside this watcher re-enters it with empty text, which
			// returns here without another toast.
			if (TextUtils.isEmpty(minute)) {
				return;
			}
			if (minute.contains(".")) {
				DialogManager.sendHandlerMessage(saveHandler, "时间填写不正确。", msgToast);
				minuteInput.setText(null);
			}
			try {
				int m = Integer.parseInt(minute);
				// For "75" a toast is posted through saveHandler and the field cleared.
				if (m > 59) {
					DialogManager.sendHandlerMessage(saveHandler, "时间填写不正确。", msgToast);
					minuteInput.setText("");
					return;
				}
			} catch (Exception e) {
				minuteInput.setText(null);
				e.printStackTrace();
			}
			if (minute.length() == 2) {
				keyboardView.selectNext();
			}
		}
	};

	/**
	 * Same check as minuteWatcher for hours 0..23; "24" is rejected, "08" moves focus to the
	 * minute field.
	 */
	TextWatcher hourWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {

			String hour = hourInput.getText().toString();
			if (TextUtils.isEmpty(hour)) {
				return;
			}
			if (hour.contains(".")) {
				DialogManager.sendHandlerMessage(saveHandler, "时间格式不正确。", msgToast);
				hourInput.setText(null);
			}
			try {
				int h = Integer.parseInt(hour);
				if (h > 23) {
					DialogManager.sendHandlerMessage(saveHandler, "时间格式不正确。", msgToast);
					hourInput.setText("");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (hour.length() == 2) {
				keyboardView.selectNext();
			}

		}
	};
	/**
	 * deleteRequestCode tags delete replies sent to deleteHandler; deleteSuccessCode is the
	 * SugarPressData.parseResult value taken as a successful delete.
	 */
	int deleteRequestCode = 2;
	int deleteSuccessCode = 1;

	/**
	 * Fraction of the arc the gauge fills: 0.3 for low, 0.6 for normal, 1.0 for high.
	 */
	float spProgressMax = 0;
	float dpProgressMax = 0;

	/**
	 * Moves selection one record to the right; count excludes the add button so the last record is
	 * never passed.
	 */
	View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int count = getItemCount();
			count--; // ignore add button

			// forward to next record
			if (currentIndex != count - 1) {
				unhighlightAll();
				currentIndex++;
				highlightItem(currentIndex);
			}
		}
	};

	/**
	 * Moves selection one record to the left, stopping at the first.
	 */
	View.OnClickListener prevClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (currentIndex != 0) {
				unhighlightAll();
				currentIndex--;
				highlightItem(currentIndex);
			}

		}
	};
	/**
	 * Runs on the main thread: msgNone carries the save response body, msgToast carries text to
	 * show.
	 */
	private Handler saveHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == msgNone) {
				DialogManager.dismissProgressDialog();
				String code = (String) msg.obj;
				try {

					// A 0 from handleLimitResponse ends handling without parsing the body.
					if (UserStatusHelper.handleLimitResponse(code) == 0) {
						return;
					}
					JSONObject codeObject = new JSONObject(code);
					int result = Integer.parseInt(codeObject.getString("result"));

					// Success copies the server log ids into records before finishWithResult
					// builds the returned summary, then closes the activity.
					if (result == 1) {
						// store the log ids returned by the server
						applyLogIds(code);
						JSONObject data = codeObject.getJSONObject("data");
						String showMsg = JsonUtil.getJsonValue("showMsg", data, "");
						if (!TextUtils.isEmpty(showMsg)) {
							DialogManager.sendHandlerMessage(saveHandler, showMsg, msgToast);
							DialogManager.dismissProgressDialog();
						}
						finishWithResult(1, "");
						finish();

					} else {
						DialogManager.sendHandlerMessage(saveHandler, "提交失败~", msgToast);
						DialogManager.dismissProgressDialog();
					}

				} catch (JSONException e) {
					ToastUtil2.show("解析数据出错");
					e.printStackTrace();
				}

			} else if (msg.what == msgToast) {
				String toastContent = (String) msg.obj;
				ToastUtil2.show(toastContent);
			}
		}

	};

	/**
	 * True only while a save started from the submit button is waiting on a threshold warning;
	 * "仍要保存" then completes that save, "修改" drops it.
	 */
	boolean hasPendingEdit = false;

	/**
	 * Asks for confirmation, then deletes the current reading locally if it has no log id, or
	 * through the deleteBP request if it does.
	 */
	View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DialogManager.showCancelableConfirmAlert(context, "提示", "是否删除当前血压？",

			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ContentValues params = new ContentValues();
					SugarPressData record = records.get(currentIndex);
					// Without an illness id the delete is aborted with an error toast, after
					// reloading the id from ApiUrls for the next attempt.
					if (TextUtils.isEmpty(illnessId)) {
						illnessId = ApiUrls.illnessId;
						ToastUtil2.show("删除血压出错");
						return;
					}
					// A reading without a log id was never stored by the server, so only the list
					// and view are changed and the activity stays open.
					if (TextUtils.isEmpty(record.getLogId())) {
						removeRecordAt(currentIndex);
						showRecord(currentIndex);
					} else {
						params.put("illnessID", illnessId);
						params.put("logID", record.getLogId());
						String url = ApiUrls.baseUrl + "/illness/api/deleteBP";
						// The callback only forwards the reply to deleteHandler, which does the
						// list updates on the main thread.
						RequestHelper.postParams(url, params, new HttpUtil.StringCallback() {
							@Override
							public void onRequestComplete(String result) {
								Message msg = deleteHandler.obtainMessage();
								msg.what = deleteRequestCode;
								msg.obj = result;
								deleteHandler.sendMessage(msg);
							}
						});
					}
				}
			},

			"确定",

			"取消",

			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { // 取消按钮
					dialog.dismiss();
				}
			}, true);

		}
	};

	/**
	 * Applies the server's answer to a delete: success removes the reading, returns result 1 and
	 * closes; -1 and other codes only toast.
	 */
	private Handler deleteHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			int code = SugarPressData.parseResult(result);
			if (code == deleteSuccessCode) {
				// Captured first because removeRecordAt moves currentIndex back by one when the
				// last reading is deleted, and the toast shows the 1-based number of the deleted
				// one.
				int deletedIndex = currentIndex;
				removeRecordAt(currentIndex);
				showRecord(currentIndex);
				initThresholds();
				finishWithResult(1, "");
				ToastUtil2.show("第【 " + (deletedIndex + 1) + " 】次血压记录，删除成功");
				finish();
			} else if (code == -1) {
				ToastUtil2.show("该记录不存在");
			} else {
				ToastUtil2.show("删除失败");
			}

		}
	};

	/**
	 * Appends an empty reading after storing the current inputs; the new item view takes the add
	 * button's position, e.g. with 3 readings the container has 4 children, the new view is
	 * inserted at 3 and the add button moves to 4.
	 */
	View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean isRecordFilled = true;
			int prevRecordPos = currentIndex;
			int count = getItemCount();
			// -1 means the item container is not bound.
			if (count == -1) {
				return;
			}

			saveFieldsToRecord(currentIndex);

			setCurrentIndex(count - 1);
			clearInputs();
			unhighlightAll();
			itemContainer.addView(createItemView(currentIndex), currentIndex);

			highlightItem(currentIndex);

			// Appended after the view so records index currentIndex exists again; savedRecords is
			// not extended, so the new reading counts as a change.
			addEmptyRecord();

			// Delayed so the scroll runs after the inserted view is laid out.
			scrollHandler.sendEmptyMessageDelayed(scrollWhat, 50);

			keyboardView.focusFirstView();
			hasPendingEdit = false;
			initThresholds();

			// The reading that was just left is checked only if its notice flag is set and it
			// differs from its saved copy.
			isRecordFilled = isRecordFilled(prevRecordPos);
			boolean isSame = isRecordUnchanged(prevRecordPos);
			if (isRecordFilled && (!isSame)) {
				checkThresholdAt(prevRecordPos);
			}
		}
	};

	final int scrollWhat = 1;

	/**
	 * Scrolls the item strip fully right so the newest reading is visible.
	 */
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == scrollWhat) {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			}
		}

	};

	/**
	 * Switches to the tapped reading; the inputs are stored into the old reading before
	 * currentIndex changes, otherwise they would be written into the new one.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int prevRecordPos = currentIndex;
			boolean isRecordFilled = true;

			// unhighlight current record
			unhighlightAll();

			// record current value into memory
			saveFieldsToRecord(currentIndex);

			// switch to the clicked record
			setCurrentIndex(getItemIndex((SelectItemView) v));

			highlightItem(currentIndex);

			showRecord(currentIndex);
			keyboardView.focusFirstView();
			initThresholds();
			hasPendingEdit = false;
			isRecordFilled = isRecordFilled(prevRecordPos);

			boolean isSame = isRecordUnchanged(prevRecordPos);

			if (isRecordFilled && (!isSame)) {

				checkThresholdAt(prevRecordPos);

			}

		}
	};

	/**
	 * Relies on createItemView and removeRecordAt keeping each view id equal to its position.
	 */
	int getItemIndex(SelectItemView view) {
		return view.getId();
	}

	private String date = "";
	/**
	 * Marks the save as coming from the keyboard submit so a later "仍要保存" in a threshold warning
	 * finishes it.
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setHasPendingEdit(true);
			save();
		}
	};

	/**
	 * Must run after applyRefreshListener has bound the input views, which onCreate guarantees.
	 */
	@Override
	public void setClickListeners() {
		super.setClickListeners();

		keyboardView.setOnDeleteRecordListener(deleteClickListener);
		hourInput.addTextChangedListener(hourWatcher);
		minuteInput.addTextChangedListener(minuteWatcher);
		spInput.addTextChangedListener(spWatcher);
		dpInput.addTextChangedListener(dpWatcher);

	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Needs pageRecord for the date text, so readIntent runs before it; the operate button becomes
	 * a 100 by 45 dp close button and the back button is hidden.
	 */
	private void initActionBar() {
		initViews((RelativeLayout) findViewById(R.id.float_flood_press_actionbar));
		setDateText(pageRecord.getRecordDateText());
		setDateTextColor(getResources().getColor(R.color.adddialysis_title_color));
		setTitleText("血压");
		setActionBarBackground(R.drawable.float_activity_top_bar);
		setTitleColor(getResources().getColor(R.color.adddialysis_title_color));
		operateButton.setVisibility(View.VISIBLE);

		backButton.setVisibility(View.GONE);

		operateButton.setText(null);
		operateButton.setBackgroundResource(R.drawable.ic_close_float_action);

		RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) operateButton.getLayoutParams();
		btnLayoutParams.height = dpToPx(this, 45);
		btnLayoutParams.width = dpToPx(this, 100);

		operateButton.setLayoutParams(btnLayoutParams);

	}

	/**
	 * Closes the activity when the intent or its HealthRecord extra is missing.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			pageRecord = (HealthRecord) intent.getParcelableExtra("pageDataRecordEntity");
			if (pageRecord == null) {
				finish();
			}
		}
	}

	/**
	 * For result 1 the last reading becomes pageRecord's summary, e.g. systolic "150" with status
	 * "higher" and diastolic "80" with status "" gives "150" + trendArrow("higher") + "/80" +
	 * trendArrow(""); when both values are empty the summary is "". With no readings it returns
	 * before setResult is called.
	 */
	void finishWithResult(Integer resultCode, String errMsg) {
		Intent intent = new Intent();
		if (1 == resultCode) {
			int count = records.size();
			if (count == 0) {
				return;
			}
			SugarPressData record = records.get(count - 1);
			String sp = record.getSystolic();
			String dp = record.getDiastolic();

			if (TextUtils.isEmpty(sp + dp)) {
				pageRecord.setBloodPressure("");
			} else {
				String presureString = sp + ResponseParser.trendArrow(record.getSystolicStatus()) + "/" + dp + ResponseParser.trendArrow(record.getDiastolicStatus());
				pageRecord.setBloodPressure(presureString);
			}

			pageRecord.setPressureRecords(records);

		}
		intent.putExtra("pageDataRecordEntity", pageRecord);
		intent.putExtra("msg", errMsg);
		setResult(resultCode, intent);
	}

	/**
	 * Serialises every reading as an object with SP, DP, dealTime and logID; null on a JSON error
	 * makes submitRecords send nothing.
	 */
	private String buildRecordsJson() {
		String jsonStr = null;

		try {
			JSONArray recordsArray = new JSONArray();
			for (int i = 0; i < records.size(); i++) {
				JSONObject cur = new JSONObject();

				SugarPressData record = records.get(i);
				cur.put("SP", record.getSystolic());
				cur.put("DP", record.getDiastolic());
				cur.put("dealTime", record.getDealTime());
				cur.put("logID", record.getLogId());
				recordsArray.put(i, cur);
			}
			jsonStr = recordsArray.toString();

		} catch (JSONException e) {
			return null;
		}
		return jsonStr;
	}

	/**
	 * Assigns log ids by position, so the i-th id from the reply goes to the i-th reading in
	 * records; parse errors are only logged.
	 */
	void applyLogIds(String result) {
		try {
			JSONObject resultObject = new JSONObject(result);
			JSONObject data = resultObject.getJSONObject("data");
			JSONArray logs = data.getJSONArray("logID");

			for (int i = 0; i < logs.length(); i++) {
				String logId = (String) logs.get(i);
				SugarPressData record = records.get(i);
				record.setLogId(logId);

			}

		} catch (JSONException e) {
			Log.d("updateNewAddBlood", e.getLocalizedMessage());
		}
	}

	/**
	 * Validation runs again here because the threshold dialog path calls this directly; the reply
	 * is posted to saveHandler as msgNone.
	 */
	private void submitRecords() {

		if (validateAll() == -1) {
			return;
		}

		String dataList = buildRecordsJson();
		if (dataList != null) {

			DialogManager.showLoadingDialog(context, R.layout.mbrs_loading_layout, "正在保存中");
			// start request
			String postData = "dataList=" + dataList + "&date=" + date + "&illnessID=" + ApiUrls.illnessId;
			String url = ApiUrls.getDealBpInfoUrl();
			RequestHelper.postStringWithHandler(url, postData, saveHandler, msgNone);

		}
	}

	private void setHasPendingEdit(boolean b) {
		this.hasPendingEdit = b;
	}

	/**
	 * The bound excludes the add button; setting the texts fires the watchers, which refresh the
	 * gauges and pendingValues for the shown reading.
	 */
	private void showRecord(int position) {
		int count = getItemCount();
		count--; // ignore add button
		if (position >= 0 && position < count) {
			SugarPressData record = records.get(position);

			dpInput.setText(record.getDiastolic());
			spInput.setText(record.getSystolic());
			hourInput.setText(record.getDealTimePrefix());
			minuteInput.setText(record.getDealTimeSuffix());

		}

	}

	/**
	 * savedRecords keeps the list from pageRecord while records gets clones, so edits never reach
	 * the originals that hasUnsavedChanges compares against; a missing list closes the activity.
	 */
	private void loadRecords() {

		savedRecords.clear();
		records.clear();
		savedRecords = pageRecord.getPressureRecords();
		if (savedRecords == null) {
			finish();

		} else {

			for (int i = 0; i < savedRecords.size(); i++) {
				SugarPressData record = savedRecords.get(i);
				try {
					records.add((SugarPressData) record.clone());

				} catch (CloneNotSupportedException e) {

					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Selects the last reading, or with none creates one empty reading in both lists so their
	 * sizes still match.
	 */
	private void populateList() {

		if (records == null || savedRecords == null) {
			finish();
			return;
		}

		int count = records.size();

		if (count == 0) {
			buildItemViews(1);
			setCurrentIndex(0);
			records.add(new SugarPressData());
			savedRecords.add(new SugarPressData());
		}

		// Scrolls to the end so the selected last reading is visible.
		if (count > 0) {
			buildItemViews(count);
			setCurrentIndex(count - 1);
			scrollHandler.sendEmptyMessageDelayed(scrollWhat, 50);
		}

		highlightItem(getCurrentIndex());
		showRecord(currentIndex);
		keyboardView.focusFirstView();
		initThresholds();
	}

	/**
	 * Writes the four inputs and the current status values into the reading; dealTime is
	 * "hour:minute", e.g. "8" and "30" give "8:30", both empty give "", only "8" gives "8:", which
	 * validateAll then judges.
	 */
	private void saveFieldsToRecord(int position) {
		SugarPressData record = records.get(position);
		String sp = spInput.getText().toString();
		String dp = dpInput.getText().toString();
		String hour = hourInput.getText().toString();
		String minute = minuteInput.getText().toString();
		record.setDiastolic(dp);
		record.setSystolic(sp);
		record.setSystolicStatus(spStatus);
		record.setDiastolicStatus(dpStatus);
		if (TextUtils.isEmpty(hour + minute)) {
			record.setDealTime("");
		} else {

			record.setDealTime(hour + ":" + minute);
		}

	}

	/**
	 * Adds one numbered view per reading followed by the add button; with count 0 no add button is
	 * added and currentIndex becomes -1.
	 */
	private void buildItemViews(int count) {
		if (count == 0) {
			setCurrentIndex(-1);
			return;
		} else {
			for (int i = 0; i < count; i++) {
				getItemContainer().addView(createItemView(i));
			}
		}

		SelectItemView add = new SelectItemView(this);

		add.setOnScrollItemClickListener(addClickListener);
		add.setBackgroundResource(R.drawable.ic_add_more_icon);

		add.setMargin(4);
		add.clear();
		getItemContainer().addView(add);

	}

	/**
	 * Label is the 1-based number and id the 0-based position, which getItemIndex reads back on
	 * click.
	 */
	private SelectItemView createItemView(int i) {
		final SelectItemView item = new SelectItemView(this);
		item.setTextContent((i + 1) + "");
		item.setId(i);
		item.setDefaultBackground();
		item.setOnScrollItemClickListener(itemClickListener);
		item.setTitleSize(14);
		item.setMargin(4);
		item.clear();
		return item;
	}

	public LinearLayout getItemContainer() {
		return itemContainer;
	}

	/**
	 * Stops before the last child because that is the add button.
	 */
	public void unhighlightAll() {

		if (getItemContainer() == null) {
			return;
		}

		for (int i = 0; i < itemContainer.getChildCount() - 1; i++) {
			unhighlightItem(i);
		}

	}

	void unhighlightItem(int index) {
		if (getItemContainer() == null) {
			return;
		}

		SelectItemView view = (SelectItemView) itemContainer.getChildAt(index);
		view.setDefaultBackground();
		view.setContentTextColor(getResources().getColor(R.color.manbuDefaultTextColor));
	}

	void highlightItem(int index) {

		if (getItemContainer() == null) {
			return;
		}

		SelectItemView view = (SelectItemView) itemContainer.getChildAt(index);
		view.setBackgroundResource(R.drawable.ic_select_dialysis_count_state);
		view.setContentTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Called after applyRefreshListener has allocated the empty lists that loadRecords clears.
	 */
	@Override
	public void setupDefaultState() {

		loadRecords();
		populateList();
	}

	/**
	 * Includes the add button, so callers subtract one to get the reading count.
	 */
	int getItemCount() {
		if (getItemContainer() == null) {
			return -1;
		}
		return itemContainer.getChildCount();
	}

	void addEmptyRecord() {
		SugarPressData record = new SugarPressData();
		records.add(record);
	}

	/**
	 * Keeps at least one reading: with one left it clears its log id and inputs and stores the
	 * empty fields instead of removing it.
	 */
	void removeRecordAt(int index) {

		if (itemContainer == null) {
			return;
		}
		int count = getItemCount();
		count--;

		if (index >= 0 && index < count) {
			if (count == 1) {

				records.get(index).setLogId("");
				clearInputs();
				saveFieldsToRecord(currentIndex);
				return;
			}
			itemContainer.removeViewAt(index);
			records.remove(index);
			// Renumbers the views after the removed one, e.g. deleting index 1 of 4 gives the old
			// views 2 and 3 ids 1 and 2 and labels "2" and "3".
			for (int i = index; i < count - 1; i++) {
				SelectItemView itemView = (SelectItemView) itemContainer.getChildAt(i);
				itemView.setId(i);
				itemView.setTextContent((i + 1) + "");
			}

			// highlight previous one
			if (index == getItemCount() - 1) {
				index--;
				setCurrentIndex(index);
			}

			highlightItem(index);
		} else if (count == 1) {
			records.get(index).setLogId("");
			clearInputs();
			saveFieldsToRecord(currentIndex);
		}
	}

	/**
	 * Used by validateAll to show the first reading that failed.
	 */
	void selectItem(int index) {
		unhighlightAll();
		setCurrentIndex(index);
		highlightItem(index);
		showRecord(index);
	}

	void clearInputs() {
		dpInput.setText(null);
		spInput.setText(null);
		minuteInput.setText(null);
		hourInput.setText(null);
	}

	/**
	 * Checks readings in order and stops at the first failure, selecting it and focusing the
	 * offending input (0 hour, 2 systolic, 3 diastolic); returns 1 when every reading passes.
	 */
	int validateAll() {

		for (int i = 0; i < records.size(); i++) {
			SugarPressData record = records.get(i);
			if (record.checkPressureOrder() == -1) {
				ToastUtil2.show("第【" + (i + 1) + "】次高压，低压值填写有误");
				selectItem(i);
				keyboardView.focusViewAt(2);
				return -1;
			}

			if (record.isIncomplete()) {
				ToastUtil2.show("第【" + (i + 1) + "】次血压数据填写不完整");
				selectItem(i);
				keyboardView.focusFirstView();
				return -1;
			}

			if (record.checkValid(record.getDiastolic()) == -1) {
				ToastUtil2.show("第【" + (i + 1) + "】次低压格式填写不正确");
				selectItem(i);
				keyboardView.focusViewAt(3);
				return -1;
			}

			if (record.checkValid(record.getSystolic()) == -1) {
				ToastUtil2.show("第【" + (i + 1) + "】次高压格式填写不正确");
				selectItem(i);
				keyboardView.focusViewAt(2);
				return -1;
			}

			// A bad time clears both time inputs so the user re-enters hour and minute.
			if (record.checkColonFormat(record.getDealTime()) == -1) {
				ToastUtil2.show("第【" + (i + 1) + "】次时间格式填写不正确");
				selectItem(i);
				minuteInput.setText(null);
				hourInput.setText(null);
				keyboardView.focusViewAt(0);
				return -1;

			}
		}

		return 1;
	}

	/**
	 * Reports a change when either list is missing, the sizes differ or any pair differs by
	 * isSameMeasurement.
	 */
	boolean hasUnsavedChanges() {
		if (savedRecords == null || records == null) {
			return true;
		}
		if (savedRecords.size() != records.size()) {
			return true;
		}
		for (int i = 0; i < savedRecords.size(); i++) {
			if (!savedRecords.get(i).isSameMeasurement(records.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the current inputs first so the latest typing is compared and validated; submission
	 * also needs checkCurrentThreshold to return 1, as 0 means a warning dialog now decides.
	 */
	public void save() {
		saveFieldsToRecord(currentIndex);
		if (!hasUnsavedChanges()) {
			ToastUtil2.show("您似乎没有做任何修改噢！");
		} else if (validateAll() != -1 && checkCurrentThreshold() != 0) {
			submitRecords();
		}
	}

	/**
	 * The transparent area and the close button both lead here; unchanged data closes with result
	 * 0, otherwise a dialog offers saving or discarding.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.transparent_part:
		case R.id.manbu_operateBtn:
			saveFieldsToRecord(currentIndex);
			if (!hasUnsavedChanges()) {
				finishWithResult(0, "");
				finish();
				break;
			}
			// ask whether to save the unsaved changes before closing
			DialogManager.showDualButtonDialog("注意!", "您有修改的数据未保存!", context, "关闭", "保存", new ObjectCallback() {
				@Override
				public void onObjectResult(Object o) {
				}

				@Override
				public void onResult(String s) {
					if (s.equals("sure")) {
						save();
					} else if (s.equals("cancel")) {
						finishWithResult(0, "");
						finish();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * applyRefreshListener must come first because the next two calls use the views and lists it
	 * creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_add_flood_press_layout);

		applyRefreshListener();
		setClickListeners();
		setupDefaultState();

	}

	/**
	 * Back is routed through the close button so it gets the same unsaved-changes prompt.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			operateButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads the intent, binds every view, configures both arc gauges and allocates empty lists;
	 * the lists are filled later by setupDefaultState.
	 */
	@Override
	public void applyRefreshListener() {

		readIntent();

		ECApplication.getInstance().addActivity(this);
		context = this;
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		initActionBar();

		date = pageRecord.getRecordDate();
		keyboardView = (KanXueCustomKBDView) findViewById(R.id.keyBoardView);

		spInput = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardFloodPressSP);
		dpInput = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardBloodFressDP);
		hourInput = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardTimeH);
		minuteInput = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardTimeM);

		dpInput.setCancleIconVisible(false);
		spInput.setCancleIconVisible(false);

		spStateView = (TextView) findViewById(R.id.addPressState);
		dpStateView = (TextView) findViewById(R.id.addPressDPState);

		// The pressure fields get no system input type, leaving entry to keyboardView.
		dpInput.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		spInput.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);

		// This order defines keyboard focus order and the indices used by focusViewAt.
		inputViews = new KanXueKeyBoardTextView[] { hourInput, minuteInput, spInput, dpInput };

		keyboardView.setOnSubmmitClickListener(submitClickListener);

		keyboardView.setTextViews(inputViews);

		keyboardView.refreshCurrentView();

		spProgress = (AndroidDrawArcProgressBar) findViewById(R.id.pressSPProgressView);
		spProgress.initProgress("", 0, 0);
		spProgress.setDelayTimeDuration(10);// delaytime
		spProgress.setDefaultBackgroundColor(Color.TRANSPARENT);
		spProgress.setMessageSendType(AndroidDrawArcProgressBar.MESSAGE_SEND_TYPE);
		spProgress.setColorGradSchme(new int[] { android.graphics.Color.rgb(255, 248, 153), android.graphics.Color.rgb(172, 213, 152), android.graphics.Color.rgb(246, 211, 196) });

		dpProgress = (AndroidDrawArcProgressBar) findViewById(R.id.pressDPProgressView);
		dpProgress.initProgress("", 0, 0);
		dpProgress.setDelayTimeDuration(10);// delaytime
		dpProgress.setDefaultBackgroundColor(Color.TRANSPARENT);
		dpProgress.setMessageSendType(AndroidDrawArcProgressBar.MESSAGE_SEND_TYPE);
		dpProgress.setColorGradSchme(new int[] { android.graphics.Color.rgb(255, 248, 153), android.graphics.Color.rgb(172, 213, 152), android.graphics.Color.rgb(246, 211, 196) });

		backText = (TextView) findViewById(R.id.transparent_part);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizonScrollView);
		itemContainer = (LinearLayout) findViewById(R.id.scrollContainer);

		savedRecords = new ArrayList<SugarPressData>();
		records = new ArrayList<SugarPressData>();

		illnessId = ApiUrls.illnessId;
	}

	/**
	 * Checks the reading at index, typically the one just left, and shows at most one dialog:
	 * systolic first, diastolic only if systolic passed. Returns 0 when a dialog is shown,
	 * otherwise 1, including when a value fails to parse.
	 */
	private int checkThresholdAt(final int index) {

		try {
			if (sysThresholds == null || dpThresholds == null) {
				return 1;
			}

			if (isRecordUnchanged(index)) {
				return 1;
			}

			SugarPressData record = records.get(index);
			String sp = record.getSystolic();
			String dp = record.getDiastolic();
			if (!TextUtils.isEmpty(sp)) {
				float sysVal = Float.parseFloat(sp);
				int pos = BodyInfoThreshold.getInstance().checkValue(sysThresholds, sysVal);
				// checkValue positions 0 and -1 are treated as abnormal here and in
				// checkCurrentThreshold.
				if (pos == 0 || pos == -1) {
					DialogManager.showCancelableConfirmAlert(context, "提示", "第" + (index + 1) + "次高压数据异常", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Keeping the value clears the notice flag, so isRecordFilled is false
							// and this reading is not warned about again until edited.
							records.get(index).setWhetherToNotice(false);
							setThresholdReady(true);

						}
					}, "保存", "修改", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "修改" reselects the flagged reading and focuses its systolic input.
							dialog.dismiss();
							setThresholdReady(true);
							unhighlightAll();
							currentIndex = index;
							highlightItem(index);
							showRecord(index);
							spInput.requestFocus();
						}
					}, false);

					return 0;
				}
			}

			if (!TextUtils.isEmpty(dp)) {
				float dpVal = Float.parseFloat(dp);
				int pos = BodyInfoThreshold.getInstance().checkValue(dpThresholds, dpVal);
				if (pos == 0 || pos == -1) {
					DialogManager.showCancelableConfirmAlert(context, "提示", "第" + (index + 1) + "次低压数据异常", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							records.get(index).setWhetherToNotice(false);
							setThresholdReady(true);

						}
					}, "保存", "修改", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setThresholdReady(true);
							unhighlightAll();
							currentIndex = index;
							highlightItem(index);
							showRecord(index);
							dpInput.requestFocus();
						}
					}, false);
					return 0;
				}
			}

		} catch (Exception e) {
			Log.d("checkThreadsholdPos", e.getLocalizedMessage());
		}

		return 1;
	}

	/**
	 * False for negative indices and for readings beyond savedRecords, i.e. readings added in this
	 * session; exceptions also give false.
	 */
	boolean isRecordUnchanged(int index) {
		try {
			if (savedRecords != null && records != null && index >= 0) {
				if (index < savedRecords.size()) {
					if (savedRecords.get(index).isSameMeasurement(records.get(index))) {
						return true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the notice flag, which the pressure watchers set when a stored value is replaced and
	 * the keep choice in a warning clears.
	 */
	boolean isRecordFilled(int index) {
		return records.get(index).isWhetherToNotice();
	}

	/**
	 * Registered in initThresholds; checks the current reading whenever keyboardView reports a
	 * focus frame change.
	 */
	KanXueCustomKBDView.FrameFocusListener keyboardFocusListener = new KanXueCustomKBDView.FrameFocusListener() {
		@Override
		public void onFrameFocus() {
			checkCurrentThreshold();
		}
	};

	/**
	 * Threshold ranges are only available once the window is attached; until then the checks pass.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		sysThresholds = BodyInfoThreshold.getInstance().getRange("SP");
		dpThresholds = BodyInfoThreshold.getInstance().getRange("DP");
	}

	/**
	 * Maps the systolic text to a band, e.g. 135 gives 0.6 and status "", 150 gives 1.0 and
	 * "higher", 85 gives 0.3 and "lower"; empty text resets the gauge, hides the label and returns
	 * early.
	 */
	TextWatcher spWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			try {
				String text = s.toString();
				if (TextUtils.isEmpty(text)) {

					spProgress.reset();
					spProgress.setMaxProgressValue(0);
					spProgress.setIsDynamicLoad(true);
					spStateView.setVisibility(View.GONE);
					spStatus = "";
					if (thresholdKeys != null && thresholdKeys[0] != null) {
						putPendingValue(thresholdKeys[0], "");
					}
					return;
				} else {
					// Text that does not parse is caught below, leaving the gauge as it was while
					// the pending value and record still update.
					float curControlSpValue = Float.parseFloat(text);
					spStateView.setVisibility(View.VISIBLE);

					if (curControlSpValue < 90) {
						spProgressMax = 0.3f;
						spStateView.setText("偏低");
						spStatus = "lower";
					}

					if (curControlSpValue >= 90 && curControlSpValue <= 140) {
						spProgressMax = 0.6f;
						spStateView.setText("正常");
						spStatus = "";
					}

					if (curControlSpValue > 140) {
						spProgressMax = 1.0f;
						spStateView.setText("偏高");
						spStatus = "higher";
					}

					spProgress.reset();
					spProgress.setMaxProgressValue(spProgressMax);
					spProgress.setIsDynamicLoad(true);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			if (thresholdKeys != null && thresholdKeys[0] != null) {
				putPendingValue(thresholdKeys[0], s.toString().trim());
			}

			// Only a reading that already held a value is flagged, e.g. stored "120" then typed
			// "1" sets the flag and stores "1"; showRecord setting the same text leaves the flag
			// alone.
			if (currentIndex < records.size()) {
				String curValue = records.get(currentIndex).getSystolic();
				if (!TextUtils.isEmpty(curValue) && !curValue.equals(s.toString())) {
					records.get(currentIndex).setWhetherToNotice(true);
					records.get(currentIndex).setSystolic(s.toString().trim());
				}
			}

		}
	};
	/**
	 * Same as spWatcher with diastolic bands: below 60 low, 60 to 90 normal, above 90 high, e.g.
	 * 95 fills 1.0.
	 */
	TextWatcher dpWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String text = s.toString();
				if (TextUtils.isEmpty(text)) {

					dpProgress.reset();
					dpProgress.setMaxProgressValue(0);
					dpProgress.setIsDynamicLoad(true);

					dpStateView.setVisibility(View.GONE);
					dpStatus = "";
					if (thresholdKeys != null && thresholdKeys[1] != null) {
						putPendingValue(thresholdKeys[1], "");
					}
					return;

				} else {
					float curControlSpValue = Float.parseFloat(text);
					dpStateView.setVisibility(View.VISIBLE);
					if (curControlSpValue < 60) {
						dpProgressMax = 0.3f;
						dpStateView.setText("偏低");
						dpStatus = "lower";
					}

					if (curControlSpValue >= 60 && curControlSpValue <= 90) {
						dpProgressMax = 0.6f;
						dpStateView.setText("正常");
						dpStatus = "";
					}
					if (curControlSpValue > 90) {
						dpProgressMax = 1.0f;
						dpStateView.setText("偏高");
						dpStatus = "higher";
					}

					dpProgress.reset();
					dpProgress.setMaxProgressValue(dpProgressMax);
					dpProgress.setIsDynamicLoad(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (thresholdKeys != null && thresholdKeys[1] != null) {
				putPendingValue(thresholdKeys[1], s.toString().trim());
			}
			if (currentIndex < records.size()) {
				String curValue = records.get(currentIndex).getDiastolic();
				if (!TextUtils.isEmpty(curValue) && !curValue.equals(s.toString())) {
					records.get(currentIndex).setWhetherToNotice(true);
					records.get(currentIndex).setDiastolic(s.toString().trim());
				}
			}

		}
	};

	/**
	 * Pairs keys[i] with values[i], so values must be at least as long as keys.
	 */
	public void putAllPending(String keys[], String values[]) {
		if (keys == null || values == null) {
			return;
		}

		for (int i = 0; i < keys.length; i++) {
			String curKey = keys[i];
			String curValue = values[i];
			putPendingValue(curKey, curValue);
		}

	}

	/**
	 * Drops the map entirely; putPendingValue and removePendingValue then do nothing until
	 * initThresholds creates a new one.
	 */
	public void clearPendingValues() {
		if (pendingValues != null) {
			pendingValues.clear();
			pendingValues = null;
		}
	}

	public void putPendingValue(String key, String value) {
		if (pendingValues != null) {
			pendingValues.put(key, value);
		}
	}

	public void removePendingValue(String key) {
		if (pendingValues != null) {
			pendingValues.remove(key);
		}
	}

	public boolean isThresholdReady() {
		return this.thresholdReady;
	}

	public void setThresholdReady(boolean thresholdReady) {
		this.thresholdReady = thresholdReady;
	}

	/**
	 * Checks the current reading from its pending text. It returns 1 without a dialog when the
	 * reading is unchanged, a warning is already open, the notice flag is clear or ranges are
	 * missing; otherwise returns 0 after showing the first abnormal value's warning.
	 */
	public int checkCurrentThreshold() {
		if (isRecordUnchanged(currentIndex)) {
			return 1;
		}

		if (!isThresholdReady()) {
			return 1;
		}

		if (!isRecordFilled(currentIndex)) {
			return 1;
		}

		try {

			if (sysThresholds == null || dpThresholds == null) {
				return 1;
			}

			String sp = pendingValues.get(thresholdKeys[0]);
			String dp = pendingValues.get(thresholdKeys[1]);

			if (!TextUtils.isEmpty(sp)) {
				float sysVal = Float.parseFloat(sp);
				int pos = BodyInfoThreshold.getInstance().checkValue(sysThresholds, sysVal);
				if (pos == 0 || pos == -1) {
					// Blocks further checks from focus changes until the user answers the dialog.
					setThresholdReady(false);
					showThresholdWarning(thresholdKeys[0], sp);
					return 0;
				}
			}

			if (!TextUtils.isEmpty(dp)) {
				float dpVal = Float.parseFloat(dp);
				int pos = BodyInfoThreshold.getInstance().checkValue(dpThresholds, dpVal);
				if (pos == 0 || pos == -1) {
					setThresholdReady(false);
					showThresholdWarning(thresholdKeys[1], dp);
					return 0;
				}
			}

		} catch (Exception e) {
			Log.d("checkThreadsholdPos", e.getLocalizedMessage());
		}

		return 1;
	}

	/**
	 * key selects the systolic or diastolic message; the number shown is the 1-based reading
	 * position.
	 */
	public void showThresholdWarning(final String key, String value) {
		int index = currentIndex + 1;
		if (key.equals(thresholdKeys[0])) {
			BodyInfoThreshold.getInstance().showDialog(context, "提示", "发现您第" + (index) + "次高压异常", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// "修改" returns focus to the value and cancels any submit-triggered save.
					dialog.dismiss();
					spInput.requestFocus();
					setThresholdReady(true);
					hasPendingEdit = false;
				}
			}, "修改", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removing the key stops the same value from being warned about again for this
					// reading; a submit-triggered save then goes straight to submitRecords without
					// checking the other value.
					removePendingValue(key);
					dialog.dismiss();
					setThresholdReady(true);
					if (hasPendingEdit) {
						saveFieldsToRecord(currentIndex);
						submitRecords();
					}
				}
			}, "仍要保存", false);

		} else if (key.equals(thresholdKeys[1])) {
			BodyInfoThreshold.getInstance().showDialog(context, "提示", "发现您第" + (index) + "次低压异常", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dpInput.requestFocus();
					setThresholdReady(true);
					hasPendingEdit = false;
				}
			}, "修改", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removePendingValue(key);
					dialog.dismiss();
					setThresholdReady(true);
					if (hasPendingEdit) {
						saveFieldsToRecord(currentIndex);
						submitRecords();
					}
				}
			}, "仍要保存", false);
		}
	}

	/**
	 * Rebuilds pendingValues from the current reading's stored values and re-enables checks;
	 * callers run it after every change of selection so pending text belongs to the selected
	 * reading.
	 */
	void initThresholds() {
		clearPendingValues();

		try {
			thresholdReady = true;
			if (pendingValues == null) {
				pendingValues = new HashMap<String, String>();
			}

			if (currentIndex >= 0 && currentIndex < records.size()) {
				SugarPressData current = records.get(currentIndex);
				if (current == null) {
					return;
				}
				thresholdKeys = new String[] { "sp", "dp" };
				thresholdValues = new String[] { current.getSystolic(), current.getDiastolic() };
				putAllPending(thresholdKeys, thresholdValues);
				keyboardView.setOnkeyBoardFrameFocusChange(keyboardFocusListener);
			}
		} catch (Exception e) {
			Log.d("@@initThreadSholdParam", e.getLocalizedMessage());
		}

	}

}
