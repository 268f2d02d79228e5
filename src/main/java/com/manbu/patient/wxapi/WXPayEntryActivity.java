package com.manbu.patient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.obvomex.Core.ECApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns a payment's result: it hands the result on to the pay screen
 * ("wxpay_result_receiver", with the answer's kind and code) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, ECApplication.getInstance().wechatAppId, true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("wxpay_result_receiver");
        intent.putExtra("baseRespType", resp.getType());
        intent.putExtra("baseRespCode", resp.errCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
