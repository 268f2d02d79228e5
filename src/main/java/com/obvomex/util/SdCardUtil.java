package com.obvomex.util;

import android.os.Environment;

/**
 * Whether the external storage can be written.
 */
public class SdCardUtil {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
