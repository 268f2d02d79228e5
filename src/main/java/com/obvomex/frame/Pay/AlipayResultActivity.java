/*
 * Shows a payment result. On creation it sets the result to OK, builds the action bar and views,
 * then fills the serial number, amount and detail text from the OrderCreateInfo in the intent's
 * "Result" extra. If that extra is missing, it finishes and posts a toast message through the
 * handler. Both the back button and the reflect button set the result to cancelled and close the
 * screen.
 */
package com.obvomex.frame.Pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.util.DialogManager;

public class AlipayResultActivity extends SlidingBaseFragmentActivity{
	
	private Intent intent = null;
	private OrderCreateInfo resultInfo = null;
	private TextView serialNumberText,accountText,detailText;
	private Button reflectButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_result_layout);
		// RESULT_OK is what the caller gets unless onClick replaces it with RESULT_CANCELED.
		setResult(Activity.RESULT_OK);
		
		// Must run before setClickListeners, which calls reflectButton.setOnClickListener and
		// needs the button found here.
		applyRefreshListener();
		setClickListeners();
		initData();
	}
	
	
	private void loadResult(){
		intent = getIntent();
		if(intent!=null){
			resultInfo = intent.getParcelableExtra("Result");
			if(resultInfo==null){
				// finish only schedules the close, so the message below is still sent.
				finish();
				DialogManager.sendHandlerMessage(handler, "错误信息类型"+getLocalClassName(), msgToast);
			}else{
				serialNumberText.setText(resultInfo.getOrderId());
				accountText.setText(resultInfo.getAmount());
				detailText.setText(resultInfo.getBody());
			}
		}
	}
	
	
	
	/**
	 * 设置监听器
	 */
	@Override
	public void setClickListeners() {
		super.setClickListeners();
		reflectButton.setOnClickListener(this);
	}


	public void applyRefreshListener() {
		initViews((RelativeLayout)findViewById(R.id.manbuUserAccountActionBar));
		setTitleText("支付结果");//title文字内容设置
		ECApplication.getInstance().addActivity(this);
		
		// The views are looked up before loadResult, which writes into them.
		serialNumberText = (TextView)findViewById(R.id.dynamicSerialNumber);
		accountText = (TextView)findViewById(R.id.ResultAccount);
		detailText = (TextView)findViewById(R.id.orderResultDetail);
		reflectButton = (Button)findViewById(R.id.reflectForAccount);
		
		//检验合法性
		loadResult();
	}


	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manbu_Back:
		case R.id.reflectForAccount:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
