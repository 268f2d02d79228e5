/*
 * Keeps the application context that init stores and starts the push client on it, then answers
 * questions about this app's process and package. PrefsUtil, ToastUtil2 and CameraPermissionUtil
 * read the stored context through getContext, so init must run before they do. Until then,
 * ensureInitialized does nothing and the foreground and running checks answer false. Package facts
 * use the caller's context instead and come back as empty text when the package cannot be found.
 */
package com.obvomex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.igexin.sdk.PushManager;

/**
 * The app's own context, its package facts and the push client behind the login's client id.
 */
public class AppInfo {

    public static final PushManager pushManager = PushManager.getInstance();
    /**
     * Holds the application context, not the context passed in, so a static reference does not
     * keep a screen alive.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        pushManager.initialize(context);
    }

    static Context getContext() {
        return context;
    }

    /**
     * Starts the push client only once init has stored a context.
     */
    public static void ensureInitialized() {
        if (context != null) {
            pushManager.initialize(context);
        }
    }

    /** Requests carry the push client id, so the push client is started before the first one. */
    public static void prepareRequest() {
        ensureInitialized();
    }

    /** A kicked-off session in the background waits for the app's return instead of restarting it. */
    public static boolean shouldSkipRestart() {
        // True whenever the process is not in the foreground, and also when there is no context or
        // the process is not listed.
        return !isAppInForeground();
    }

    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = ownProcess();
        // Only IMPORTANCE_FOREGROUND counts, so a visible but not focused process answers false.
        return info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isAppRunning() {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Any task of this app, even one in the background, counts as running.
        return !am.getAppTasks().isEmpty();
    }

    public static String getVersionName(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        return info == null ? "" : info.versionName;
    }

    public static String getBuildNumber(Context ctx) {
        PackageInfo info = packageInfo(ctx);
        // The integer version code as decimal text, for example 12 gives "12".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo packageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Finds the running-process entry whose pid is this process's pid, or null when there is no
     * context, no list or no match.
     */
    private static ActivityManager.RunningAppProcessInfo ownProcess() {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info;
                }
            }
        }
        return null;
    }
}
