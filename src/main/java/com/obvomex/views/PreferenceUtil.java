/*
 * Stores an int under the key in the default shared preferences; apply() writes in the background
 * without blocking.
 */
package com.obvomex.views;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings of the swipe-back screens.
 */
public class PreferenceUtil {

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
