/*
 * Keeps the app's settings in one private SharedPreferences file. put picks the stored type from
 * the value's runtime class, and get picks the read type from the default's class. The forms
 * without a context use AppInfo's stored context, so AppInfo.init must run first. Reading a key
 * with a default of a different type than was stored throws ClassCastException.
 */
package com.obvomex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings. A value keeps its type: the default given to {@link #get} says which
 * type is read (a null default reads a String).
 */
public class PrefsUtil {

    private static final String FILE_NAME = "manbu_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        put(AppInfo.getContext(), key, value);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // A null value deletes the key rather than storing a null.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString, for example a Double of 1.5 becomes "1.5",
            // and reads back only as a String.
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        return get(AppInfo.getContext(), key, defaultValue);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String or null default reads a String; a default of another type, such as a Double,
        // fails the cast with ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
