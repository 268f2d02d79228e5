/*
 * Password-reset screen that verifies a phone number by SMS code and then submits a new password.
 * The get-code button validates the phone and both password fields. It then starts a single
 * 60-second countdown thread and requests a code asynchronously; on success the returned random
 * value is stored in the static ApiUrls.PAGE_SIZE. The submit button repeats the checks, compares
 * the typed code with that stored value, checks that the code has not expired and posts the reset
 * request, finishing the activity on success. Click handlers, network callbacks and the countdown
 * share the canResend and codeSent flags. They report everything through messageHandler, where
 * what 2 is a countdown tick and what 3 is a toast.
 */
package com.obvomex.frame.LoginFrame;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.PhoneValidator;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.ManBuSwipeBackActivity;
import com.obvomex.views.ManBuSwipeBackLayout;
import com.obvomex.views.PreferenceUtil;

import java.net.URLEncoder;

public class SwipeBackForgetPasswordActivity extends ManBuSwipeBackActivity implements View.OnClickListener{

	private EditText codeEdit;
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private Button getCodeButton;
	private Button submitButton;
	private TextView titleText;
	private RelativeLayout actionLayout;
	private RelativeLayout resetLayout;
	private ProgressDialog progressDialog;
	
	private String verifyUrl;//请求验证码的url
	private String resetUrl = "";// 重置密码的url
	
	private  String verifyCode = "";
	/**
	 * Set on every get-code click that passes the input checks, including clicks then refused as
	 * duplicates, so expiry is measured from the latest click.
	 */
	private long lastSendTime_ms = 0;//获取时间
	/**
	 * 10 * 60 * 1000 = 600000 ms; submit rejects the code once more time than this has passed
	 * since lastSendTime_ms.
	 */
	private long codeExpireMillis = 10*60*1000;// 默认10分钟有效期
	/**
	 * When true, countdown ticks show the seconds left on the button; when false, the button keeps
	 * its plain label.
	 */
	private boolean canResend = true;
	/**
	 * While true, a new code request is refused. A failed response or the countdown reaching 0
	 * clears it.
	 */
	private boolean codeSent = false;
	private int remainingSeconds = 0;
	/**
	 * Non-null while a countdown runs; the handler sets it back to null at tick 0, so at most one
	 * countdown thread is started at a time.
	 */
	private Thread countdownThread;
	private static int countdownSeconds = 60;// 倒计时60s
	private static String newPassword;
	private static String confirmPassword;
	private InputMethodManager inputMethodManager;
  
	//滑动界面
	private ManBuSwipeBackLayout swipeBackLayout;
	private String trackingMode;
	
	private void initViews() {
		resetLayout = (RelativeLayout)findViewById(R.id.manbuResetPasswordLayout);
		phoneEdit = (EditText) findViewById(R.id.user_registerInputPhoneNumber);
		codeEdit = (EditText) findViewById(R.id.user_registerInputYZEditText);
		getCodeButton = (Button) findViewById(R.id.getYanZhengCodeButton);
		submitButton = (Button) findViewById(R.id.manbu_changeSubmit);
		passwordEdit = (EditText) findViewById(R.id.user_changePassWordText);
		confirmPasswordEdit = (EditText) findViewById(R.id.user_changeNextPassWordText);
		verifyUrl = ApiUrls.getChangePwdCodeUrl();
		resetUrl = ApiUrls.getRetrievePasswordUrl();
		actionLayout = (RelativeLayout) findViewById(R.id.manbuPatientActionLayout);
		titleText = (TextView) actionLayout.findViewById(R.id.manbu_TextTitle);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle("修改操作...");
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		//设置为显示状态
		actionLayout.findViewById(R.id.manbu_Back).setVisibility(View.VISIBLE);
	}
	
	private void initSwipeBack() {
		trackingMode = getString(R.string.key_tracking_mode);
		swipeBackLayout = getSwipeBackLayout();
		swipeBackLayout.setEdgeTrackingEnabled(1);
		PreferenceUtil.putInt(this.getApplicationContext(), trackingMode, 1);
		titleText.setText("修改密码");
	}
	
