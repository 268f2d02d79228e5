/*
 * Checks the camera and contacts permissions against the granted state.
 */
package com.obvomex.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app may use the camera and read the contacts.
 */
public class CameraPermissionUtil {

    /**
     * Reads AppInfo's stored context, so AppInfo.init must have run first; the contacts check uses
     * the caller's context instead.
     */
    public static boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(AppInfo.getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasContactsPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
