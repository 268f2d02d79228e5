/*
 * Lets the user edit the free-text remark of one health record, which is stored through
 * setSymptom, and post it to the server. onCreate reads the record from the launching intent, then
 * runs applyRefreshListener, setClickListeners and setupDefaultState in that order, because each
 * step uses views or values set by the one before. Closing through the close button, the
 * transparent area or the back key compares the trimmed text with the starting text and asks
 * before discarding a change. Submitting posts JSON through RequestHelper, and messageHandler
 * parses the reply, sets the activity result with the record and a message, and finishes.
 */
package com.obvomex.userAddBodyInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.UserStatusHelper;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.ResizeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatPageAddRemarkActivity extends FloatBaseActivity {
	private Button submitButton;
	private EditText remarkInput;
	private Context context;
	/**
	 * Trimmed starting remark, set in setupDefaultState; onClick compares the trimmed field
	 * against it to decide whether anything changed.
	 */
	String originalText = "";
	/**
	 * Record taken from the intent extra "pageDataRecordEntity"; it supplies the date and starting
	 * remark and is returned in the result intent.
	 */
	private HealthRecord entity = null;
	// 是否已经被编辑过
	private boolean edited = false;
	// 记录的日期
	private String date = "";
	private String initialText = null;
	/**
	 * Handles two kinds of message: msgNone carries the server reply string from RequestHelper,
	 * and msgToast carries text to show. Toasts are posted back through this same handler.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == msgNone) {
				DialogManager.dismissProgressDialog();

				try {
					String jsonString = (String) msg.obj;
					// When handleLimitResponse returns 0, the method returns with the dialog
					// already dismissed and the page left open.
					if (UserStatusHelper.handleLimitResponse(jsonString) == 0)
						return;

					// A parse error or missing key drops into the catch below, which is handled
					// the same as a failed result.
					JSONObject jo = new JSONObject(jsonString);
					String errorMsg = jo.getString("showMsg");
					int result = Integer.parseInt(jo.getString("result"));
					// Result 1 closes with code 1, handing on showMsg unless it is "none". Any other
					// result closes with code 0.
					if (1 == result) {
						if (errorMsg.equals("none")) {
							DialogManager.sendHandlerMessage(messageHandler, "提交成功~", msgToast);

							// The result must be set before finish so the caller receives it.
							finishWithResult(1, "");
							finish();
						} else {
							finishWithResult(1, errorMsg);
							finish();
						}
					} else {
						DialogManager.sendHandlerMessage(messageHandler, "提交失败~", msgToast);
						finishWithResult(0, "");
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogManager.sendHandlerMessage(messageHandler, "提交失败~", msgToast);
					finishWithResult(0, "");
					finish();
				}
			}

			if (msg.what == msgToast) {
				ToastUtil2.show((String) msg.obj);
			}
		}
	};

	/**
	 * 生成json串
	 */
	private String buildJson() {
		String jsonData = null;

		JSONObject allData = new JSONObject();

		String remarks = remarkInput.getText().toString().trim();
		if (TextUtils.isEmpty(remarks))
			remarks = "\n";
		try {
			allData.put("illnessID", com.obvomex.frame.config.ApiUrls.illnessId);
			allData.put("date", date);
			allData.put("remarks", URLEncoder.encode(remarks.replaceAll("\n|\r", ""), "UTF-8"));
			jsonData = allData.toString();
		} catch (JSONException e) {
			ErrorLogger.logError(e.getLocalizedMessage());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return jsonData;
	}

	private void submitRemark() {
		String jsonData = buildJson();
		if (jsonData != null) {
			// 显示等待动画并提交数据
			DialogManager.showLoadingDialog(context, R.layout.mbrs_loading_layout, "正在保存中");
			// Form-style body "allData=<json>"; the reply comes back to messageHandler as msgNone.
			final String param = "allData=" + jsonData;
			RequestHelper.postStringWithHandler(ApiUrls.getAddSignUrl(), param, messageHandler, msgNone);
		}
	}

	@Override
	public void setClickListeners() {
		super.setClickListeners();
		// 记录编辑状态
		remarkInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// This also fires for the setText in setupDefaultState, because onCreate attaches
				// this listener first.
				edited = true;
			}
		});

		submitButton.setOnClickListener(this);

		ResizeLayout rootLayout = (ResizeLayout) findViewById(R.id.resizelayout_root);
		rootLayout.setOnResizeListener(new ResizeLayout.ResizeListener() {
			@Override
			public void onResize(int w, int h, int oldWidth, int oldHeight) {
				// The state is 2 when the height shrank, for example when the keyboard opens, and
				// 1 otherwise. Message what 1 makes ResizeHandler recompute the field height.
				int stateCode = (h < oldHeight) ? 2 : 1;
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = stateCode;
				resizeHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Only result code 1 copies the untrimmed field text into the record. The caller still has to
	 * call finish.
	 */
	void finishWithResult(Integer resultCode, String showMsg) {
		Intent intent = new Intent();
		if (1 == resultCode)
			entity.setSymptom(remarkInput.getText().toString());
		intent.putExtra("pageDataRecordEntity", entity);
		intent.putExtra("msg", showMsg);
		setResult(resultCode, intent);
	}

	@Override
	public void applyRefreshListener() {
		ECApplication.getInstance().addActivity(this);
		context = this;
		date = entity.getRecordDate();
		remarkInput = (EditText) findViewById(R.id.remarkEditTEXT);
		backText = (TextView) findViewById(R.id.transparent_part);
		initViews((RelativeLayout) findViewById(R.id.addDataRemarkActionBar));

		if (TextUtils.isEmpty(date)) {
			date = "";
			DialogManager.sendHandlerMessage(messageHandler, "读取日期格式不正确", msgToast);
			finishWithResult(0, "");
			finish();
		}

		setTitleText("备注");
		setDateText(entity.getRecordDateText());
		setDateTextColor(getResources().getColor(R.color.adddialysis_title_color));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setActionBarBackground(R.drawable.float_activity_top_bar);
		setTitleColor(getResources().getColor(R.color.adddialysis_title_color));
		operateButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);

		operateButton.setText(null);
		operateButton.setBackgroundResource(R.drawable.ic_close_float_action);
		initialText = entity.getSymptom();
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) operateButton.getLayoutParams();
		lParams.height = dpToPx(this, 45);
		lParams.width = dpToPx(this, 100);
		operateButton.setLayoutParams(lParams);
		submitButton = (Button) findViewById(R.id.submmit_float_remark);
	}

	@Override
	public void setupDefaultState() {

		// A null or empty symptom becomes "" so that setSelection and trim get a real string.
		if (TextUtils.isEmpty(initialText))
			initialText = "";
		remarkInput.setText(initialText);
		remarkInput.setSelection(initialText.length());
		// This is the baseline for change checks. The field is compared trimmed against this
		// trimmed value.
		originalText = initialText.trim();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.manbu_operateBtn:
		case R.id.transparent_part:
			// Changes that are only whitespace count as no change.
			if (!remarkInput.getText().toString().trim().equals(originalText)) { // 说明输入框的内容有变化，那么就需要提醒用户或提交
				DialogManager.showDualButtonDialog("注意!", "您有修改的数据未保存!", context, "关闭", "保存", new ObjectCallback() {
					@Override

					public void onObjectResult(Object result) {

					}

					@Override
					public void onResult(String msg) {
						if (msg.equals("sure")) { // 用户选择保存数据的话，那么就触发保存动作
							// Clicking submit reruns the same path, including its no-change check.
							submitButton.performClick();
						} else if (msg.equals("cancel")) {

							finishWithResult(0, "");
							finish();
						}

					}
				});
			} else {// 没有做任何修改的话
				finishWithResult(0, "");
				finish();
			}

			break;
		case R.id.submmit_float_remark:

			if (remarkInput.getText().toString().trim().equals(originalText)) { // 说明输入框的内容没有变化
				DialogManager.sendHandlerMessage(messageHandler, getResources().getString(R.string.float_no_changed_info), msgToast);
			} else
				submitRemark();
			break;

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
			// Sends back presses through the close button so the unsaved-change prompt still
			// applies.
			operateButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets the remark field to the root height minus 185dp, with a floor of 45dp. At density 2, a
	 * 600px root gives 600-370=230px, and a 400px root gives 30px, which is raised to 90px.
	 */
	class ResizeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				ResizeLayout rootLayout = (ResizeLayout) (FloatPageAddRemarkActivity.this.findViewById(R.id.resizelayout_root));
				int height = rootLayout.getHeight();
				int newHeight = height - SlidingBaseFragmentActivity.dpToPx(context, 185);
				int leastHeight = SlidingBaseFragmentActivity.dpToPx(context, 45);
				newHeight = (newHeight < leastHeight) ? leastHeight : newHeight;
				remarkInput.setHeight(newHeight);
				break;
			}
			super.handleMessage(msg);
		}
	}

	private ResizeHandler resizeHandler = new ResizeHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_data_remark_layout);
		Intent i = getIntent();
		// The three calls below depend on this record being set first.
		entity = i.getParcelableExtra("pageDataRecordEntity");
		applyRefreshListener();
		setClickListeners();
		setupDefaultState();
	}

}
