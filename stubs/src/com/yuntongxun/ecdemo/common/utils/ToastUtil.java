package com.yuntongxun.ecdemo.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obvomex.Core.ECApplication;

/**
 * Stand-in for the IM demo app's toast helper: a short toast with the app's context.
 */
public class ToastUtil {

    public static void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ECApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
