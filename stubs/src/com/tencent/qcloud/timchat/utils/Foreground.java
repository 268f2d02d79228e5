package com.tencent.qcloud.timchat.utils;

import android.app.Application;

/** Stand-in for the IM demo's foreground tracker, which only serves the IM SDK: nothing to track. */
public class Foreground {

    public static void init(Application application) {
    }
}
