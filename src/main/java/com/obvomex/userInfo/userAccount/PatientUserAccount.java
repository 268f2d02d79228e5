/*
 * Account screen that shows the patient's balance and a top-up button. onCreate binds views and
 * creates the loading dialog before calling loadBalance, which posts the user's id and type to the
 * balance URL and passes the reply to messageHandler. The top-up button opens InputBalanceActivity
 * under 4097. When that screen returns RESULT_CANCELED with an order, the payment result screen
 * opens under 4098, and returning from it reloads the balance. Every handler message closes the
 * dialog, and only msgRetry changes the text.
 */
package com.obvomex.userInfo.userAccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.Pay.AlipayResultActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.util.HttpUtil;
import com.obvomex.views.LoadingDialog;

public class PatientUserAccount extends SlidingBaseFragmentActivity {

private TextView balanceText;

    private Button chargeButton;

   /**
    * Created in initLoadingDialog, which applyRefreshListener calls. loadBalance and
    * messageHandler both use it, so that setup must happen first.
    */
   private LoadingDialog loadingDialog;

    private Context context;

    private void initLoadingDialog(){
        loadingDialog = new LoadingDialog(context, getString(R.string.loading_waiting));
        loadingDialog.setCancelable(true);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();

        chargeButton.setOnClickListener(this);
    }

    public void applyRefreshListener() {
        context = this;
        chargeButton = (Button) this.findViewById(R.id.chargeForAccount);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.manbuUserAccountActionBar);
        initViews(layout);
        setTitleText("我的账户");
        // Adds this screen to the application's activity list.
        ECApplication.getInstance().addActivity(this);
        balanceText = (TextView) findViewById(R.id.userBalance);

        initLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.chargeForAccount:
                startActivityForResult(new Intent(context, InputBalanceActivity.class), 4097);
                break;
            default:
                break;
        }
    }

    /**
     * A reply that fails to parse, or whose balance is "-1" (the default for a missing field),
     * only closes the loading dialog, so the balance text stays unchanged.
     */
    public void loadBalance(){
        loadingDialog.setCancelable(true);

        loadingDialog.show();
        // Keys and values are sent as parallel arrays, pairing userID with ApiUrls.illnessId and
        // userType with "illness".
        RequestHelper.postArray(ApiUrls.getAccountBalanceUrl(),
                new String[]{"userID","userType"},
                new String[]{ApiUrls.illnessId,"illness"}, new HttpUtil.StringCallback(){

            @Override
            public void onRequestComplete(String result) {
                BalanceResult balanceResult = (BalanceResult) new BalanceResult().parse(result);

                if(balanceResult == null || balanceResult.getBalance().equals("-1")) {
                    // Only closes the loading dialog.
                    messageHandler.sendEmptyMessage(-1);
                    return;
                }

                // messageHandler was created on the UI thread, so the dismiss and setText run there
                // whichever thread delivers this callback.
                Message msg = messageHandler.obtainMessage();
                msg.what = msgRetry;
                msg.obj = balanceResult.getBalance();
                messageHandler.sendMessage(msg);
            }
        });
    }
    /**
     * Any message first closes the dialog. msg.obj holds the balance string only for msgRetry, and
     * an empty string leaves the text unchanged. For example, a balance of "12.5" is shown as
     * "12.5元".
     */
    private Handler messageHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();

            if (msg.what == msgRetry) {
                String result = (String) msg.obj;
                if(!TextUtils.isEmpty(result))
                    balanceText.setText(result + "元");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 4097 && resultCode == RESULT_CANCELED){
            // Forwards the order that the top-up flow returned to the payment result screen. The
            // result of that screen arrives under 4098 below.
            OrderCreateInfo OrderCreateInfo = data.getParcelableExtra("Result");
            Intent go = new Intent(context, AlipayResultActivity.class);
            go.putExtra("Result", OrderCreateInfo);
            startActivityForResult(go, 4098);
        }

        // 从支付结果页返回后刷新余额
        if (requestCode == 4098){
            loadBalance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cash_for_amount);
        applyRefreshListener();
        setClickListeners();
        loadBalance();
    }
}
