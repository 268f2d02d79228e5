/*
 * Lets the user add a phone number for the illness id passed in the starting intent, after proving
 * the number with a code the server sends by SMS or voice. The code buttons call
 * requestVerifyCode, and its reply reaches verifyHandler. On success that handler stores the
 * expected code and starts a 60-second countdown thread, which feeds countdownHandler until
 * resetVerifyButtons stops it. The add button checks the typed code against the stored value and
 * posts the number with addHotLineNumber; on success returnNurseResult hands a PhoneContact back
 * to the caller. Button listeners are detached while a request is pending and reattached when it
 * fails or is refused, so repeat taps cannot fire.
 */
package com.obvomex.CallDutyPhone;

import android.widget.Toast;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.CallDutyPhone.manager.PhoneContact;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userInfo.UserFamily.VerifyCodeResult;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.KeyboardUtil;
import com.obvomex.util.ToastUtil2;

public class AddNewNurseActivity extends SlidingBaseFragmentActivity{
	private Context context;
	private Button getMsgButton;
	private Button getVoiceButton;
	private TextView countdownView;
	private EditText descEdit;
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	private Button addNumberButton;
	/**
	 * Code taken from the last parsed verify reply through getRandom. It stays null until a reply
	 * parses, and addNumberClickListener refuses to submit while it is null. addHotLineNumber
	 * sends it back as "random".
	 */
	private String expectedVerifyCode = null;
	/**
	 * Filled from the "illnessID" intent extra in readIntent. When it is empty, requestVerifyCode
	 * only reattaches the code buttons and sends nothing.
	 */
	String illnessId = null;
	
