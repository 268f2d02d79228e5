package com.tencent.qcloud.presentation.business;

import android.content.Context;

/** Stand-in for the IM demo's SDK start-up, which needs Tencent's native SDK: nothing to start. */
public class InitBusiness {

    public static void start(Context context, int logLevel) {
    }
}