	private void setListeners() {
		actionLayout.findViewById(R.id.manbu_Back).setOnClickListener(this);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: phone format, passwords equal, then passwords non-empty.
				// Two empty fields pass the equality test and are caught by the next check.
				if (!PhoneValidator.isValidPhone(phoneEdit.getText().toString())) {
					DialogManager.sendHandlerMessage(messageHandler, "不是合法的电话号码！",
							3);
					return;
				}
				newPassword = passwordEdit.getText().toString();
				confirmPassword = confirmPasswordEdit.getText().toString();
				if (!newPassword.equals(confirmPassword)) {
					DialogManager.sendHandlerMessage(messageHandler, "密码不一致",
							3);
					return;
				}
				if (newPassword.equals("") || confirmPassword.equals("")) {
					DialogManager.sendHandlerMessage(messageHandler, "密码不能为空",
							3);
					return;
				}
				if (!canResend) {
					remainingSeconds = countdownSeconds;
				}
				//按钮点击时倒计时开始
				 if (countdownThread == null) {
					 	countdownThread = new Thread(new Runnable() {
					 		
					 		@Override
					 		public void run() {
					 			// Counts from 60 down to 0 inclusive, which posts 61 tick messages
					 			// about one second apart; an interrupted sleep is ignored and the
					 			// loop continues.
					 			for (int i = countdownSeconds; i >= 0; i --) {
							 		Message message = messageHandler.obtainMessage();
							 		message.arg1 = i;
							 		message.what = 2;
							 		messageHandler.sendMessage(message);
							 		try {
							 			Thread.sleep(1000);
							 		}catch(Exception e){
							 		}
							    }		
					 		}
					     });
					 	countdownThread.start();
				 }
				 
				lastSendTime_ms = System.currentTimeMillis();
				if (codeSent) {
						DialogManager.sendHandlerMessage(messageHandler, "不能重复获取验证码",3);
				   		return;
				}
				//获取验证码
				 HttpUtil.getAsync(verifyUrl + phoneEdit.getText().toString(),new HttpUtil.StringCallback() {
			 			
			 		 
			 		@Override
					 public void onRequestComplete(String result) {	 				
				 		// A result equal to ApiUrls.FALSE_VALUE is treated as a network failure;
				 		// both flags are cleared, so the button label resets on the next tick.
				 		if (ApiUrls.FALSE_VALUE.equals(result)) {				 						 				
				 			progressDialog.dismiss();
				 			canResend = false;
				 			codeSent = false;
				 			DialogManager.sendHandlerMessage(messageHandler, "网络不通，验证码发送失败", 3);
				 		    return;
				 		}
				 		//成功或者失败，解析json数据
				 		VerifyCodeResponse verifyCodeResponse = ResponseParser.parseVerifyCodeResponse(result);
						if (verifyCodeResponse == null) {
							DialogManager.sendHandlerMessage(messageHandler, "服务器数据格式不正确", 3);
							return;
						}
						
						// exists "0" means the phone is not registered.
						if(verifyCodeResponse.getExists().equals("0")){
							 // 用户不存在,不可重发
			 				canResend = false;
			 				codeSent = false;
			 				DialogManager.sendHandlerMessage(messageHandler, "用户不存在，请注册", 3);
			 				return;
						}
						
				    	// The code field selects the case: "0" means sending failed, "-1" means
				    	// the daily limit was reached, and exists "1" with code "1" means success.
				    	// Any other combination leaves the flags unchanged and shows nothing.
				    	if(verifyCodeResponse.getCode().toString().equals("0")){
			 				canResend = false;
			 				codeSent = false;
			 				DialogManager.sendHandlerMessage(messageHandler, "发送失败,请重新获取验证码", 3);
			 				return;	
				    	}else if(verifyCodeResponse.getCode().toString().equals("-1")){
				    		DialogManager.sendHandlerMessage(messageHandler, "今日获取验证码次数已达上限！", 3);
				    		canResend = false;
				    		codeSent = false;
				    		return;	
				    	}else if(verifyCodeResponse.getExists().toString().equals("1") && verifyCodeResponse.getCode().toString().equals("1")){

			 				codeSent = true;
			 				canResend = true;
			 				// The returned random value is kept in this static field; the submit
			 				// handler compares the typed code with it.
			 				ApiUrls.PAGE_SIZE = verifyCodeResponse.getRandom();
			 				DialogManager.sendHandlerMessage(messageHandler, "验证码，发送成功", 3);
			 				return;
				    	}
				    	  
				     }
			 	 });
			
			}
		});
		 	
		 	submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order: phone, passwords equal, passwords non-empty, code
					// equals the stored value, code non-empty, expiry, then minimum length. If the
					// stored value is "" and the field is empty, the equality test passes and the
					// emptiness check catches it.
					if (!PhoneValidator.isValidPhone(phoneEdit.getText().toString())) {
						DialogManager.sendHandlerMessage(messageHandler, "不是合法的电话号码！",
								3);
						return;
					}
					newPassword = passwordEdit.getText().toString();
					confirmPassword = confirmPasswordEdit.getText().toString();
					if (!newPassword.equals(confirmPassword)) {
						DialogManager.sendHandlerMessage(messageHandler, "密码不一致",
								3);
						return;
					}
					if (newPassword.equals("") || confirmPassword.equals("")) {
						DialogManager.sendHandlerMessage(messageHandler, "密码不能为空",
								3);
						return;
					}
					if(!codeEdit.getText().toString().equals(ApiUrls.PAGE_SIZE)){
						DialogManager.sendHandlerMessage(messageHandler, "验证码不一致",
								3);
						return;
					}
					if(codeEdit.getText().toString().equals("")){
						DialogManager.sendHandlerMessage(messageHandler, "验证码不能为空",
								3);
						return;
					}
					//验证码已过期
					if (System.currentTimeMillis()-lastSendTime_ms > codeExpireMillis) {
						DialogManager.sendHandlerMessage(messageHandler, "验证码已过期", 3);
						ApiUrls.PAGE_SIZE = "";
						codeSent = false;
						return;
					}	
					// A five-character password such as "abcde" is rejected here; the check only
					// runs after the code has been accepted.
					if(passwordEdit.getText().length() < 6){
						DialogManager.sendHandlerMessage(messageHandler, "密码长度过短！", 3);
			 			return;
					}
					try{
						//正确提交
						progressDialog.show();
					    // Only the password is URL-encoded; the code and phone are inserted as
					    // typed. URLEncoder.encode can throw UnsupportedEncodingException, which
					    // the catch below handles.
					    String params = "random="+ codeEdit.getText().toString() + "&phoneNumber="
									+ phoneEdit.getText().toString() + "&pwd="
									+ URLEncoder.encode(passwordEdit.getText().toString(),"UTF-8");
					    HttpUtil.postAsync(resetUrl, params, new HttpUtil.StringCallback() {		
						
							@Override
							public void onRequestComplete(String result) {
								if (ApiUrls.FALSE_VALUE.equals(result)) {
									progressDialog.dismiss();
									DialogManager.sendHandlerMessage(messageHandler, "登录超时", 3);
									return;									
								}
							
								new ResetPasswordResponse();
								// An empty body is reported as a server fault, not as a parse
								// failure.
								if (result.equals("")) {
									progressDialog.dismiss();
									DialogManager.sendHandlerMessage(messageHandler, "服务器故障，维护中...", 3);
									return;							
								}
								canResend = true;
								// The response is parsed twice, once to test for null and once to
								// use the result; null means the body could not be parsed.
								if (ResponseParser.parsePasswordResetResponse(result) != null) {
									ResetPasswordResponse license = ResponseParser.parsePasswordResetResponse(result);
									
									//检查用户是否已经注册
									if(license.getExists().equals("0")){
						   				progressDialog.dismiss();
						   				DialogManager.sendHandlerMessage(messageHandler, "电话号码不存在", 3);
								   	    return;										
						   			 }
								   	if(license.getResult().equals("0")){
						   				progressDialog.dismiss();
						   				DialogManager.sendHandlerMessage(messageHandler, "非法的修改密码操作", 3);
								   	    return;	
								   	}
								   	if(license.getResult().equals("1")){
								   		progressDialog.dismiss();
						   				DialogManager.sendHandlerMessage(messageHandler, "修改成功", 3);
						   				finish();
						   				return;
						   			}
									
								  //解析失败没有数据
								  }else{									
									progressDialog.dismiss();
									DialogManager.sendHandlerMessage(messageHandler, "抱歉，解析数据失败", 3);
									return;
								} 
								
								
							}
						});
					 }catch(Exception e){
								e.printStackTrace();	
					 }
		
				}	
	        });								
	}

	
	@Override
	public void onClick(View v) {
		// Only the action bar back button routes through this listener; the code and submit
		// buttons have their own listeners.
		switch(v.getId()){
		case R.id.manbu_Back:
			finish();
			break;
		}
	}
	
	/*
	 * 开始布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manbu_resetpasswordlayout);

		// initViews must come first because setListeners and initSwipeBack use the views it finds,
		// including titleText.
		initViews();	
		setListeners();
		initSwipeBack();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		swipeBackLayout.setEdgeTrackingEnabled(1);
		// Touching the background hides the soft keyboard when it is active; returning true
		// consumes the touch.
		resetLayout.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				return true;
			}
		});
	}
  			   
 //定时器
 private Handler messageHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that creates the activity, so
		// these view updates run on that thread even when posted from the countdown thread.
		public void handleMessage(android.os.Message msg) {
		if(msg.what == 1) {
			verifyCode = (String)msg.obj;
		}
		if (msg.what == 2) {
				// At tick 0, clearing countdownThread and codeSent lets the next get-code click
				// start a fresh countdown and request.
				if (canResend) {
					getCodeButton.setText(msg.arg1 + " (s)");
				} else {
					getCodeButton.setText("获取验证码");
				}
				if (msg.arg1 == 0) {
				   countdownThread = null;
				   codeSent = false;
				   getCodeButton.setText("获取验证码");
				}
			}
		// what 3 carries a String in obj that is shown as a short toast; every validation and
		// response message uses this path.
		if(msg.what == 3){
			ToastUtil2.show((String)msg.obj, Toast.LENGTH_SHORT);
		}
		}
	};	


}
