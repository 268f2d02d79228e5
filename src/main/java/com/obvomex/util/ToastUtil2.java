/*
 * Queues each toast on the main thread, so a worker thread can show messages without touching the
 * UI itself.
 */
package com.obvomex.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts with the app's context; callable from any thread.
 */
public class ToastUtil2 {

    /**
     * Bound to the main looper when the class loads, so every post runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(final String message, final int duration) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The context is read when the toast runs, so AppInfo.init must have run by then.
                Toast.makeText(AppInfo.getContext(), message, duration).show();
            }
        });
    }
}
