/*
 * Screen where the user types a top-up amount, which is checked in order for empty input, a
 * leading dot, range and decimal places. A valid amount opens the payment screen under request
 * code 4097. onCreate binds views before registering listeners, because setClickListeners uses the
 * button found in applyRefreshListener. When payment returns RESULT_CANCELED, its order is handed
 * back to the caller as this screen's result, and the screen finishes.
 */
package com.obvomex.userInfo.userAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.Pay.AlipayResultActivity;
import com.obvomex.frame.Pay.PakageAlipayActivity;
import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.util.DialogManager;
import com.obvomex.util.KeyboardUtil;

import java.math.BigDecimal;

public class InputBalanceActivity extends SlidingBaseFragmentActivity {

    private Button submitButton;

    private EditText cashInput;

    private Context context;

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        submitButton.setOnClickListener(this);
    }

    /**
     * Must run before setClickListeners. It also stores the context used for intents and for
     * showing and hiding the keyboard.
     */
    public void applyRefreshListener() {
        context = this;
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.manbuUserAccountActionBar);
        initViews(layout);
        setTitleText("输入充值金额");
        submitButton = (Button) this.findViewById(R.id.summitCash);
        cashInput = (EditText) this.findViewById(R.id.InputcashContent);
    }

    public void initData() {

    }

    public void showKeyboard() {

        if(cashInput != null)
        KeyboardUtil.showKeyboard(cashInput, context);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回后把结果带回上一页
        if(requestCode == 4097 && resultCode == RESULT_CANCELED){
            // Reads the order the payment screen placed in its result intent, so this path relies
            // on data being non-null.
            OrderCreateInfo result = data.getParcelableExtra("Result");

            Intent gotoResult = new Intent(context, AlipayResultActivity.class);
            gotoResult.putExtra("Result", result);

            setResult(RESULT_CANCELED, gotoResult);

            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.summitCash:
                String account = cashInput.getText().toString();

                if(TextUtils.isEmpty(account)){
                    DialogManager.sendHandlerMessage(handler, "充值金额不能为空",msgToast);
                    return;
                }

                //防止用户第一个字符输入为小数点
                if(account.charAt(0) == '.'){
                    DialogManager.sendHandlerMessage(handler, "错误的金额格式,首字符不能是小数点。",msgToast);
                    return;
                }

                float max = 10000000f;//超出充值上线
                float chargeA = Float.parseFloat(account);

                // The lower bound is one cent. For example, "0.009" is rejected, while "0.01"
                // parses to exactly 0.01f and passes.
                if(chargeA < 0.01f){
                    DialogManager.sendHandlerMessage(handler, "充值金额不能低于1分钱",msgToast);
                    return;
                }

                if(chargeA > max){
                    DialogManager.sendHandlerMessage(handler, "充值金额超出充值上线",msgToast);
                    return;
                }

                // Scale is taken from the typed text, not from the float, so trailing zeros count.
                // For example, "12.50" has scale 2 and passes, while "12.505" has scale 3 and is
                // rejected.
                BigDecimal bigD = new BigDecimal(String.valueOf(account));
                int accuracy = bigD.scale();//保留用户精度
                if(accuracy > 2){
                    DialogManager.sendHandlerMessage(handler, "错误的金额格式,只精确小数后两位。",msgToast);
                    return;
                }

                // Passes Type 1 and the raw amount text. The outcome comes back through
                // onActivityResult under 4097.
                Intent goToPay = new Intent(context, PakageAlipayActivity.class);
                goToPay.putExtra("Type", 1);
                goToPay.putExtra("account", account);

                startActivityForResult(goToPay, 4097);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_cash_layout);
        // This is the result the caller sees if the user leaves without paying. onActivityResult
        // replaces it with RESULT_CANCELED and the order after a payment return.
        setResult(RESULT_OK);
        applyRefreshListener();
        setClickListeners();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(cashInput != null)
            KeyboardUtil.hideKeyboard(cashInput, context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard 300 ms after resume through the base class handler, and onPause hides
        // it again.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 300);
    }
}
