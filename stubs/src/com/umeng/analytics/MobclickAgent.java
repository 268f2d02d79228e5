package com.umeng.analytics;

/** Stand-in for Umeng analytics (an outside service): it records nothing. */
public class MobclickAgent {

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void enableEncrypt(boolean enabled) {
    }

    public static void onProfileSignIn(String account) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