	/**
	 * Handler() binds to the looper of the thread that builds the activity, so the HTTP reply is
	 * parsed and shown on that thread. If the reply does not parse, only the two code buttons are
	 * reattached and no message is shown.
	 */
	private Handler verifyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String content = (String) msg.obj;
			VerifyCodeResult details = VerifyCodeResult.parseResponse(content);
			if(details == null){
				getMsgButton.setOnClickListener(getMsgClickListener);
				getVoiceButton.setOnClickListener(getVoiceClickListener);
			}
			else{
				// Stored for every parsed reply, including ones whose result is not "1".
				expectedVerifyCode = details.getRandom();
				if(details.getResult().equals("1")){
					ToastUtil2.show("获取验证码成功");
					startCountdown();
				}
				else{
					if(!details.getResult().equals("1")){
						// On a refused request, the typed code is cleared and both buttons and the
						// countdown flag are reset, so the user can ask again at once.
						applyRefreshListener();
						resetVerifyButtons();
					}
					// For "-3" the server's own message is shown in a dialog. For any other code,
					// getPhoneBindMessage maps the result to its text.
					if(details.getResult().equals("-3"))
					{
						DialogManager.showCancelableConfirmAlert(context, "提示", details.getMsg(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						},"确定", null, null, true);
					}
					else
					{
						ToastUtil2.show(VerifyCodeResult.getPhoneBindMessage(details.getResult()));
					}
				}
			}
		}
	};
	
	/**
	 * SMS button. It needs a network and no running countdown. It detaches both code buttons until
	 * the reply arrives, clears the code field and focuses it, then requests type "0".
	 */
	View.OnClickListener getMsgClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			if (!HttpUtil.isNetworkConnected(getBaseContext())) {
				ToastUtil2.show("当前网络状况不好，请检查后网络后重试");
			} else {
				if (isCountingDown) {
					ToastUtil2.show("请等待语音验证码倒计时结束后获取");
				} else {
					getMsgButton.setOnClickListener(null);
					getVoiceButton.setOnClickListener(null);
					verifyCodeEdit.setText(null);
					verifyCodeEdit.requestFocus();
					KeyboardUtil.showKeyboard(verifyCodeEdit, context);
					requestVerifyCode("0");
				}
			}
		}
	};
	
	/**
	 * Voice button. It works the same way as the SMS button but requests type "1", and it detaches
	 * only its own listener.
	 */
	View.OnClickListener getVoiceClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			if (!HttpUtil.isNetworkConnected(getBaseContext())) {
				ToastUtil2.show("当前网络状况不好，请检查后网络后重试");
			} else {
				if (isCountingDown) {
					ToastUtil2.show("请等待短信验证码倒计时结束后获取");
				} else {
					getVoiceButton.setOnClickListener(null);
					verifyCodeEdit.setText(null);
					verifyCodeEdit.requestFocus();
					KeyboardUtil.showKeyboard(verifyCodeEdit, context);
					requestVerifyCode("1");
				}
			}
		}
	};
	
	/**
	 * The listener detaches itself first, so a double tap cannot submit twice. Each failed check
	 * reattaches it. The checks run in order: description, phone, empty code, then a local
	 * comparison of the typed code with expectedVerifyCode. For example, typed "1234" against a
	 * stored "1234" passes and goes on to addHotLineNumber.
	 */
	View.OnClickListener addNumberClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			addNumberButton.setOnClickListener(null);
			final String description = descEdit.getText().toString().trim();
			final String phoneNumber = phoneEdit.getText().toString().trim();
			String verifyCode = verifyCodeEdit.getText().toString().trim();
			
			if(TextUtils.isEmpty(description)){
				ToastUtil2.show("没有填写描述信息");
				addNumberButton.setOnClickListener(addNumberClickListener);
			}
			else if(TextUtils.isEmpty(phoneNumber)){
				ToastUtil2.show("电话号码不能为空");
				addNumberButton.setOnClickListener(addNumberClickListener);
			}
			else if(TextUtils.isEmpty(verifyCode)){
				ToastUtil2.show("验证码不能为空");
				addNumberButton.setOnClickListener(addNumberClickListener);
			}
			else if(expectedVerifyCode == null || !verifyCode.equals(expectedVerifyCode)){
				ToastUtil2.show("验证码不正确");
				addNumberButton.setOnClickListener(addNumberClickListener);
			}
			else{
				addHotLineNumber(description, phoneNumber);
			}
		}
	};
	
	public AddNewNurseActivity(){
		super();
	}

	private long countdownStartTime = 0;
	/**
	 * Shared by the UI thread and the countdown thread, and used as the worker loop's condition.
	 * While it is true, both code buttons only show a toast. resetVerifyButtons and onDestroy
	 * clear it.
	 */
	boolean isCountingDown = false;
	final long COUNTDOWN_SECONDS = 60;
	final int MAX_RETRY = 0;
	/**
	 * Receives the remaining seconds in arg1 from the countdown thread and writes the text on this
	 * handler's thread.
	 */
	Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			updateCountdownText(msg.arg1);
		}
	};
	
	private void updateCountdownText(int num){
		countdownView.setText(num + "秒后重新获取");
	}
	
	@Override
	public void setClickListeners(){
		super.setClickListeners();
		getMsgButton.setOnClickListener(getMsgClickListener);
		getVoiceButton.setOnClickListener(getVoiceClickListener);
		addNumberButton.setOnClickListener(addNumberClickListener);
	}
	
	/**
	 * The code argument is sent as "type". An empty phone field reattaches the buttons and shows a
	 * long toast. Otherwise the raw response is handed to verifyHandler, which does the parsing
	 * and the view updates. Any exception is only logged.
	 */
	public void requestVerifyCode(String code){
		try{
			if(TextUtils.isEmpty(illnessId))
			{
				getMsgButton.setOnClickListener(getMsgClickListener);
				getVoiceButton.setOnClickListener(getVoiceClickListener);
			}
			else{
				String forNumber = phoneEdit.getText().toString().trim();
				if(TextUtils.isEmpty(forNumber))
				{
					getMsgButton.setOnClickListener(getMsgClickListener);
					getVoiceButton.setOnClickListener(getVoiceClickListener);
					ToastUtil2.show("电话号码不能为空", Toast.LENGTH_LONG);
				}
				else
				{
					ContentValues params = new ContentValues();
					params.put("phoneNumber", forNumber);
					params.put("illnessID", illnessId);
					params.put("type", code);
					RequestHelper.postParams(ApiUrls.baseUrl + "/illness/api/sendAddHotphoneMsg", params, new HttpUtil.StringCallback() {
						@Override
						public void onRequestComplete(String response) {
							Message msg = verifyHandler.obtainMessage();
							msg.obj = response;
							msg.what = msgNone;
							verifyHandler.sendMessage(msg);
						}
					});
				}
				
			}
		}
		catch(Exception e){
			Log.d("requestVerifyCode", e.getLocalizedMessage());
		}
	}
	
	/**
	 * Posts the number with the server-issued code as "random". The reply is parsed in the
	 * callback, and the UI work runs through runOnUiThread. A reply that does not parse shows a
	 * failure toast. On "1" the activity returns its result and finishes without reattaching the
	 * add button; every other outcome shows a dialog or a toast and reattaches it.
	 */
	void addHotLineNumber(final String desc, final String phoneNumber)
	{
		ContentValues params = new ContentValues();
		params.put("phoneNumber", phoneNumber);
		params.put("illnessID", illnessId);
		params.put("desc", desc);
		params.put("random", expectedVerifyCode);
		RequestHelper.postParams(ApiUrls.baseUrl + "/illness/api/addHotLinePhoneNumber", params, new HttpUtil.StringCallback() {
			@Override
			public void onRequestComplete(String response) {
				final VerifyCodeResult addResult = VerifyCodeResult.parseResponse(response);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (addResult == null) {
							ToastUtil2.show(getString(R.string.manbu_submmit_false));
							addNumberButton.setOnClickListener(addNumberClickListener);
							return;
						}
						String msg = addResult.getMsg();
						if(addResult.getResult().equals("1"))
						{
							ToastUtil2.show(VerifyCodeResult.getSubmitMessage(addResult.getResult()));
							returnNurseResult(desc, phoneNumber);
							return;
						}
						else if(addResult.getResult().equals("-3"))
						{
							DialogManager.showCancelableConfirmAlert(context, "提示", msg, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							},"确定", null, null, true);
						}
						else
						{
							ToastUtil2.show(VerifyCodeResult.getSubmitMessage(addResult.getResult()));
						}
						addNumberButton.setOnClickListener(addNumberClickListener);
					}
				});
			}
		});
	}
	
	/**
	 * Only clears the code field.
	 */
	public void applyRefreshListener(){
		verifyCodeEdit.setText(null);
	}
	
	/**
	 * Finishes with result code 2. The new contact's description and phone travel under the
	 * "addNurse" extra.
	 */
	void returnNurseResult(String description, String phoneNumber)
	{
		PhoneContact nurseContact = new PhoneContact();
		nurseContact.setDescription(description);
		nurseContact.setPhone(phoneNumber);
		Intent returnJson = new Intent();
		returnJson.putExtra("addNurse", nurseContact);
		setResult(2, returnJson);
		finish();
	}
	
	/**
	 * Runs on the main thread from verifyHandler and on the countdown thread when time reaches 0.
	 * Clearing isCountingDown ends the worker loop at its next check. The countdown text is
	 * cleared through a post to getHandler() rather than set directly.
	 */
	public void resetVerifyButtons(){
		getMsgButton.setOnClickListener(getMsgClickListener);
		getVoiceButton.setOnClickListener(getVoiceClickListener);
		isCountingDown = false;
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				countdownView.setText(null);
			}
		});
	}
	
	/**
	 * Worked trace: time starts at 60 and is decremented before each send, so the display runs 59,
	 * 58 … 0, one step per second. After the "0" tick and its sleep, resetVerifyButtons ends the
	 * loop, about 60 seconds after the start.
	 */
	public void startCountdown(){
		isCountingDown = true;
		// Start a thread to calculate waiting time
		new Thread(new Runnable() {
			@Override
			public void run() {
				countdownStartTime = System.currentTimeMillis();
				long time = COUNTDOWN_SECONDS;
				while(isCountingDown){
					time--;
					try {
						Message msg = countdownHandler.obtainMessage();
						msg.arg1 = (int) time;
						countdownHandler.sendMessage(msg);
					
						Thread.sleep(1000);
					
						if(time == 0){
							resetVerifyButtons();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}				
			}
		}).start();
	}
	
	/**
	 * The views must be looked up before setClickListeners runs. The context field is used by the
	 * keyboard and dialog calls. readIntent closes the screen when there is no intent.
	 */
	public void initViews(){
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.addNewDutyNumberBar);
		initViews(topBar);
		setTitleText(getString(R.string.addCallNumber));
		context = this;
		getMsgButton = (Button) findViewById(R.id.getMesVerifyBtn);
		getVoiceButton = (Button) findViewById(R.id.getVoiceVerifyBtn);
		addNumberButton = (Button) findViewById(R.id.addNewPhoneNumberBtn);
		countdownView = (TextView) findViewById(R.id.timeRunningDescView);	
		descEdit = (EditText) findViewById(R.id.addNewDescEdit);
		countdownView = (TextView) findViewById(R.id.timeRunningDescView);
		phoneEdit = (EditText) findViewById(R.id.addNewNumberEdit);
		verifyCodeEdit = (EditText) findViewById(R.id.addNewVerifyNumberEdit);
		readIntent();
	}
	
	public void showDescKeyboard(){
		descEdit.requestFocus();
		KeyboardUtil.showKeyboard(descEdit, context);
	}
	
	Intent intent = null;
	void readIntent()
	{
		intent = getIntent();
		if(intent == null){
			finish();
		}
		else{
			illnessId = intent.getStringExtra("illnessID");
		}
	}
	
	/**
	 * The back view hides the keyboard before finishing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.manbu_Back:
			KeyboardUtil.hideKeyboard(descEdit, context);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Order matters here: the layout comes first, then the view lookups and the listeners, and
	 * last the keyboard opens on the description field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dutyphone_layout);
		initViews();
		setClickListeners();
		showDescKeyboard();
	}
	
	/**
	 * Stops the countdown thread at its next loop check, which comes within about one second.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		isCountingDown = false;
	}
}
