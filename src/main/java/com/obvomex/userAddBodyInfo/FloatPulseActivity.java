/*
 * Lets the user enter a pulse value for one health record with a custom keyboard view, shows a
 * low, normal or high label and an arc progress as the text changes, and posts the value to the
 * server. onCreate reads the record, then applyRefreshListener binds the action bar, keyboard and
 * progress view, setClickListeners attaches the activity as the field's TextWatcher, and
 * setupDefaultState fills the field and the baseline. onAttachedToWindow loads the pulse range
 * from BodyInfoThreshold, and the keyboard's submit handler uses it to warn about abnormal values
 * before posting. A successful reply stores the returned pulse tag and finishes with result 1; a
 * failure shows a toast and keeps the page open.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.UserStatusHelper;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.frame.UIFrame.main.util.RegexUtils;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userAddBodyInfo.alert.BodyInfoThreshold;
import com.obvomex.util.DialogManager;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.AndroidDrawArcProgressBar;
import com.obvomex.views.KanXueCustomKBDView;
import com.obvomex.views.KanXueKeyBoardTextView;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatPulseActivity extends FloatBaseActivity implements TextWatcher {
	private KanXueCustomKBDView keyBoardView;
	private KanXueKeyBoardTextView pulseInput;
	private TextView statusText; // 脉搏高低提示
	private Context context = null;
	String originalText = "";
	private HealthRecord entity = null;
	/**
	 * Holds only pulseInput; it is handed to the keyboard view as the field it types into.
	 */
	private KanXueKeyBoardTextView keyInputs[] = null;
	private String date = "";
	private AndroidDrawArcProgressBar progressView;

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == msgNone) {
				DialogManager.dismissProgressDialog();
				try {
					String jsonString = (String) msg.obj;
					if (UserStatusHelper.handleLimitResponse(jsonString) == 0)
						return;

					JSONObject jo = new JSONObject(jsonString);
					int result = Integer.parseInt(jo.getString("result"));
					// On success the tag comes from the "pulse" entry of the status map, or is ""
					// when absent. showMsg stays empty when the server says "none".
					if (1 == result) {
						Map<String, Object> statusMap = ResponseParser.parseStatusDict(jsonString);
						String tag = null;
						if (statusMap.get("pulse") != null)
							tag = statusMap.get("pulse").toString();
						else
							tag = "";
						entity.setPulseTag(tag);
						String errorMsg = jo.getString("showMsg");

						String showMsg = "";
						if (errorMsg.equals("none"))
							DialogManager.sendHandlerMessage(messageHandler, "提交成功~", msgToast);
						else
							showMsg = errorMsg;

						finishWithResult(1, showMsg);
						finish();
					} else {
						// The page stays open here so the user can retry.
						DialogManager.sendHandlerMessage(messageHandler, "提交失败~", msgToast);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					DialogManager.sendHandlerMessage(messageHandler, "提交失败~", msgToast);
				}
			}

			if (msg.what == msgToast) {
				ToastUtil2.show((String) msg.obj);
			}
		}
	};

	/*
	 * 生成json串
	 */
	private String buildJson() {
		JSONObject jo = new JSONObject();
		String params = null;
		try {
			jo.put("illnessID", ApiUrls.illnessId);
			jo.put("date", date);
			jo.put("pulse", pulseInput.getText().toString());
			params = jo.toString();
		} catch (JSONException e) {
		}
		return params;
	}

	private void initActionBar() {
		initViews((RelativeLayout) findViewById(R.id.float_pulse_actionbar));
		setDateText(entity.getRecordDateText());
		setDateTextColor(getResources().getColor(R.color.adddialysis_title_color));
		setTitleText("脉搏");
		setActionBarBackground(R.drawable.float_activity_top_bar);
		setTitleColor(getResources().getColor(R.color.adddialysis_title_color));
		operateButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		operateButton.setText(null);
		operateButton.setBackgroundResource(R.drawable.ic_close_float_action);
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) operateButton.getLayoutParams();
		lParams.height = dpToPx(this, 45);
		lParams.width = dpToPx(this, 100);
		operateButton.setLayoutParams(lParams);
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		pulseInput.addTextChangedListener(this);

	}

	/**
	 * Only result code 1 writes the field text into the record before it goes into the result
	 * intent.
	 */
	void finishWithResult(Integer resultCode, String showMsg) {
		Intent intent = new Intent();
		if (1 == resultCode) {
			entity.setPulse(pulseInput.getText().toString());
		}
		intent.putExtra("pageDataRecordEntity", entity);
		intent.putExtra("msg", showMsg);
		setResult(resultCode, intent);
	}

	// 状态改变时执行的操作
	@Override
	public void afterTextChanged(Editable s) {

		// Empty text resets the arc to 0 and hides the label. Otherwise below 60 shows "偏低" at
		// 0.3, 60 to 100 inclusive shows "正常" at 0.6, and above 100 shows "偏高" at 1.0; for example
		// 72 gives "正常" at 0.6. Text that cannot be parsed throws and is only logged, leaving the
		// view unchanged.
		try {
			String valueText = s.toString();
			if (TextUtils.isEmpty(valueText)) {
				progressView.reset();
				progressView.setMaxProgressValue(0);
				progressView.setIsDynamicLoad(true);
				statusText.setVisibility(View.GONE);
			} else {
				float value = Float.parseFloat(valueText);
				statusText.setVisibility(View.VISIBLE);
				if (value < 60) {
					maxProgress = 0.3f;
					statusText.setText("偏低");
				}
				if (value >= 60 && value <= 100) {
					statusText.setText("正常");
					maxProgress = 0.6f;
				}
				if (value > 100) {
					statusText.setText("偏高");
					maxProgress = 1.0f;
				}
				progressView.reset();
				progressView.setMaxProgressValue(maxProgress);
				progressView.setIsDynamicLoad(true);
			}
		} catch (Exception e) {

			Log.d("floatPulseActivity", e.getLocalizedMessage());
		}

	}

	/**
	 * Filled in onAttachedToWindow from getRange("pulse") and passed to checkValue on submit.
	 */
	String[] pulseLimits = null;
	float maxProgress = 0.0f;

	@Override
	public void applyRefreshListener() {
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initActionBar();
		context = this;
		date = entity.getRecordDate();
		keyBoardView = (KanXueCustomKBDView) findViewById(R.id.keyBoardView);
		pulseInput = (KanXueKeyBoardTextView) findViewById(R.id.textKeyBoardPulse);
		pulseInput.setCancleIconVisible(false);
		pulseInput.setMBoardTextInputType(KanXueKeyBoardTextView.InputTypes.inputTypeNone);
		keyInputs = new KanXueKeyBoardTextView[] { pulseInput };
		statusText = (TextView) findViewById(R.id.addPulseState);
		keyBoardView.setTextViews(keyInputs);
		keyBoardView.setOnSubmmitClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					String input = pulseInput.getText().toString();
					float value = 0.0f;

					// Empty input skips validation, and value stays 0.
					if (!TextUtils.isEmpty(input)) {
						try {
							// Input that RegexUtils.matches2 rejects gets a toast and is not
							// submitted.
							if (RegexUtils.matches2(input) == false) {
								DialogManager.sendHandlerMessage(messageHandler, "您的输入不是合法的数字，请检测输入内容", msgToast);
								return;
							}
							value = Float.parseFloat(input);

							// 72 becomes "72.0" and 75.36 becomes "75.4". This form and the raw text
							// are both compared with originalText.
							DecimalFormat df = new DecimalFormat(".0");
							input = df.format(value);
						} catch (NumberFormatException e) {
							DialogManager.sendHandlerMessage(messageHandler, "您的输入不是合法的数字，请检测输入内容", msgToast);
							return;
						}
					}

					// No change if either the raw or the formatted text equals the baseline. With
					// a baseline of "72.0", typing "72" formats to "72.0" and is rejected.
					if (input.equals(originalText) || pulseInput.getText().toString().equals(originalText)) {
						DialogManager.sendHandlerMessage(messageHandler, getResources().getString(R.string.float_no_changed_info), msgToast);
					} else {

						// Levels 0 and -1 open a warning dialog. One button only dismisses so the
						// user can edit, and the other dismisses and submits. Empty input is
						// forced to level 1, so clearing the field submits without a warning.
						int level = BodyInfoThreshold.getInstance().checkValue(pulseLimits, value);

						if (TextUtils.isEmpty(input))
							level = 1;

						if (level == 0 || level == -1) {
							BodyInfoThreshold.getInstance().showDialog(context, "提示", "脉搏数据明显异常", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							}, "修改", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									submitPulse();
								}
							}, "保存");
						} else {
							submitPulse();
						}
					}
				} catch (Exception e) {
					Log.d("FloatPulseActivity", e.getLocalizedMessage());
				}
			}
		});

		keyBoardView.refreshCurrentView();

		// Must be bound before setupDefaultState, whose setText triggers afterTextChanged and its
		// calls on this view.
		progressView = (AndroidDrawArcProgressBar) findViewById(R.id.pulseProgressView);
		progressView.initProgress("", 0, 0.0f);
		progressView.setDelayTimeDuration(10);

		progressView.setDefaultBackgroundColor(Color.TRANSPARENT);
		progressView.setMessageSendType(AndroidDrawArcProgressBar.SEND_TYPE_DELAYED);
		// 设置每个阶段的颜色
		int gradColor[] = { Color.rgb(0xff, 0xf8, 0x99), Color.rgb(0xac, 0xd5, 0x98), Color.rgb(0xf6, 0xd3, 0xc4) };
		progressView.setColorGradSchme(gradColor);

		backText = (TextView) findViewById(R.id.transparent_part);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	void submitPulse() {
		// 向后台传输日期+脉搏的数据
		String jsonData = buildJson();
		if (jsonData != null) {
			// 显示等待动画并提交数据
			DialogManager.showLoadingDialog(context, R.layout.mbrs_loading_layout, "正在保存中");
			final String param = "allData=" + jsonData;
			// Same form-style post as the remark page; the reply reaches messageHandler as
			// msgNone.
			RequestHelper.postStringWithHandler(ApiUrls.getAddSignUrl(), param, messageHandler, msgNone);
		}
	}

	@Override
	public void setupDefaultState() {
		pulseInput.setText(entity.getPulse());
		// Kept as the raw stored string. TextUtils.isEmpty treats null as empty in onClick.
		originalText = entity.getPulse();

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		BodyInfoThreshold threshold = BodyInfoThreshold.getInstance();
		// Runs after onCreate, once the window attaches, so the range is ready before the user can
		// submit.
		pulseLimits = threshold.getRange("pulse");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.manbu_operateBtn:
		case R.id.transparent_part:

			String input = pulseInput.getText().toString();
			// When both the field and the baseline are empty, the page closes without asking.
			if (TextUtils.isEmpty(input) && TextUtils.isEmpty(originalText)) {
				finishWithResult(0, "");
				finish();
				break;
			}

			// Exact comparison with no trimming or formatting, so "72" against a stored "72.0"
			// counts as a change here.
			if (!input.equals(originalText)) { // 说明输入框的内容有变化，那么就需要提醒用户或提交
				DialogManager.showDualButtonDialog("注意!", "您有修改的数据未保存!", context, "关闭", "保存", new ObjectCallback() {
					@Override

					public void onObjectResult(Object result) {

					}

					@Override
					public void onResult(String msg) {
						if (msg.equals("sure")) { // 用户选择保存数据的话，那么就触发保存动作
							// Runs the keyboard's submit handler, including validation and the
							// range warning.
							keyBoardView.submitButton.performClick();
						} else if (msg.equals("cancel")) {

							finishWithResult(0, "");
							finish();
						}

					}
				});
			} else {
				finishWithResult(0, "");
				finish();
			}

		// The case above has no break and falls into this default, which only breaks.
		default:
			break;
		}
	}

	@Override
	/*
	 * 屏蔽back键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses go through the close button so the unsaved-change prompt applies.
			operateButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.float_pulse_layout);
		Intent i = getIntent();
		entity = i.getParcelableExtra("pageDataRecordEntity");
		// Order matters: views and the record's date first, then listeners, then the starting
		// text.
		applyRefreshListener();
		setClickListeners();
		setupDefaultState();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
