/*
 * Lets a patient enter or edit an illness description and submit it as a consultation order, then
 * leads into payment when the server asks for prepayment. A click on the submit or operate button
 * builds the request parameters from the launching intent's "Result" bundle plus the typed text,
 * and posts them to requestUrl. The reply comes back to resultHandler with what msgNone. A created
 * order goes to handleOrderResult, which either closes with a success dialog or fetches the
 * account balance and posts a 8192 message back to resultHandler to show the payment prompt.
 * Payment runs through request codes 4097 and 4098, and a cancelled result from either screen
 * finishes this one.
 */
package com.obvomex.appointment;

import android.content.ContentValues;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.Pay.AlipayResultActivity;
import com.obvomex.frame.Pay.PakageAlipayActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.userInfo.userAccount.BalanceResult;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.LoadingDialog;
import com.obvomex.views.ResizeLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病人完善基础病历资料信息
 */

public class PatientCompletBasicInfoActivity extends SlidingBaseFragmentActivity
{
	/**
	 * Assigned in initViews before initLoadingDialog runs, so the loading dialog and every alert
	 * get a non-null context.
	 */
	private Context context;
	private EditText contentEdit;
	private Button submitButton;
	private LoadingDialog loadingDialog;

	//处理订单提交结果及支付提示
	private Handler resultHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msgNone is the what passed to postWithHandler in onClick, and 8192 is posted by
            // handleOrderResult once the balance is known.
            if (msg.what == msgNone)
            {
            	loadingDialog.dismiss();
            	String response = (String) msg.obj;
            	// A null reply or the literal "false" only dismisses the loading dialog; no
            	// message is shown to the user.
            	if(response != null && !response.equals("false"))
        		{
        			try
        			{
        				JSONObject jsonObject = new JSONObject(response);
        				int result = Integer.parseInt(jsonObject.getString("result"));
        				String msg_result = null;
        				// A "result" of 0 means the server refused the order; any other value goes
        				// on to build an OrderCreateInfo from the same JSON.
        				if(result == 0)
        				{
        					DialogManager.showCancelableConfirmAlert(context, "提示", "订单处理失败！",new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1)
                                {
                                    dialog.dismiss();
                                }
                            }, "关闭", null, null, false);
        				}
        				else
        				{
							OrderCreateInfo orderCreateInfo = (OrderCreateInfo) OrderCreateInfo.fromJson(jsonObject);
							// When no order can be built, the server's "msg" field is shown,
							// defaulting to "". Closing that dialog cancels and finishes the
							// screen.
							if(orderCreateInfo ==null)
							{
								loadingDialog.dismiss();
								try
								{
									JSONObject jo = new JSONObject(response);
				    				msg_result = JsonUtil.getJsonValue("msg", jo, "");
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
		        				DialogManager.showCancelableConfirmAlert(context, "提示", msg_result,new DialogInterface.OnClickListener()
	                            {
	                                @Override
	                                public void onClick(DialogInterface dialog, int arg1)
	                                {
	                                    dialog.dismiss();
	                    				setResult(RESULT_CANCELED);
	                    				finish();
	                                }
	                            }, "返回", null, null, false);
	        				}
	        				else
	        				{
	        					handleOrderResult(orderCreateInfo);
	        				}
        				}
					} catch (JSONException e)
					{
						e.printStackTrace();
						// A JSON error shows the generic system-error toast and leaves the screen
						// open.
						ToastUtil2.show(getString(R.string.manbu_sys_error));
					}
        		}
            }
            else if(msg.what == 8192)
            {
            	final PayInfo payInfo = (PayInfo) msg.obj;
            	// Both values are decimal strings parsed as floats. The balance is only logged,
            	// and the prompt shows just the order amount, so an amount of "30" appears as
            	// 30.0.
            	float accountMoney = Float.parseFloat(payInfo.balanceResult.getBalance());
            	float orderMoney = Float.parseFloat(payInfo.orderInfo.getAmount());
            	Log.i("测试：", "accountMoney="+accountMoney+",orderMoney="+orderMoney);
            	String message ="";
            	{
            		message="您本次咨询需要支付"+orderMoney+"元";
            	}
            	DialogManager.showCancelableConfirmAlert(context, "提示", message,new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                    	try
                    	{
                    		dialog.dismiss();
    						//跳转至第三方支付对话框
    						Intent intent = new Intent(context,PakageAlipayActivity.class);
    						// The order and Type 2 go to the payment screen, and its result
    						// returns to onActivityResult under request code 4097.
    						intent.putExtra("Appointment", payInfo.orderInfo);
    						intent.putExtra("Type", 2);
    						startActivityForResult(intent, 4097);
    					} catch (Exception e)
    					{
    						e.printStackTrace();
    					}
                    }
                }, "充值", "取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1)
                    {
                        dialog.dismiss();
                    }
                }, false);
            }
        }
    };
    /**
     * dealType and requestUrl are rewritten by buildOrderParams on each submit; submitState is
     * read once, in readIntentExtras.
     */
    private String paraJson=null,dealType=null,requestUrl=null,submitState=null;
    private Intent intent =null;
    private ResizeHandler resizeHandler = new ResizeHandler();
    /**
     * Carries the balance and the created order together as one Message obj, from the balance
     * callback to resultHandler.
     */
    class PayInfo
    {
    	public BalanceResult balanceResult;
    	public OrderCreateInfo orderInfo;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_basic_medical_history);
		initViews();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This runs on every resume, so each resume adds another TextWatcher to contentEdit.
		setClickListeners();
		setupData();
		// RESULT_OK is the default result. Every path that finishes after an order or a payment
		// result replaces it with RESULT_CANCELED.
		setResult(RESULT_OK);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 4097:
			// Only a RESULT_CANCELED from the payment screen is acted on. Its "Result" order is
			// forwarded to the result screen, which reports back under 4098.
			if (resultCode == RESULT_CANCELED)
			{
				OrderCreateInfo orderModel = (OrderCreateInfo) data.getParcelableExtra("Result");
				Intent intent = new Intent(context, AlipayResultActivity.class);//第三方支付结果提示activity
				intent.putExtra("Result", orderModel);
				startActivityForResult(intent, 4098);
			}
			break;
			//支付结果页返回
		case 4098:
			// When the result screen returns cancelled, this screen also cancels and finishes, so
			// the caller sees RESULT_CANCELED.
			if (resultCode == RESULT_CANCELED)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		}
	}
	public void initViews()
	{
		// The views must be looked up before readIntentExtras runs, because that method fills the
		// text box and sets the enabled state of the controls.
		initViews((RelativeLayout) findViewById(R.id.submmitAppointActionBar));
		setTitleText("完善咨询病历");
		context = this;
		ECApplication.getInstance().addActivity(this);
		submitButton =(Button) findViewById(R.id.submmtConsultRequestHavePay);
		contentEdit = (EditText) findViewById(R.id.appointContent);
		// The operate button starts hidden, disabled and grey. readIntentExtras and the
		// TextWatcher only change its enabled state and colour.
		operateButton.setVisibility(View.INVISIBLE);
		operateButton.setText("下一步");
		operateButton.setEnabled(false);//默认按钮不可用
		operateButton.setTextColor(getResources().getColor(R.color.gray));//默认标题文字灰色
		//intent引用
		intent = getIntent();
		//加载动画初始化
		initLoadingDialog();
		//默认url
		requestUrl = ApiUrls.getCreateOrderUrl();
		readIntentExtras();
	}
	/**
	 * 初始化加载动画
	 */
	private void initLoadingDialog()
	{
		loadingDialog = new LoadingDialog(context,getString(R.string.loading_waiting));
		// Cancelable, so the user can dismiss the spinner while a request is still pending.
		loadingDialog.setCancelable(true);
	}
	/**
	 * 读取页面跳转参数
	 */
	private void readIntentExtras()
	{
		//判断是由那里创建的order
		if(intent !=null)
		{
			Bundle bundle = intent.getBundleExtra("Result");
			if(bundle !=null)
			{
				//订单处理类型
				dealType = bundle.getString("appointmentDealType");
				//处理已存在的预约单
				if(!TextUtils.isEmpty(dealType))
				{
					// Only "dealWith_Alive_Order" changes the screen. The old description is
					// restored with the cursor at its end.
					if(dealType.equals("dealWith_Alive_Order"))
					{
						//原订单的描述
						String oldAppointDesc = bundle.getString("appointDesc");
						if(!TextUtils.isEmpty(oldAppointDesc))
						{
							contentEdit.setText(oldAppointDesc);
							contentEdit.setSelection(contentEdit.length());
						}
						//预约状态
						submitState = bundle.getString("isCanExESubmmit");
						if(submitState!=null)
						{
							// "waitingIllnessInputInfo" unlocks editing and submitting; any other
							// non-null state locks the input. A null state leaves the defaults
							// from initViews.
							if(submitState.equals("waitingIllnessInputInfo"))
							{
								//显示按钮
								submitButton.setVisibility(View.VISIBLE);
								//下一步可用
								operateButton.setEnabled(true);
								operateButton.setTextColor(getResources().getColor(R.color.white));//文字白色
								contentEdit.setEnabled(true);
							}
							else
							{
								//隐藏按钮
								submitButton.setVisibility(View.INVISIBLE);
								operateButton.setEnabled(false);
								operateButton.setTextColor(getResources().getColor(R.color.gray));//文字灰色
								contentEdit.setEnabled(false);
							}
						}
					}
				}
			}
		}
	}
	@Override
	public void setClickListeners()
	{
		super.setClickListeners();
		contentEdit.addTextChangedListener(new TextWatcher()
        {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count)
          {
          }
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after)
          {
          }
          @Override
          public void afterTextChanged(Editable s)
          {
             // The text is trimmed first, so whitespace-only input counts as empty and disables
             // both buttons.
             if(TextUtils.isEmpty(contentEdit.getText().toString().trim()))
             {
            	 submitButton.setEnabled(false);
            	 operateButton.setEnabled(false);
            	 operateButton.setTextColor(getResources().getColor(R.color.gray));//文字灰色
             }
             else
             {
            	 submitButton.setEnabled(true);
            	 operateButton.setEnabled(true);
            	 operateButton.setTextColor(getResources().getColor(R.color.white));//文字白色
             }
          }
        });
		submitButton.setOnClickListener(this);
		ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.resizelayout_root);
		resizeLayout.setOnResizeListener(new ResizeLayout.ResizeListener()
        {
          @Override
          public void onResize(int w, int h, int oldw, int oldh)
          {
             //高度变小为2，否则为1
             int change = (h < oldh) ? 2 : 1;
             Message msg = new Message();
             msg.what = 1;
             msg.arg1 = change;
             resizeHandler.sendMessage(msg);
          }
        });
	}
	void handleOrderResult(final OrderCreateInfo orderCreateInfo)
	{
		// Any needPrePay value other than "1" skips payment: a success dialog then cancels and
		// finishes the screen.
		if(!orderCreateInfo.getNeedPrePay().equals("1"))
		{
			loadingDialog.dismiss();
			DialogManager.showCancelableConfirmAlert(context, "提示", getString(R.string.summit_appoint_success_result),new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int arg1)
                {
                    dialog.dismiss();
    				setResult(RESULT_CANCELED);
    				finish();
                }
            }, "关闭", null, null, false);
			return;
		}
		RequestHelper.postArray(ApiUrls.getAccountBalanceUrl(), new String[]{"userID","userType"}, new String[]{ApiUrls.illnessId,"illness"}, new HttpUtil.StringCallback()
        {
            @Override
            public void onRequestComplete(String result)
            {
                BalanceResult balanceResult = (BalanceResult) new BalanceResult().parse(result);
                // A null parse or a balance of "-1" only dismisses the loading dialog, so the user
                // gets no payment prompt.
                if(balanceResult == null || balanceResult.getBalance().equals("-1"))
                {
                	loadingDialog.dismiss();
                }
                else
                {
                	loadingDialog.dismiss();
                    //余额与订单信息
                    PayInfo payInfo = new PayInfo();
                    payInfo.balanceResult = balanceResult;
                    payInfo.orderInfo = orderCreateInfo;
              	   	// Posting to resultHandler makes the payment dialog appear from that handler's
              	   	// handleMessage instead of from inside the HTTP callback.
              	   	Message msg2 = resultHandler.obtainMessage();
              	   	msg2.what = 8192;
              	   	msg2.obj = payInfo;
	   				resultHandler.sendMessage(msg2);
                }
            }
       });
	}
	/**
	 * Empty, but called on every resume.
	 */
	public void setupData()
	{

	}
	/**
	 * Returns null when the intent or bundle is missing, when any step throws (for example a
	 * malformed "para"), or when an existing order lacks an orderID; that last case also finishes
	 * the screen. "amount" is always sent empty. For example, para {"x":1} with an empty box
	 * becomes {"x":1,"illnessStateDesc":" "}.
	 */
	ContentValues buildOrderParams()
	{
		ContentValues keyValues=null ;
		if(intent!=null)
		{
			Bundle resultBundle = intent.getBundleExtra("Result");
			if(resultBundle!=null)
			{
				//获取订单处理类型
				dealType = resultBundle.getString("appointmentDealType");
				try
				{
					keyValues = new ContentValues();
					keyValues.put("userType", "illness");
					keyValues.put("userID", ApiUrls.illnessId);
					keyValues.put("orderType", "doctorConsult");
					keyValues.put("amount", "");
					String paraString = resultBundle.getString("para");
					JSONObject para = new JSONObject(paraString);

					//病情描述放在para里面
					String description = contentEdit.getText().toString();
					if (TextUtils.isEmpty(description))
					{
						// A single space replaces an empty description, so the key is always
						// present with a non-empty value.
						description = " ";
					}
					para.put("illnessStateDesc", description);

					paraJson=para.toString();
					keyValues.put("para", paraJson);

					//原有的预约单继续提交
					if(!TextUtils.isEmpty(dealType))
					{
						//预约单处理类型:继续处理预约单
						if(dealType.equals("dealWith_Alive_Order"))
						{
							String orderID =resultBundle.getString("orderID");
							if(TextUtils.isEmpty(orderID))
							{
								ToastUtil2.show(getString(R.string.manbu_sys_error));
								finish();
								return null;
							}
							// Once switched, requestUrl keeps pointing at the re-deal URL for
							// later submits in this activity.
							requestUrl = ApiUrls.getReDealConsultOrderUrl();
							//重新处理的订单比创建的要多一个orderID参数
							keyValues.put("orderID", orderID);
						}
						else if(dealType.equals("createPhoneConsultation"))//创建电话预约单
						{

						}
					}
				} catch (Exception e)
				{
					keyValues = null;
					e.printStackTrace();
				}
			}
		}
		return keyValues;
	}
	/**
	 * 根据软键盘状态动态调整输入框高度
	 */
	class ResizeHandler extends Handler
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	       switch(msg.what)
	       {
	          case 1:
	             // The box gets the root height minus 185dp, but never less than 45dp. A root too
	             // short to leave 45dp above the fixed 185dp gets exactly 45dp.
	             int layoutHeight = ((ResizeLayout) findViewById(R.id.resizelayout_root)).getHeight()
	                   - SlidingBaseFragmentActivity.dpToPx(context, 185.0F);
	             int layoutMinHeight = SlidingBaseFragmentActivity.dpToPx(context, 45.0F);
	             int contentHeight = (layoutHeight< layoutMinHeight) ? layoutMinHeight:layoutHeight;
	             contentEdit.setHeight(contentHeight);
	             break;
	       }
	       super.handleMessage(msg);
	    }
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.manbu_Back:
			// The keyboard is hidden before finishing so it does not stay open over the previous
			// screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			finish();
			break;
			//完善提交
		case R.id.submmtConsultRequestHavePay:
		case R.id.manbu_operateBtn:
			// The spinner is shown before the parameters are built; a null result dismisses it
			// right away without sending anything.
			loadingDialog.show();
			ContentValues keyValues = buildOrderParams();
			if(keyValues!=null)
			{
				// The reply is delivered to resultHandler under msgNone, which sends it to the
				// order-result branch.
				RequestHelper.postWithHandler(requestUrl, resultHandler, keyValues, msgNone);
			}
			else
			{
				loadingDialog.dismiss();
			}
			break;
		}
	}
}
