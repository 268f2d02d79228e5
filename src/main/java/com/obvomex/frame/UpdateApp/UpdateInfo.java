/*
 * Holds an update's APK URL, description, date and version code as strings that are set one at a
 * time. Only the version code can be read back; the other fields show up only through toString.
 * JSON parsing is handed to ResponseParser.
 */
package com.obvomex.frame.UpdateApp;

import com.obvomex.util.ResponseParser;

/**
 * Update version info model parsed from server.
 */
public class UpdateInfo {

    private String apkUrl;
    private String description;
    private String date;
    private String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returns whatever ResponseParser.parseAppInfo yields for the string, typed as Object, so
     * callers must cast it to use it.
     */
    public static Object fromJson(String json) {
        return ResponseParser.parseAppInfo(json);
    }

    @Override
    public String toString() {
        return "ManBuPatientAppEntity [appNewUpdateAPKURL=" + apkUrl
                + ", appUpdateDescription=" + description
                + ", appUpdateDate=" + date + ", appUpdateVersionCode="
                + versionCode + "]";
    }

}
