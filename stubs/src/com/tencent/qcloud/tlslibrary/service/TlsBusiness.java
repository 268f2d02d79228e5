package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

/** Stand-in for Tencent's TLS sign-in service: nothing to start. */
public class TlsBusiness {

    public static void init(Context context) {
    }
}
