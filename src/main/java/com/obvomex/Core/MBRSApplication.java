/*
 * Starts up exactly as ECApplication does, and adds a static instance field that starts null.
 */
package com.obvomex.Core;

public class MBRSApplication extends ECApplication {

    public static MBRSApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
