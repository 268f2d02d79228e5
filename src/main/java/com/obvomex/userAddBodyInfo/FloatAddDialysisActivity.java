/*
 * Edits the dialysis records of one day, shown as a strip of numbered tabs with a trailing "add"
 * tab, above six keyboard-driven input fields. onCreate reads the parent HealthRecord and the tab
 * to open from the Intent. It then binds the views, attaches the time watchers and loads cloned
 * records into tabs, in that order. The fields are copied into the selected record by saveRecordAt
 * on every tab switch, add, submit and close. Submit runs the injection/drainage threshold check,
 * then validateRecords, then posts every changed record as JSON. The records list and the tab
 * children stay index-aligned, and each tab's view id equals its index. Closing returns the edited
 * list and the summed ultrafiltration to the caller through finishWithResult.
 */
package com.obvomex.userAddBodyInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.UserStatusHelper;
import com.obvomex.userAddBodyInfo.alert.BodyInfoThreshold;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.PhoneValidator;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.UIFrame.main.util.RegexUtils;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.data.dialysis.DialysisRecord;
import com.obvomex.views.KanXueCustomKBDView;
import com.obvomex.views.KanXueKeyBoardTextView;
import com.obvomex.views.SelectItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FloatAddDialysisActivity extends FloatBaseActivity {
	/**
	 * The six inputs are handed to keyboardView in this order: hour, minute, chroma, injection,
	 * drainage, calcium flag. validateRecords relies on it: indexes 0 to 4 passed to focusViewAt
	 * mean hour, minute, chroma, injection and drainage.
	 */
	private KanXueKeyBoardTextView timeHourView, timeMinuteView, chromaView, injectionView, drainageView, lowCalView;
	private KanXueCustomKBDView keyboardView;
	/**
	 * One entry per record tab. Position i is shown by the scrollContainer child with id i, and
	 * the container's last child is always the add tab, so the child count is records.size() + 1
	 * once tabs are built.
	 */
	private List<DialysisRecord> records;
	private Context context;
	private HorizontalScrollView scrollView;
	private LinearLayout scrollContainer;
	private HealthRecord healthRecord = null;// 父记录
	/**
	 * The tab to open first, taken from the "currentListSelectPos" extra. DEFAULT_POS means none
	 * was given, so loadRecords appends a blank record and selects it.
	 */
	int selectPos = FloatAddDialysisActivity.DEFAULT_POS;
	private static int DEFAULT_POS = -2;
	/**
	 * Set from the parent record in setupDefaultState and sent as the date parameter of both the
	 * delete and the save request.
	 */
	private static String recordDate = null;
	/**
	 * Ranges are loaded in onAttachedToWindow. While either array is null, checkThreshold and
	 * validateThresholds return 1 and show no prompt.
	 */
	String[] injectionThresholds = null;
	String[] drainageThresholds = null;
	/**
	 * Does nothing when no tab is selected or there are no records.
	 */
	public View.OnClickListener submitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (records == null || records.size() == 0) {
				return;
			}
			if(selectedIndex>=0){
			// Copies the visible fields into the selected record before any check, so the checks
			// and the request see what is on screen.
			saveRecordAt(selectedIndex);
			// Marks this as a submit. If the threshold dialog opens, its accept button sees
			// confirmed and calls saveRecords itself, which is why this path stops on a 0 result.
			setConfirmed(true);
			if(validateThresholds()==0){
				return;
			}
			if (validateRecords()) {
				saveRecords();
			}
			}
		}
	};
	/**
	 * A message of -1 scrolls the tab strip fully right. Any other value is a tab index, and the
	 * strip scrolls just far enough to bring that tab's right edge on screen, taking each tab as
	 * 58 dp wide. Example at 2x density: tab 7 ends at 116 * 8 = 928 px; on a 720 px wide display
	 * it scrolls to 208. A result of 0 or less means the tab is already visible, so nothing
	 * scrolls.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				scrollView.fullScroll(View.FOCUS_RIGHT);
			} else {
				int offset = SlidingBaseFragmentActivity.dpToPx(MainActivity.activityContext, 58.0F) * (msg.what + 1)
						- (((WindowManager) MainActivity.activityContext.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getWidth());
				if (offset > 0) {
					scrollView.smoothScrollTo(offset, 0);
				}
			}
		}
	};
	/**
	 * 删除记录确认对话框的确认按钮消息handler
	 */
	private static int MSG_DELETE_DONE = 16;
	/**
	 * 列表当前选中的序号
	 */
	private int selectedIndex = -1;
	/**
	 * 页签点击时间处理
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Keeps the tab being left, so its threshold prompt can run once the new tab is shown.
			int pos = selectedIndex;
			clearSelection();
			// Runs before selectedIndex changes, so the fields still hold the previous tab's
			// values and are written into the previous record.
			saveRecordAt(selectedIndex);
			// Tab ids equal record indexes; createTab and renumberTabs keep it that way.
			selectedIndex = v.getId();
			SelectItemView table = (SelectItemView) v;
			table.setBackgroundResource(R.drawable.ic_select_dialysis_count_state);
			table.setContentTextColor(getResources().getColor(R.color.white));
			if (records == null || selectedIndex == -1 || records.size() == 0) {
				return; 
			}
			if (selectedIndex >= records.size()) {
				return;
			}
			if (records != null) {
				// The watchers fire here, but selectedIndex already points at the shown record, so
				// they compare the record with its own values and mark nothing changed.
				showRecord(records.get(selectedIndex));
			}
			keyboardView.focusFirstView();
			// Rebuilds pendingValues from the newly shown record, so threshold checks start from
			// its stored injection and drainage.
			initThresholdParams();
			// Only the record that was left is checked, and only if a watcher flagged it as both
			// changed and needing notice.
			if (needsNotice(pos) && isChangedAt(pos)) {
				checkThreshold(pos);
			}
		}
	};
	/**
	 * Set true when a delete or save request is sent, and back to false when
	 * UserStatusHelper.handleLimitResponse returns 0. On close, true makes the result code 1, so
	 * the caller receives the edited records.
	 */
	boolean saved = false;
	private View.OnClickListener deleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(selectedIndex!=-1){
			// Asks for confirmation using the 1-based tab number. Only the "sure" result sends the
			// delete request.
			DialogManager.showDualButtonDialog("", "" + (selectedIndex + 1) + "", context, "",
					"", new ObjectCallback() {

						@Override
						public void onObjectResult(Object obj) {

						}

						@Override
						public void onResult(String result) {
							//用户点击了对话框的按钮 result返回按钮对应的text
							if (result.equals("sure")) {
								saved = true;
								DialysisRecord currentRecord = records.get(selectedIndex);
								// Identifies the record by its server id plus the illness id and
								// the day's date. The body is a form-style string built by
								// concatenation.
								String params = "illnessID=" + ApiUrls.illnessId + "&logID=" + currentRecord.getRecordId()+ "&date=" + recordDate;
								DialogManager.showLoadingDialog(context, R.layout.mbrs_loading_layout, "");
								RequestHelper.postString(ApiUrls.getDeleteDialysateUrl(),
										params,
										new HttpUtil.StringCallback() {
											@Override
											public void onRequestComplete(String result) {
												DialogManager.dismissProgressDialog();
												String jsonString = "";
												jsonString =JsonUtil.getJsonString("result", result);
												// A raw result equal to ApiUrls.FALSE_VALUE is
												// treated as a failed request. Only a parsed
												// "result" of "1" counts as a successful delete.
												if(ApiUrls.FALSE_VALUE.equals(result)){
													DialogManager.sendHandlerMessage(handler,"",msgToast);
												}else if(jsonString!=null&&jsonString.equals("1")){
													DialogManager.sendHandlerMessage(handler,"" + (selectedIndex + 1) + "",msgToast);
													// The tab and record removal is handed to
													// deleteHandler, so the views change through the
													// Handler created with this activity rather than
													// inside the callback.
													DialogManager.sendHandlerMessage(deleteHandler, "", MSG_DELETE_DONE);
												}else{
													int b = UserStatusHelper.handleLimitResponse(result);
													if(b==0){
														saved = false;
													}else{
														DialogManager.sendHandlerMessage(handler,"" + (selectedIndex + 1) + "",msgToast);
													}
												}
											}
										});
							}
						}
					});
			}
		}
	};

	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_DELETE_DONE) {
				// Index 0 with two children means the only record tab plus the add tab. Instead of
				// leaving no tabs, the fields are cleared, the cleared values are written back
				// into record 0, and the screen closes with a result.
				if (selectedIndex == 0) {
					if (scrollContainer.getChildCount() == 2) {
						chromaView.setText(null);
						injectionView.setText(null);
						timeHourView.setText(null);
						timeMinuteView.setText(null);
						lowCalView.setText(null);
						drainageView.setText(null);
						saveRecordAt(selectedIndex);
						if (saved) {
							finishWithResult(1, "");
						} else {
							finishWithResult(0, "");
						}
						finish();
						return;
					}
				}
				// Any other deletion removes the tab and record and selects a neighbour.
				deleteSelected();
			}
		}
	};
	/**
	 * Number of record tabs, not counting the add tab. A new tab takes this value as its index and
	 * id.
	 */
	int tabCount = 0;
	private View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int pos = selectedIndex;
			// Saves the current tab's fields before a new tab takes over the inputs.
			saveRecordAt(selectedIndex);
			keyboardView.focusFirstView();
			// Inserts at childCount - 1, just before the add tab, so the add tab stays last.
			scrollContainer.addView(createTab(tabCount), scrollContainer.getChildCount() - 1);
			DialysisRecord tempData = new DialysisRecord();
			// An empty record id is what saveRecords reads as a new record that the server must
			// assign an id to.
			tempData.setRecordId("");
			records.add(tempData);
			selectItem(tabCount);
			showRecord(records.get(selectedIndex));
			// Scrolls fully right so the new tab next to the add tab is visible.
			scrollHandler.sendEmptyMessage(-1);
			tabCount++;
			initThresholdParams();
			if (needsNotice(pos) && isChangedAt(pos)) {
				checkThreshold(pos);
			}
		}
	};
	/**
	 * Each focus change inside the keyboard frame re-runs the threshold check on the values typed
	 * so far.
	 */
	KanXueCustomKBDView.FrameFocusListener frameFocusListener = new KanXueCustomKBDView.FrameFocusListener() {
		@Override
		public void onFrameFocus() {
			validateThresholds();
		}
	};

	/**
	 * The result value doubles as the activity result code. Only for 1 are the records and their
	 * summed ultrafiltration written into the parent record. Null or unparsable values are skipped
	 * by the catch. DecimalFormat ".0" keeps one decimal and no forced integer digit: 150.0 +
	 * -30.5 gives "119.5", and 0.5 alone gives ".5". The sum is stored through setStartTime.
	 */
	void finishWithResult(Integer result, String msg) {
		Intent intent = new Intent();
		if (1 == result) {
			float ultraFiltration = 0f;
			for (DialysisRecord tempData : records) {
				try {
					String ultraStr = tempData.getUltrafiltration();
					ultraFiltration += Float.parseFloat(ultraStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
				DecimalFormat df = new DecimalFormat(".0");
				healthRecord.setDialysisRecords(records);
				healthRecord.setStartTime(df.format(ultraFiltration));
		}
		// With result 0 the parent record goes back unchanged.
		intent.putExtra("pageDataRecordEntity", healthRecord);
		intent.putExtra("msg", msg);
		setResult(result, intent);
	}

	TextWatcher injectionWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the live trimmed text in pendingValues, which validateThresholds reads instead
			// of the record.
			putPendingValue(fieldKeys[0], s.toString().trim());
			if (selectedIndex < records.size()) {
				String before = records.get(selectedIndex).getInjection();
				// A record whose stored injection is empty is not flagged by this watcher, even
				// when text is typed.
				if (!TextUtils.isEmpty(before)) {
					if (!before.equals(s.toString())) {
						records.get(selectedIndex).setChanged(true);
						records.get(selectedIndex).setWhetherToNotice(true);
					}
				}
			}
			
		}
	};
	TextWatcher drainageWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same as injectionWatcher, for drainage, under the second field key.
			putPendingValue(fieldKeys[1], s.toString().trim());
			if (selectedIndex < records.size()) {
				String before = records.get(selectedIndex).getDrainage();
				if (!TextUtils.isEmpty(before)) {
					if (!before.equals(s.toString())) {
						records.get(selectedIndex).setChanged(true);
						records.get(selectedIndex).setWhetherToNotice(true);
					}
				}
			}
		}
	};

	/**
	 * Negative positions, such as -1 for no selection, are ignored.
	 */
	private void setRecordChanged(int pos, boolean isChanged) {
		if (pos >= 0) {
			records.get(pos).setChanged(isChanged);
		}
	}

	/**
	 * 根据页签序号获取内容显示并选中该页签
	 * 
	 * @param pos
	 *            页签序号
	 */
	private void selectItem(int pos) {
		// This local count includes the add tab. It returns when only the add tab exists or pos is
		// out of range; otherwise it restyles every record tab as unselected and highlights tab
		// pos.
		int tabCount = scrollContainer.getChildCount();
		if (tabCount == 1 || pos < 0 || pos >= tabCount) {
			return;
		}
		clearSelection();
		selectedIndex = pos;
		SelectItemView table = (SelectItemView) scrollContainer.getChildAt(pos);
		table.setBackgroundResource(R.drawable.ic_select_dialysis_count_state);
		table.setContentTextColor(getResources().getColor(R.color.white));
		selectedIndex = pos;
	}

	/**
	 * 检查指定页签记录的注入量和引流量是否超出阈值，超出时弹出提示
	 * 
	 * @param pos
	 *            页签序号
	 * @return 0 表示已弹出提示，1 表示无需提示
	 */
	private int checkThreshold(final int pos) {
		// Checks a record that is no longer on screen, reading its saved values rather than
		// pendingValues. Injection is checked first, and the first value for which
		// BodyInfoThreshold.checkValue returns 0 or -1 opens a dialog and makes the method return
		// 0. Returns 1 when the ranges are missing, the record is unchanged, both values pass, or
		// parsing throws.
		int result;
		try {
			if (injectionThresholds != null && drainageThresholds != null) {
				if (!isChangedAt(pos)) {
					result = 1;
				} else {
					DialysisRecord record = records.get(pos);
					String injection = record.getInjection();
					String drainage = record.getDrainage();
					if (!TextUtils.isEmpty(injection)) {
						float value = Float.parseFloat(injection);
						int status = BodyInfoThreshold.getInstance().checkValue(injectionThresholds, value);
						if (status == 0 || status == -1) {
							DialogManager.showCancelableConfirmAlert(context, "", "" + (pos + 1) + "",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Clears the notice flag, so needsNotice stops this record
									// from being prompted again when the user leaves its tab.
									records.get(pos).setWhetherToNotice(false);
								}
							}, "", "", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Blocks validateThresholds until initThresholdParams sets
									// ready again, then returns to the offending tab with the
									// field focused for correction.
									setReady(false);
									clearSelection();
									selectedIndex = pos;
									selectItem(pos);
									showRecordAt(pos);
									injectionView.requestFocus();
								}
							}, false);
							return 0;
						}
					}
					if (!TextUtils.isEmpty(drainage)) {
						float value = Float.parseFloat(drainage);
						int status = BodyInfoThreshold.getInstance().checkValue(drainageThresholds, value);
						if (status == 0 || status == -1) {
							DialogManager.showCancelableConfirmAlert(context, "", "" + (pos + 1) + "",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									records.get(pos).setWhetherToNotice(false);
								}
							}, "", "", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Same return-to-edit path as the injection dialog, focusing
									// the drainage field instead.
									setReady(false);
									clearSelection();
									selectedIndex = pos;
									selectItem(pos);
									showRecordAt(pos);
									drainageView.requestFocus();
								}
							}, false);
							return 0;
						}
					}
					result = 1;
				}
			} else {
				result = 1;
			}
		} catch (Exception e) {
			Log.d("checkThreadsholdPos", e.getLocalizedMessage());
			result = 1;
		}
		return result;
	}

	/**
	 * Makes the floating activity's window fill the screen in both directions.
	 */
	private void setFullScreenLayout() {
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	private void initActionBar() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.float_pulse_actionbar);
		this.initViews(relativeLayout);
		setDateText(healthRecord.getRecordDateText());
		this.setDateTextColor(this.getResources().getColor(R.color.adddialysis_title_color));
		this.setTitleText("");
		this.setActionBarBackground(R.drawable.float_activity_top_bar);
		this.setTitleColor(getResources().getColor(R.color.adddialysis_title_color));
		// The operate button becomes a 100 x 45 dp close button with no text, and the back button
		// is hidden. onKeyDown sends the back key to this button.
		this.operateButton.setVisibility(View.VISIBLE);
		this.backButton.setVisibility(View.GONE);
		this.operateButton.setText(null);
		this.operateButton.setBackgroundResource(R.drawable.ic_close_float_action);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.operateButton.getLayoutParams();
		params.height = FloatAddDialysisActivity.this.dpToPx(FloatAddDialysisActivity.this, 45);
		params.width = FloatAddDialysisActivity.this.dpToPx(FloatAddDialysisActivity.this, 100);
		operateButton.setLayoutParams(params);
	}

	/**
	 * The tab is removed first, then the record, and then the later tabs are renumbered so ids
	 * match indexes again. Example with three records: deleting index 2 leaves three children, 2
	 * equals 3 - 1, so index 1 is selected. Deleting index 0 keeps index 0, which now shows the
	 * former second record.
	 */
	private void deleteSelected() {
		removeTab(selectedIndex);
		removeRecordAt(selectedIndex);
		renumberTabs(selectedIndex);
		if (selectedIndex == scrollContainer.getChildCount() - 1) {
			selectedIndex--;
		}
		if (selectedIndex != -1) {
			selectItem(selectedIndex);
			showRecord(records.get(selectedIndex));
		}
	}

	/**
	 * 初始化阈值检测的数据
	 */

	private void initThresholdParams() {
		// Clears the old map, then creates a new one and marks threshold checks ready. With no
		// valid selection it returns with the map empty and no watchers attached.
		clearPendingValues();
		try {
			setReady(true);
			this.pendingValues = new HashMap<String, String>();
			if (selectedIndex < 0 || selectedIndex >= records.size()) {
				return;
			}
			DialysisRecord tempData = records.get(selectedIndex);
			if (tempData == null) {
				return;
			}
			this.fieldKeys = new String[] { "injection", "drainage" };
			// Seeds pendingValues with the stored values, so an untouched field is checked against
			// what was loaded.
			this.fieldValues = new String[] { tempData.getInjection(), tempData.getDrainage() };
			putPendingValues(fieldKeys, fieldValues);
			injectionView.addTextChangedListener(injectionWatcher);
			drainageView.addTextChangedListener(drainageWatcher);
			keyboardView.setOnkeyBoardFrameFocusChange(frameFocusListener);
		} catch (Exception e) {
			Log.d("@@initThreadSholdParam", e.getLocalizedMessage());
		}
	}

	public String parseFlag(String flag) {
		String ret = "";
		try {
			ret = flag.equals("1") ? "" : "";
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * The minute field accepts only whole numbers up to 59, and the hour field up to 23. A value
	 * containing "." or over the limit is cleared with a toast. Once two digits are entered, focus
	 * moves to the next field: typing "4" then "5" in minutes advances, while "7" then "5" gives
	 * 75 and is cleared.
	 */
	@Override
	public void setClickListeners() {
		super.setClickListeners();
		timeMinuteView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String timeMText = timeMinuteView.getText().toString();
				if (!TextUtils.isEmpty(timeMText)) {
					if (timeMText.contains(".")) {
						DialogManager.sendHandlerMessage(handler, "时间填写不正确。", msgToast);
						timeMinuteView.setText(null);
					}
					int time = 0;
					try {
						time = Integer.parseInt(timeMText);
						if (time > 59) {
							DialogManager.sendHandlerMessage(handler, "时间填写不正确。", msgToast);
							timeMinuteView.setText("");
							return;
						}
					} catch (Exception e) {
						// Text that does not parse as an integer in the minute field is cleared.
						timeMinuteView.setText(null);
						e.printStackTrace();
					}
					if (timeMText.length() == 2) {
						keyboardView.selectNext();
					}
				}
			}
		});
		timeHourView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String timeMText = timeHourView.getText().toString();
				if (!TextUtils.isEmpty(timeMText)) {
					if (timeMText.contains(".")) {
						DialogManager.sendHandlerMessage(handler, "时间格式不正确。", msgToast);
						timeHourView.setText(null);
					}
					int time = 0;
					try {
						time = Integer.parseInt(timeMText);
						if (time > 23) {
							DialogManager.sendHandlerMessage(handler, "时间格式不正确。", msgToast);
							timeHourView.setText("");
							return;
						}
					} catch (Exception e) {
						// Unlike the minute field, unparsable hour text is left in place.
						e.printStackTrace();
					}
					if (timeMText.length() == 2) {
						keyboardView.selectNext();
					}
				}
			}
		});
	}

	/**
	 * 界面设置
	 * 
	 */

	@Override
	public void applyRefreshListener() {
		// Registers the activity with the application, then binds every view. This must run before
		// setupDefaultState, because loadRecords writes into these views and the keyboard.
		ECApplication.getInstance().addActivity(this);
		this.setFullScreenLayout();
		this.initActionBar();
		this.context = this;
		scrollView = (HorizontalScrollView) findViewById(R.id.horizonScrollView);
		scrollContainer = (LinearLayout) findViewById(R.id.scrollContainer);
		records = new ArrayList<DialysisRecord>();
		timeHourView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardTimeH);
		timeMinuteView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardTimeM);
		chromaView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardChroma);
		injectionView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardInjection);
		drainageView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardDrainage);
		lowCalView = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardLowCal);
		timeHourView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		timeMinuteView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		chromaView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNumeric);
		injectionView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		drainageView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		lowCalView.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeSpecial);
		// Chroma and the calcium flag are set to auto-recover; the injection and drainage fields
		// get no cancel icon.
		chromaView.setwhetherToAutoRecover(true);
		lowCalView.setwhetherToAutoRecover(true);
		drainageView.setCancleIconVisible(false);
		injectionView.setCancleIconVisible(false);
		keyboardView = (KanXueCustomKBDView) findViewById(R.id.keyBoardView);
		keyboardView.setTextViews(new KanXueKeyBoardTextView[] { timeHourView, timeMinuteView, chromaView, injectionView, drainageView,
				lowCalView });
		this.keyboardView.setOnDeleteRecordListener(deleteListener);
		this.keyboardView.setOnSubmmitClickListener(submitListener);
		keyboardView.refreshCurrentView();
		// Taps on this transparent area reach onClick and take the same close path as the operate
		// button.
		backText = (TextView) findViewById(R.id.transparent_part);
	}

	/**
	 * 删除页签
	 * 
	 * @param pos
	 *            页签索引序号
	 */
	public void removeTab(int pos) {
		// Never removes the add tab (the last child), and does nothing when only the add tab
		// remains or pos is negative.
		if (scrollContainer == null || scrollContainer.getChildCount() <= 1 || pos < 0 || pos == scrollContainer.getChildCount() - 1) {
			return;
		}
		scrollContainer.removeViewAt(pos);
		scrollHandler.sendEmptyMessage(-1);
		tabCount--;
	}

	/**
	 * Ignored while pendingValues is null, between clearPendingValues and the next
	 * initThresholdParams.
	 */
	public void putPendingValue(String key, String value) {
		if (this.pendingValues != null) {
			this.pendingValues.put(key, value);
		}
	}

	public void removePendingValue(String key) {
		if (this.pendingValues != null) {
			this.pendingValues.remove(key);
		}
	}
	/**
	 * The worker thread only enqueues a message with a 500 ms delay; handleMessage then runs on
	 * the thread the scrollHandler was created on, which is this activity's thread.
	 */
	public void delayScroll(final int index) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				scrollHandler.sendEmptyMessageDelayed(index, 500L);
			}
		}).start();
	}
	/**
	 * 展示对应的透析记录信息
	 * 
	 * @param record
	 *            透析记录
	 */
	public void showRecord(DialysisRecord record) {
		// The deal time is stored as "HH:MM" and split at the colon: "08:30" fills 08 and 30. "8:"
		// splits to one part, so the minute field is cleared. A null time throws inside the try,
		// and both time fields are cleared.
		if (record == null) {
			return;
		}
		chromaView.setText(record.getChroma());
		injectionView.setText(record.getInjection());
		drainageView.setText(record.getDrainage());
		lowCalView.setText(parseFlag(record.getWhetherDropCalcium()));
		String time = null;
		try {
			time = record.getDealTime();
			String[] timeList = time.split(":");
			if (timeList.length >= 1) {
				timeHourView.setText(timeList[0]);
			} else {
				timeHourView.setText(null);
			}
			if (timeList.length >= 2) {
				timeMinuteView.setText(timeList[1]);
			} else {
				timeMinuteView.setText(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			timeHourView.setText(null);
			timeMinuteView.setText(null);
		}
	}

	/**
	 * 展示指定索引对应的透析记录
	 * 
	 * @param pos
	 *            索引序号
	 */
	public void showRecordAt(int pos) {
		showRecord(records.get(pos));
	}

	/**
	 * 清空透析记录
	 * 
	 * @param pos
	 *            序号
	 */
	public void removeRecordAt(int pos) {
		// Out-of-range positions leave both the list and the fields untouched.
		if (pos < 0 || records.size() <= pos) {
			return;
		}
		records.remove(pos);
		chromaView.setText(null);
		injectionView.setText(null);
		timeHourView.setText(null);
		timeMinuteView.setText(null);
		lowCalView.setText(null);
		drainageView.setText(null);
	}

	/***
	 * 保存对应的透析数据
	 * 
	 * @param pos
	 *            页签序号
	 */
	public void saveRecordAt(int pos) {
		// A container holding only the add tab has no record to save into, so it shows a toast and
		// returns.
		if (scrollContainer.getChildCount() == 1) {
			DialogManager.sendHandlerMessage(handler, "", msgToast);
			return;
		}
		// This does not set the changed flag; only the text watchers and the threshold accept path
		// do, and saveRecords posts only flagged records.
		if (pos < 0 || pos >= records.size()) {
			return;
		}
		DialysisRecord record = records.get(pos);
		String injection = injectionView.getText().toString();
		String drainage = drainageView.getText().toString();
		record.setChroma(chromaView.getText().toString());
		// Injection or drainage text that fails RegexUtils.matches2 is stored as "". The
		// ultrafiltration below still uses the raw text.
		if (!RegexUtils.matches2(injection)) {
			record.setInjection("");
		} else {
			record.setInjection(injection);
		}
		if (!RegexUtils.matches2(drainage)) {
			record.setDrainage("");
		} else {
			record.setDrainage(drainage);
		}
		String flagString = lowCalView.getText().toString();// 有无钙化
		String flag = toFlagValue(flagString);
		
		record.setWhetherDropCalcium(flag);
		try {
			String ultraFiltration = "";
			// Ultrafiltration is drainage minus injection, made into a string by float
			// concatenation: 2100 and 2000 give "100.0". An empty drainage stores "". If either
			// value fails to parse, both fields are cleared and the record's ultrafiltration is
			// left as it was.
			if (!TextUtils.isEmpty(drainage)) {
				ultraFiltration = (Float.parseFloat(drainage) - Float.parseFloat(injection))+"";
			} 
			record.setUltrafiltration(ultraFiltration);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			injectionView.setText(null);
			drainageView.setText(null);
		}
		try {
			String hour = TextUtils.isEmpty(timeHourView.getText()) ? "" : timeHourView.getText().toString();
			String minute = TextUtils.isEmpty(timeMinuteView.getText()) ? "" : timeMinuteView.getText().toString();
			// Single digits are padded to two, so 8 and 5 become "08:05".
			hour = hour.length() == 1 ? "0" + hour : hour;
			minute = minute.length() == 1 ? "0" + minute : minute;
			record.setDealTime(hour + ":" + minute);
		} catch (Exception e) {
			record.setDealTime("");
		}
	}

	/**
	 * Gate for validateThresholds. It is false while a threshold dialog is pending and true again
	 * after initThresholdParams or a dialog button.
	 */
	private boolean ready = false;

	/**
	 * Stops at the first failing record, in list order, and shows a dialog naming its 1-based
	 * number. The dialog's button selects that tab, scrolls to it and focuses the field given by
	 * viewpos. The checks run in this order: time, hour part, minute part, injection format,
	 * drainage format (only when present), chroma, injection presence. Split drops trailing
	 * empties: "08:" gives one part and focuses minutes, ":" gives no parts and focuses hours,
	 * ":30" has a blank hour.
	 */
	public boolean validateRecords() {
		int viewpos = -1;
		String errorInfo = "";
		for (int i = 0; i < records.size(); i++) {
			DialysisRecord tempData = records.get(i);
			DialysisRecord data = tempData;
			String deal = "";
			boolean flag = true;
			if (TextUtils.isEmpty(tempData.getDealTime())) {
				errorInfo = "";
				viewpos = 0;
				flag = false;
			} else {
				deal = data.getDealTime();
				String[] dealTimes = deal.split(":");
				if (dealTimes.length < 2) {
					errorInfo = "";
					viewpos = dealTimes.length == 1 ? 1 : 0;
					flag = false;
				} else if (TextUtils.isEmpty(dealTimes[0].trim())) {
					errorInfo = "";
					viewpos = 0;
					flag = false;
				} else if (TextUtils.isEmpty(dealTimes[1].trim())) {
					errorInfo = "";
					viewpos = 1;
					flag = false;
				} else if (!RegexUtils.matches2(data.getInjection())) {
					viewpos = 3;
					errorInfo = "";
					flag = false;
				} else if (!TextUtils.isEmpty(data.getDrainage()) && !RegexUtils.matches2(data.getDrainage())) {
					errorInfo = "";
					viewpos = 4;
					flag = false;
				} else if (TextUtils.isEmpty(data.getChroma())) {
					errorInfo = "";
					viewpos = 2;
					flag = false;
				} else if (TextUtils.isEmpty(data.getInjection())) {
					errorInfo = "";
					viewpos = 3;
					flag = false;
				}
			}
			if (!flag) {
				final int pos = i;
				final int target = viewpos;
				DialogManager.showIndicateDialogWithListener(context, "", "" + (i + 1) + "" + errorInfo, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogManager.dismissIndicateDialog();
						selectItem(pos);
						showRecord(records.get(pos));
						delayScroll(pos);
						keyboardView.focusViewAt(target);
					}
				});
				return false;
			}

		}
		return true;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * 组织需要输入阈值检查的参数
	 */
	private Map<String, String> pendingValues = null;

	/**
	 * Pairs keys and values by index; it expects values to be at least as long as keys.
	 */
	public void putPendingValues(String[] keys, String[] values) {
		if (keys != null && values != null) {
			for (int i = 0; i < keys.length; i++) {
				putPendingValue(keys[i], values[i]);
			}
		}
	}

	/**
	 * Sets the map to null as well as clearing it, so putPendingValue ignores input until
	 * initThresholdParams creates a new map.
	 */
	public void clearPendingValues() {
		if (this.pendingValues != null) {
			this.pendingValues.clear();
			this.pendingValues = null;
		}
	}

	/**
	 * Set to "injection" and "drainage" by initThresholdParams. The watchers and the threshold
	 * checks address them as [0] and [1].
	 */
	String[] fieldKeys = null;
	String[] fieldValues = null;

	public void checkInputThreshold(String key, String value) {
		// The 1-based number of the selected tab, for the dialog text.
		final int pos = selectedIndex + 1;
		if (key.equals(fieldKeys[0])) {
			BodyInfoThreshold.getInstance().showDialog(context, "", "" + pos + "", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					injectionView.requestFocus();
					setReady(true);
					// Returning to edit cancels a pending submit: confirmed goes false, so a later
					// accept does not save.
					confirmed = false;// 将状态修改为未确认
					
				}
			}, "", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The accept button clears the selected record's changed flag, so
					// validateThresholds returns early for it until a watcher flags it again.
					// During a submit (confirmed true) it sets the flag back and calls saveRecords
					// directly, without validateRecords.
					removePendingValue(key);
					arg0.dismiss();
					setReady(true);
					setRecordChanged(selectedIndex, false);
					if (confirmed) {
						records.get(selectedIndex).setChanged(true);
						saveRecords();
					}

				}
			}, "", false);

		} else if (key.equals(fieldKeys[1])) {
			BodyInfoThreshold.getInstance().showDialog(context, "", "" + pos + "", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					drainageView.requestFocus();
					setReady(true);
					confirmed = false;

				}
			}, "", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					removePendingValue(key);
					arg0.dismiss();
					setReady(true);
					setRecordChanged(selectedIndex, false);
					if (confirmed) {
						records.get(selectedIndex).setChanged(true);
						saveRecords();
					}

				}
			}, "", false);
		}
	}

	/**
	 * 阈值确认对话框确定按钮的响应参数
	 */
	boolean confirmed = false;

	/**
	 * Set true by submitListener before the threshold check. It tells the accept button in
	 * checkInputThreshold to continue with the save.
	 */
	private void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	/***
	 * 数据保存
	 */
	void saveRecords() {
		// Only records with the changed flag are sent. Their toJson strings are joined with commas
		// into "dataList=[...]" together with the date and illness id. If none changed, only a
		// toast is shown and saved stays as it was.
		String initDate = recordDate;
		List<String> values = new ArrayList<String>();
		Boolean ischange = false;
		for(DialysisRecord data : records){
			if(data.getChanged()){
				values.add(data.toJson());
				ischange = true;
			}
		}
		if (!ischange) {
			DialogManager.sendHandlerMessage(handler, "您似乎什么都没有改变......", msgToast);
		} else {
			saved = true;
			String allRecord = PhoneValidator.join(",", values);
			String illnessIdParams = "date=" + initDate + "&illnessID=" + ApiUrls.illnessId + "&dataList=[" + allRecord + "]";
			DialogManager.showLoadingDialog(context, R.layout.mbrs_loading_layout, "");
			RequestHelper.postString(ApiUrls.getAddDialysateRecordUrl(), illnessIdParams, new HttpUtil.StringCallback() {
				@Override
				public void onRequestComplete(String result) {
					DialogManager.dismissProgressDialog();
					String code = "";
					// A literal "false" response counts as a failed request. A parsed result other
					// than "1" lists the 1-based numbers of the changed records in the toast,
					// unless handleLimitResponse returns 0, which resets saved instead.
					if (result.equals("false")) {
						DialogManager.sendHandlerMessage(handler, "", msgToast);
					} else {
						code = JsonUtil.getJsonString("result", result);
						if (code == null ||code.equals("")||!code.equals("1")) {
							ArrayList<String> toastInfo = new ArrayList<String>();
							for (int i = 0; i < records.size(); i++) {
								if (records.get(i).getChanged()) {
									toastInfo.add("" + (i + 1));
								}
							}
							String message = PhoneValidator.join(",", toastInfo);
							int b = UserStatusHelper.handleLimitResponse(result);
							if(b==0){
								saved = false;
							}else{
							String temp = JsonUtil.getJsonString("msg", result);
							if (temp==null) {
								DialogManager.sendHandlerMessage(handler, "" + message + "", msgToast);
							} else {
								DialogManager.sendHandlerMessage(handler, "" + message + "" + temp, msgToast);
							}
						}
						} else {
							if (records != null) {
								String tipMsg = "";
								int index = 0;
								JSONArray array ;
								// logID holds one id per changed record, in list order. A new
								// record (empty id) takes the returned id, and an existing one
								// must match it. Example: record 1 has id "a" and changed, record
								// 2 is unchanged, record 3 is new; ["a","b"] gives record 3 id "b"
								// and the toast "1,3". Too few ids, an unreadable entry or a
								// mismatch stops the loop with its own message, and later records
								// keep their changed flag.
								array = JsonUtil.getJsonArray("logID", result);
								if(array==null) array = new JSONArray();
								ArrayList<String> list = new ArrayList<String>();
								Boolean success = true;
								for (int i = 0; i < records.size(); i++) {
									DialysisRecord record = records.get(i);
									if (record.getChanged()) {
										if (index >= array.length()) {
											success = false;
											tipMsg = "服务器未保存成功所有记录，第" + (index + 1) + "次记录未保存成功";
											break;
										}
										String jsonSendTime = "";
										try {
											jsonSendTime = array.getString(index);
										} catch (Exception e) {
											success = false;
											tipMsg = "服务器返回的第" + (index + 1) + "次记录号存在错误";
											break;
										}
										index++;
										String recordSendTime = record.getRecordId();
										if (TextUtils.isEmpty(recordSendTime.trim())) {
											record.setRecordId(jsonSendTime);
											record.setChanged(false);
											list.add("" + (i + 1));
										} else {
											if (!recordSendTime.equals(jsonSendTime)) {
												success = false;
												tipMsg = "服务器返回的第" + (index + 1) + "次记录号与本地存储不一致";
												break;
											} else {
												record.setChanged(false);
												list.add("" + (i + 1));
												continue;
											}
										}
									}
								}
								if (success) {
									String message = PhoneValidator.join(",", list);
									DialogManager.sendHandlerMessage(handler, "" + message + "", msgToast);
								} else {
									DialogManager.sendHandlerMessage(handler, tipMsg, msgToast);
								}
								
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void setupDefaultState() {
		// recordDate must be set before any request, and initThresholdParams needs the selection
		// that loadRecords makes.
		recordDate = healthRecord.getRecordDate();
		loadRecords();
		initThresholdParams();
	}

	/**
	 * Each parent record is copied through clone(), so this list is separate from the parent's
	 * list until finishWithResult hands it back. A record whose clone throws is skipped, and every
	 * copy starts with the changed flag cleared. Without a given position, a blank record is
	 * appended and selected, and the strip scrolls to the end: three records give four tabs with
	 * index 3 selected. With a position, focus goes to the "focus_index" extra and the strip
	 * scrolls to that tab.
	 */
	public void loadRecords() {
		List<DialysisRecord> list = healthRecord.getDialysisRecords();
		if (records != null) records.clear();
		if (list == null) list = new ArrayList<DialysisRecord>();
		if(list.size()>0){
			for(int i =0;i<list.size();i++){
				DialysisRecord data = (DialysisRecord) list.get(i);
				try {
					records.add((DialysisRecord)data.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}else{
			records.addAll(list);
		}
		for (DialysisRecord tempData : records) {
			tempData.setChanged(false);
		}
		int focusPos = 0;
		tabCount = records.size();
		if (selectPos == DEFAULT_POS) {
			tabCount++;
			selectPos = records.size();
			DialysisRecord tempData = new DialysisRecord();
			records.add(tempData);
			delayScroll(-1);
		} else {
			focusPos = getIntent().getExtras().getInt("focus_index");
			delayScroll(selectPos);
		}
		buildTabs(tabCount);
		confirmed = false;
		this.selectItem(selectPos);
		showRecord(records.get(selectPos));
		keyboardView.focusViewAt(focusPos);
	}

	/**
	 * Returns 1, with no prompt, unless the selected record is changed, checks are ready, it needs
	 * notice and both ranges are loaded. It reads the live typed text in pendingValues, checks
	 * injection before drainage, and returns 0 after the first out-of-range value opens
	 * checkInputThreshold's dialog. A parse failure also returns 1.
	 */
	public int validateThresholds() {
		if (!isChangedAt(selectedIndex)) {
			return 1;
		}
		if (!isReady()) {
			return 1;
		}
		if (!needsNotice(selectedIndex)) {
			return 1;
		}
		try {
			if (injectionThresholds == null || drainageThresholds == null) {
				return 1;
			}
			String injection = pendingValues.get(fieldKeys[0]);
			String drainage = pendingValues.get(fieldKeys[1]);
			int status = 0;
			if (!TextUtils.isEmpty(injection)) {
				float value = Float.parseFloat(injection);
				status = BodyInfoThreshold.getInstance().checkValue(injectionThresholds, value);
				if (status == 0 || status == -1) {
					// Marked not ready so further focus changes cannot open a second dialog while
					// this one is showing.
					setReady(false);
					checkInputThreshold(fieldKeys[0], injection);
					return 0;
				}
			}
			if (!TextUtils.isEmpty(drainage)) {
				float value = Float.parseFloat(drainage);
				status = BodyInfoThreshold.getInstance().checkValue(drainageThresholds, value);
				if (status == 0 || status == -1) {
					setReady(false);
					checkInputThreshold(fieldKeys[1], drainage);
					return 0;
				}
			}
			return 1;
		} catch (Exception e) {
			Log.d("checkThreadsholdPos", e.getLocalizedMessage());
		}
		return 1;
	}

	/**
	 * Out-of-range positions, including -1 for no selection, count as unchanged.
	 */
	private boolean isChangedAt(int pos) {
		try {
			if (records == null) return false;
			if (pos < 0 || pos >= records.size()) {
				return false;
			}
			return records.get(pos).getChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The flag is set by the text watchers and cleared by the first button of checkThreshold's
	 * dialog.
	 */
	boolean needsNotice(int pos) {
		return records.get(pos).isWhetherToNotice();
	}

	/**
	 * With a count of 0 no tabs are added, not even the add tab, and the selection becomes -1.
	 * Otherwise tabs 0 to count-1 are added in order, followed by the add tab wired to
	 * addListener.
	 */
	public void buildTabs(int count) {
		if (count == 0) {
			selectedIndex = -1;
		} else {
			for (int i = 0; i < count; i++) {
				scrollContainer.addView(createTab(i));
			}
			SelectItemView addTable = new SelectItemView(this);
			addTable.setOnScrollItemClickListener(addListener);
			addTable.setBackgroundResource(R.drawable.ic_add_more_icon);
			addTable.setMargin(4);
			addTable.clear();
			scrollContainer.addView(addTable);
		}
	}

	public SelectItemView createTab(int pos) {
		SelectItemView table = new SelectItemView(this);
		// The label is 1-based for display, while the id is the 0-based record index that
		// tabClickListener reads back.
		table.setTextContent("" + (pos + 1));
		table.setId(pos);
		table.setPressedBackground();
		table.setOnScrollItemClickListener(tabClickListener);
		table.setTitleSize(14);
		table.setMargin(4);
		table.clear();
		return table;
	}

	public void clearSelection() {
		// Stops before the last child, so the add tab keeps its own background.
		for (int i = 0; i < scrollContainer.getChildCount() - 1; i++) {
			SelectItemView table = (SelectItemView) scrollContainer.getChildAt(i);
			table.setPressedBackground();
			table.setContentTextColor(getResources().getColor(R.color.manbuDefaultTextColor));
		}
	}

	/**
	 * Called after a removal to shift the following tabs down. Example: deleting index 1 of four
	 * tabs turns the old tabs 2 and 3 into ids 1 and 2, labelled "2" and "3".
	 */
	public void renumberTabs(int pos) {
		if (pos == -1) {
			return;
		}
		for (int i = pos; i < scrollContainer.getChildCount() - 1; i++) {
			SelectItemView table = (SelectItemView) scrollContainer.getChildAt(i);
			table.setTextContent("" + (i + 1));
			table.setId(i);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Ranges are looked up by the same names used as field keys. A null range disables
		// threshold prompts.
		injectionThresholds = BodyInfoThreshold.getInstance().getRange("injection");
		drainageThresholds = BodyInfoThreshold.getInstance().getRange("drainage");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.manbu_operateBtn:
		case R.id.transparent_part:
			// Saves the visible fields first, so edits in the current tab count toward the
			// unsaved-changes check.
			saveRecordAt(selectedIndex);
			Boolean isChange = false;
			for (int i=0;i<records.size();i++) {
				DialysisRecord data = records.get(i);
				isChange = data.getChanged()?true:isChange;
			}
			if (isChange) {
				DialogManager.showDualButtonDialog("", "您有修改的数据未保存!", context,"","", new ObjectCallback() {
					
					@Override
					public void onObjectResult(Object obj) {
						
					}
					
					@Override
					public void onResult(String result) {
						Log.d("FloatDialysisActivity:", result);
						if (result.equals("sure")) {
							// "sure" runs the full submit path through the keyboard's submit
							// button and does not close the screen. "cancel" closes, returning
							// result 1 if a save or delete was sent earlier.
							keyboardView.submitButton.performClick();
						} else if (result.equals("cancel")) {
							if (saved) {
								finishWithResult(1, "");
							} else {
								finishWithResult(0, "");
							}
							finish();
						}
					}
				});
			} else {
				if (saved) {
					finishWithResult(1, "");
				} else {
					finishWithResult(0, "");
				}
				finish();
			}
			break;

		default:
			break;
		}

	}

	/***
	 * 创建增加透析记录界面的信息
	 * 
	 * @param savedInstanceState
	 *            the last instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: applyRefreshListener binds the views that setClickListeners attaches
		// watchers to and that setupDefaultState fills.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_page_add_dialysis_layout);
		Intent intent = getIntent();
		healthRecord = intent.getParcelableExtra("pageDataRecordEntity");
		selectPos = intent.getIntExtra("currentListSelectPos", DEFAULT_POS);
		applyRefreshListener();
		setClickListeners();
		setupDefaultState();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back goes through the close button, so unsaved changes are prompted for instead of being
		// dropped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			operateButton.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public String toFlagValue(String flag) {
		String ret = "";
		try {
			ret = flag.equals("") ? "1" : "0";
		} catch (Exception e) {

		}
		return ret;
	}
}
