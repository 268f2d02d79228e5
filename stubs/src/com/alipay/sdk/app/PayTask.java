package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (a billing service): every payment answers cancelled by the
 * user ("6001"). Only a test's own call of {@link #answerForTest} makes it answer otherwise.
 */
public class PayTask {

    private static String status = "6001";

    public PayTask(Activity activity) {
    }

    public static void answerForTest(String resultStatus) {
        status = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        return result;
    }
}
