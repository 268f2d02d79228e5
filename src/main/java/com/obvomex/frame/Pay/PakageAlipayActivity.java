/*
 * Shows an order to be paid and lets the user pay it from the account balance, through Alipay or
 * through WeChat. The launching intent's "Type" extra picks how the order is obtained: a VIP
 * package or recharge amount is posted to create an order, an existing order ID is fetched from
 * the server, or a passed appointment is shown at once. Each request made with messageHandler
 * answers as a message whose what code selects the branch that handles it. Order replies end in
 * showOrder, which fills orderId and appointment for the later payment calls. Success paths set
 * paid and finish, handing the order back under "Result".
 */
package com.obvomex.frame.Pay;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.PayResult;
import com.obvomex.util.ToastUtil2;
import com.obvomex.util.DialogManager;
import com.obvomex.util.JsonUtil;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.orderForm.VipPackageData;
import com.obvomex.views.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PakageAlipayActivity extends SlidingBaseFragmentActivity{

	/**
	 * Shows the order amount. It is made unfocusable for VIP and consult orders, and the text
	 * watcher clears it when its text cannot be parsed as a number.
	 */
	private EditText amountInput;
	private TextView orderDescView;
	private TextView orderNumberView;
	private Button accountPayButton;
	private Button alipayButton;
	private Button wxPayButton;
	private LoadingDialog loadingDialog;
	private Context context;
	/**
	 * Assigned in applyRefreshListener after handleIntent has run; it is only read when a channel
	 * button is pressed.
	 */
	private String payUrl = null;
	/**
	 * Assigned before handleIntent, because the VIP and recharge requests started there post to
	 * this URL.
	 */
	private String rechargeUrl = null;
	/**
	 * Written by the text watcher as a float string, so an input of "12" is stored as "12.0".
	 */
	private String amountValue = "";
	/**
	 * Set on every success path; handleBack then finishes without offering to cancel the order.
	 */
	boolean paid = false;
	/**
	 * Set by handleIntent. Only the "TYPE_ORDER_PAYMENT" value is tested, in handleBack, to skip
	 * the cancel prompt.
	 */
	String payType = "";
	/**
	 * Launch intent saved by handleIntent; the order and recharge requests finish the activity
	 * when it is null.
	 */
	public Intent intent = null;
	private String vipPackageName =null;
	private String vipAmount = null;
	private String vipId = null;
	/**
	 * Filled from the loaded or passed order; handlePayClick refuses to pay without it, and
	 * balance payment and cancelOrder send it.
	 */
	private String orderId = null;
	/**
	 * Order handed back to the caller as the "Result" extra on success.
	 */
	private OrderCreateInfo appointment = null;
	/**微信支付接口**/
	private IWXAPI wxApi;
	/**
	 * Built during field setup on the main thread, so UI work here runs there. Every message first
	 * dismisses the loading dialog. Code 100 carries the Alipay result map, and other codes carry
	 * a server response string.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String s = null;
			loadingDialog.dismiss();
			if(msg.what == 100){
				Log.i("支付宝回调", "handleMessage: "+ msg.obj);
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);

				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				// 判断resultStatus 为9000则代表支付成功
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PakageAlipayActivity.this, "支付成功",
							Toast.LENGTH_LONG).show();

					paid= true;
					// The paying order goes back under "Result" with RESULT_CANCELED, the same
					// code the balance and WeChat success paths use.
					setResult(RESULT_CANCELED, new Intent().putExtra("Result", appointment));
					finish();
				} else{
					DialogManager.showCancelableConfirmAlert(context, "提示",
							"支付失败" + ":" + resultStatus,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
								}
							}, "确定", null, null, false);
				}
			}else{
				// For server replies, a null body or the literal "false" ends handling with no
				// message to the user.
				s = (String) msg.obj;
				if(s == null)
				{
					loadingDialog.dismiss();
					return;
				}
				if(s.equals("false"))
				{
					loadingDialog.dismiss();
					return;
				}
			}


			// Reply to the order-creation post from requestVipUpdate or requestRecharge. A numeric
			// "result" of 0 means failure; anything else is parsed into an OrderCreateInfo and
			// displayed.
			if(msg.what == msgNone)
			{
				try {
					JSONObject json = new JSONObject(s);
					int result = Integer.parseInt(json.getString("result"));
					if(result == 0)
					{
						loadingDialog.dismiss();
						ToastUtil2.show("订单处理失败！");
						return;
					}else
					{
						OrderCreateInfo appoint = (OrderCreateInfo) OrderCreateInfo.fromJson(json);
						if(appoint == null)
						{
							loadingDialog.dismiss();
							return;
						}else
						{
							showOrder(appoint);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what == msgRetry) {
				/**处理支付请求返回的支付凭据**/

				String response = (String) msg.obj;
				if (TextUtils.isEmpty(response)) {
					loadingDialog.dismiss();
					return;
				}

				try {
					// Stops the pending 3-second dismiss task scheduled by submitPayment, since a
					// reply has arrived.
					payTimer.cancel();

					loadingDialog.dismiss();
					JSONObject object = new JSONObject(response);


					// The "charge" value is read once as a string only for the log, and again as
					// an object whose "channel" picks the SDK.
					final String payRequest = object.getString("charge");

					JSONObject object0 = object.getJSONObject("charge");

					final String chargeId = object0.getString("channel");

					Log.i("支付返回值", "handleMessage: "+payRequest);

					// The WeChat request takes its app ID from the application rather than the
					// response. The outcome arrives later through WxPayResultReceiver, not through
					// this handler.
					if (chargeId.equals("wx")) {
						JSONObject req = object0.getJSONObject("credential").getJSONObject("wx");
						PayReq request = new PayReq();
						request.appId = ECApplication.getInstance().wechatAppId;
						request.partnerId = req.getString("partnerid");;
						request.prepayId = req.getString("prepayid");;
						request.packageValue = req.getString("package");
						request.nonceStr = req.getString("noncestr");;
						request.timeStamp = req.getString("timestamp");;
						request.sign = req.getString("sign");;

						wxApi = WXAPIFactory.createWXAPI(context, ECApplication.getInstance().wechatAppId, true);
						wxApi.registerApp(ECApplication.getInstance().wechatAppId);
						wxApi.sendReq(request);
					} else if (chargeId.equals("alipay")) {
						JSONObject req = object0.getJSONObject("credential");
						final String alipayResult = req.getString("alipay");
						// payV2 waits for the payment to end, so it runs off the main thread. Its
						// result map is posted back as message 100 and handled at the top of this
						// method.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(PakageAlipayActivity.this);
								// 调用支付接口，获取支付结果
								Map<String, String> result = alipay.payV2(alipayResult,true);
								Log.i("msp", result.toString());

								Message msg = new Message();
								msg.what = 100;
								msg.obj = result;
								messageHandler.sendMessage(msg);
							}
						};

						// 支付调用在子线程中执行
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil2.show("支付失败");
				}
			}else if(msg.what == msgSuccess)
			{
				loadingDialog.dismiss();
				String response = (String) msg.obj;
				if(response != null)
				{
					if(response.equals("false"))
					{

						return;
					}
					try {
						JSONObject object0 = new JSONObject(response);
						String result = JsonUtil.getJsonValue("result", object0,"");
						String msg_str = JsonUtil.getJsonValue("msg", object0,"");
						if(result.equals("0"))
						{
							DialogManager.showCancelableConfirmAlert(context, "提示", "后台支付失败", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							}, "确定", null, null, false);
						}
						else if(result.equals("1"))
						{
							String orderID = orderNumberView.getText().toString();
							Intent intent = new Intent();
							intent.putExtra("Result", appointment);
							setResult(RESULT_CANCELED, intent);
							finish();
						}else
						{
							String showResult = "支付失败";
							if(result.equals("0")){
								showResult = "后台支付失败";
							}
							else if(result.equals("-1")){
								showResult = "余额不足，支付失败";
							}
							else if(result.equals("-2")){
								showResult = "该订单已经支付";
							}
							else if(result.equals("-3")){
								showResult = msg_str;
							}

							DialogManager.showCancelableConfirmAlert(context, "提示", showResult, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							}, "确定", null, null, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if(msg.what == msgError)
			{
				try {
					JSONObject json = new JSONObject(s);
					int result = Integer.parseInt(json.getString("result"));
					if(result == 0)
					{
						loadingDialog.dismiss();
						ToastUtil2.show("订单处理失败！");
						return;
					}else
					{
						OrderCreateInfo appoint = (OrderCreateInfo) OrderCreateInfo.fromJson(json);
						if(appoint != null)
						{
							if(appoint.getIsPay().equals("1"))
							{
								DialogManager.showCancelableConfirmAlert(context, "提示", "该订单已支付", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}, "确定", null, null, false);
							}
							//这里显示数据
							showOrder(appoint);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Created anew by each submitPayment; cancelled either by the charge reply or by its own task.
	 */
	Timer payTimer = null;
	private DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	/**
	 * Copies the amount, ID and body into the views and keeps the order as appointment for the
	 * result.
	 */
	private void showOrder(OrderCreateInfo appoint)
	{
		loadingDialog.dismiss();
		amountInput.setText(appoint.getAmount());
		orderId = appoint.getOrderId();
		orderDescView.setText(appoint.getBody());
		appointment = appoint;
		orderNumberView.setText("订单号:"+appoint.getOrderId());
	}
	private void initLoadingDialog() {
		loadingDialog = new LoadingDialog(context,
				getString(R.string.loading_waiting));
		loadingDialog.setCancelable(true);
	}
	/**
	 * Looks up an existing order by the "orderID" extra; with no intent or an empty ID the
	 * activity finishes. The reply is handled as msgError, which shows the order.
	 */
	private void requestOrderPayment()
	{
		if(intent == null)
		{
			finish();
			return;
		}
		String orderID = intent.getStringExtra("orderID");
		if(TextUtils.isEmpty(orderID))
		{
			finish();
			return;
		}
		String query = "?orderID="+orderID+"&&userType="+"illness"+"&&userID="+ApiUrls.illnessId;
		String url = ApiUrls.getOrderInfoUrl()+query;
		RequestHelper.getWithHandler(url, messageHandler,msgError);
	}

	//创建充值订单
	private void requestRecharge() {
		if (intent == null) {
			finish();
			return;
		}
		accountPayButton.setVisibility(View.GONE);
		String amount = intent.getStringExtra("account");
		ContentValues values = new ContentValues();
		values.put("userType", "illness");
		values.put("userID", ApiUrls.illnessId);
		values.put("orderType", "recharge");
		values.put("amount", amount);
		JSONObject object = new JSONObject();
		values.put("para", object.toString());
		RequestHelper.postWithHandler(rechargeUrl, messageHandler, values, msgNone);
	}

	/**
	 * Needs no request: the order comes ready-made in the "Appointment" extra, so the dialog
	 * opened by handleIntent is closed here.
	 */
	private void showAppointment()
	{
		loadingDialog.dismiss();
		OrderCreateInfo appoint = intent.getParcelableExtra("Appointment");
		if(appoint != null)
		{
			amountInput.setText(appoint.getAmount());
			orderId = appoint.getOrderId();
			orderDescView.setText(appoint.getBody());
			appointment = appoint;
			orderNumberView.setText("订单号:"+appoint.getOrderId());
		}
	}
	/**
	 * Returns without a request when the "VIPUpdatePakage" extra is missing or its desc, needPay
	 * or id is empty. Otherwise it posts a VIP order whose "para" is {"VIPID": id}, and the reply
	 * is handled as msgNone.
	 */
	private void requestVipUpdate(){
		VipPackageData pkg = intent.getParcelableExtra("VIPUpdatePakage");
		if(pkg != null)
		{
			vipPackageName = pkg.getDesc();
			vipAmount = pkg.getNeedPay();
			vipId = pkg.getId();
			if(TextUtils.isEmpty(vipPackageName) || TextUtils.isEmpty(vipAmount) || TextUtils.isEmpty(vipId))
			{
				return;
			}
		}else
		{
			return;
		}

		ContentValues values = new ContentValues();
		values.put("userType", "illness");
		values.put("userID", ApiUrls.illnessId);
		values.put("orderType", "VIP");
		values.put("amount", vipAmount);
		JSONObject object = new JSONObject();
		try {
			object.put("VIPID", vipId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		values.put("para", object.toString());
		RequestHelper.postWithHandler(rechargeUrl, messageHandler, values, msgNone);
	}
	/**
	 * Balance payment posts the current orderId and is answered as msgSuccess. The two channel
	 * buttons go through onClick.
	 */
	@Override
	public void setClickListeners() {
		super.setClickListeners();
		accountPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			loadingDialog.show();
				String orderStr = orderId;
				ContentValues values = new ContentValues();
				values.put("userType","illness");
				values.put("userID", ApiUrls.illnessId);
				values.put("orderID", orderStr);
				RequestHelper.postWithHandler(ApiUrls.getPayByBalanceUrl(), messageHandler,values, msgSuccess);
			}
		});
		wxPayButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		amountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable text) {
				try {
					String input = amountInput.getText().toString().trim();
					if (TextUtils.isEmpty(input) || input.equals("")) {
						return;
					}
					// Input such as "abc" throws here and the field is cleared. The clear
					// re-enters this watcher with empty text, which returns at the empty check.
					Float amount = Float.parseFloat(input);
					amountValue = "" + amount;
				} catch (Exception e) {
					amountInput.setText(null);
				}
			}
		});
	}
	/**
	 * Needs a non-empty amount and orderId. The dialog is made non-cancelable while the charge
	 * request runs; the reply, the 3-second timer or onPause closes it.
	 */
	void handlePayClick(View v)
	{
		final String amount = amountInput.getText().toString().trim();

		final String orderIdStr = orderId;
		if (TextUtils.isEmpty(amount)) {
			ToastUtil2.show("商品金额不能为空");
			return;
		}
		if(TextUtils.isEmpty(orderIdStr))
		{
			ToastUtil2.show("商品订单号不能为空");
			return;
		}
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		if(v.getId() == R.id.ziFuPayForAccount)
		{
			submitPayment("alipay", amount,orderIdStr);
		}else if(v.getId() == R.id.weinxinPayForAccount){
			submitPayment("wx", amount,orderIdStr);
		}
	}
	/**
	 * Posts the channel ("alipay" or "wx"), amount and order ID to payUrl; the reply is handled as
	 * msgRetry. If no reply comes within 3000 ms, the timer task dismisses the dialog.
	 */
	public void submitPayment(String type, String amount,String orderID) {
		ContentValues values = new ContentValues();
		values.put("channel", type);
		values.put("amount",amount);
		values.put("orderID", orderID);
		RequestHelper.postWithHandler(payUrl, messageHandler, values, msgRetry);
		try {
			payTimer = new Timer();
			payTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					loadingDialog.dismiss();
					payTimer.cancel();
				}
			}, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * context and the loading dialog must exist before handleIntent, which shows the dialog at
	 * once. rechargeUrl must also be set first, because handleIntent may post to it.
	 */
	public void applyRefreshListener() {
		RelativeLayout layoutTitle = (RelativeLayout) findViewById(R.id.manbuUserAccountActionBar);
		initViews(layoutTitle);
		setTitleText("支付");
		ECApplication.getInstance().addActivity(PakageAlipayActivity.this);
		context = this;
		initLoadingDialog();
		accountPayButton = (Button) findViewById(R.id.AccountForPay);
		alipayButton = (Button) findViewById(R.id.ziFuPayForAccount);
		wxPayButton = (Button) findViewById(R.id.weinxinPayForAccount);
		orderDescView = (TextView) findViewById(R.id.orderDescTitle);
		amountInput = (EditText) findViewById(R.id.InputcashContent);
		orderNumberView  = (TextView) findViewById(R.id.dynamicAmountOrderNumber);
		amountInput.setSelection(amountInput.length());
		rechargeUrl = ApiUrls.getCreateOrderUrl();
		handleIntent();
		payUrl = ApiUrls.getChargeUrl();
	}
	/**
	 * "Type" 0 loads a VIP upgrade, 1 a recharge, 2 a passed consult order, and 6 an existing
	 * order. Any other value, including a missing extra read as -1, loads nothing and leaves the
	 * cancelable dialog showing.
	 */
	public void handleIntent()
	{
		loadingDialog.show();
		intent = getIntent();
		if (intent != null) {
			int type = intent.getIntExtra("Type", -1);
			switch (type) {
				case 0:
					amountInput.setFocusable(false);
					amountInput.setFocusableInTouchMode(false);
					requestVipUpdate();
					payType = "TYPE_VIP_UPDATE";
					break;
				case 6:
					payType = "TYPE_ORDER_PAYMENT";
					requestOrderPayment();
					break;
				case 1:
					requestRecharge();
					payType = "TYPE_CHARGE";
					break;
				case 2:
					amountInput.setFocusable(false);
					amountInput.setFocusableInTouchMode(false);
					showAppointment();
					payType = "TYPE_CONSULT";
					break;
				default:
					break;
			}
		}
	}
	public void initData() {

	}

	/**
	 * A paid order or an existing-order payment finishes at once. Otherwise the user confirms
	 * leaving: confirming reports the order as unpaid and finishes, and cancelling just closes the
	 * dialog.
	 */
	void handleBack() {
		if(paid)
		{
			finish();
		}else
		{
			if(payType.equals("TYPE_ORDER_PAYMENT"))
			{
				finish();
				return;
			}
			DialogManager.showCancelableConfirmAlert(context, "提示", getString(R.string.pingpp_pay_false_notice), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelOrder();
					finish();
				}
			}, "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, false);
		}
	}
	/**
	 * Posts the not-paid notice with no handler, so its reply is ignored. With an empty orderId or
	 * user ID it only finishes.
	 */
	void cancelOrder()
	{
		if(TextUtils.isEmpty(orderId))
		{
			finish();
			return;
		}
		if(TextUtils.isEmpty(ApiUrls.illnessId))
		{
			finish();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("orderID",orderId);
		values.put("userType","illness");
		values.put("userID",ApiUrls.illnessId);
		RequestHelper.postParams(ApiUrls.getOrderNotPayUrl(),values,null);
	}

	/**
	 * Reads "pay_result" when RESULT_OK. "success" marks the order paid, posts payState "1", and
	 * returns it. "fail", "cancel" and "invalid" get fixed texts, and other values show the raw
	 * result with any messages appended, e.g. "x" and error "e" give "x\ne".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		wxPayButton.setOnClickListener(this);
		alipayButton.setOnClickListener(this);
		/** 支付结果回调 */
		if (resultCode == RESULT_OK) {
			String pay_result = intent.getExtras().getString("pay_result");
			String error_msg = intent.getExtras().getString("error_msg");
			String extra_msg = intent.getExtras().getString("extra_msg");
			String showMsg = pay_result;
			if (error_msg != null && error_msg.length() != 0)
				showMsg += "\n" + error_msg;
			if (extra_msg != null && extra_msg.length() != 0)
				showMsg += "\n" + extra_msg;
			if (pay_result.equals("fail"))
				showMsg = "支付失败";
			if (pay_result.equals("cancel"))
				showMsg = "您取消了支付。";
			if (pay_result.equals("invalid"))
				showMsg = "支付渠道不存在，未完成支付";
			if(!pay_result.equals("success"))
			{
				DialogManager.showCancelableConfirmAlert(context, "提示", showMsg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, "确定", null,null,false);
			}else
			{
				paid = true;
				Intent intentResult = new Intent();
				intentResult.putExtra("Result", appointment);
				ContentValues values22 = new ContentValues();
				values22.put("orderID",TextUtils.isEmpty(orderId)?"":orderId);
				values22.put("payState","1");
				RequestHelper.postParams( ApiUrls.getClientPayStateUrl(), values22, null);
				setResult(RESULT_CANCELED, intentResult);
				finish();
			}
			return;
		}
	}

	/**
	 * The title bar's back button and the two channel buttons are routed here; other views are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.manbu_Back:
				handleBack();
				break;
			case R.id.weinxinPayForAccount:
			case R.id.ziFuPayForAccount:
				handlePayClick(v);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.pakage_order_layout);
		// RESULT_OK is the default outcome; every success path replaces it with RESULT_CANCELED
		// and the order.
		setResult(RESULT_OK);
		// Views and the loading dialog are created here, so this must run before setClickListeners
		// attaches to them.
		applyRefreshListener();
		setClickListeners();
		initData();
//		微信支付
		IntentFilter filter = new IntentFilter();
		filter.addAction("wxpay_result_receiver");
		//注册本地广播接收微信支付结果
		receiver = new WxPayResultReceiver();
		// Listens for the "wxpay_result_receiver" local broadcast that carries the WeChat result.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,filter);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		loadingDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * The hardware back key is consumed and goes through handleBack, so the cancel prompt also
	 * appears here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			isProcessed = true;
		} else {
			isProcessed = super.onKeyDown(keyCode, event);
		}
		return isProcessed;
	}

	/**
	 * Closes the loading dialog whenever the activity is paused, such as while a payment screen is
	 * in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		loadingDialog.dismiss();
	}

	private WxPayResultReceiver receiver;
	/**
	 * A missing "baseRespType" defaults to 5 and is treated as a payment; a missing code defaults
	 * to -1 and shows as a failure. Code 0 marks the order paid, returns it and finishes, and
	 * codes other than 0, -1 and -2 are ignored.
	 */
	private class WxPayResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			//微信支付结果返回
			int type = intent.getIntExtra("baseRespType",5);//支付方式,支付:5
			int baseRespCode = intent.getIntExtra("baseRespCode",-1);//支付结果
			if(type == 5){
				//0 成功，-1 普通错误，-2 用户取消
				Log.i("微信支付返回的结果码", "onResp: "+baseRespCode);
				//支付结果码
				if(baseRespCode == 0){
					DialogManager.showCancelableConfirmAlert(PakageAlipayActivity.this.context, "提示", "支付成功", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, "确定", null,null,false);
					paid = true;
					PakageAlipayActivity.this.setResult(RESULT_CANCELED, new Intent().putExtra("Result", appointment));
					finish();
				}else if(baseRespCode == -1){
					DialogManager.showCancelableConfirmAlert(PakageAlipayActivity.this.context, "提示", "支付失败:"+baseRespCode, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, "确定", null,null,false);
				}else if(baseRespCode == -2){
					DialogManager.showCancelableConfirmAlert(PakageAlipayActivity.this.context, "提示", "用户取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, "确定", null,null,false);
				}
			}
		}
	}
}
