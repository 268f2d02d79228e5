package com.obvomex.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the external storage.
 */
public class StorageUtil {

    /** Free megabytes. */
    public static long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
