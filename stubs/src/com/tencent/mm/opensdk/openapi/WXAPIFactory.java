package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for WeChat's SDK (a billing service): a payment request is answered at once through
 * the app's own wxapi.WXPayEntryActivity, as WeChat does, with "cancelled by the user" (-2).
 * Only a test's own call of {@link #answerForTest} makes it answer otherwise.
 */
public class WXAPIFactory {

    private static int errCode = -2;

    public static void answerForTest(int code) {
        errCode = code;
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra("_wxapi_baseresp_errcode", errCode);
                intent.putExtra("_wxapi_command_type", BaseResp.TYPE_PAY_BY_WX);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra("_wxapi_command_type", 0),
                        intent.getIntExtra("_wxapi_baseresp_errcode", -1)));
                return true;
            }
        };
    }
}
