/*
 * Holds the update check's reply and carries it between components as a Parcelable. The fields are
 * filled through the setters and read back through getters that use other names: the APK address,
 * the update type, the version name and the description lines. writeToParcel and CREATOR must
 * handle the fields in the same order (url, isUpdate, version, content), or the values land in the
 * wrong fields when read back.
 */
package com.obvomex.frame.UIFrame;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The update check's answer: the new package's address, whether to update ("0" no, "1" may,
 * "2" must), the new version and the lines that describe it.
 */
public class UiFrameInfo implements Parcelable {

    private String url;
    private String isUpdate;
    private String version;
    private List<String> content = new ArrayList<String>();

    public UiFrameInfo() {
    }

    /**
     * Returns whatever ResponseParser.parseUIFrame builds from the JSON, typed as Object, so
     * callers must cast it; this instance's own fields are not touched here.
     */
    public Object parse(String json) {
        return ResponseParser.parseUIFrame(json);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getApkUrl() {
        return url;
    }

    public String getUpdateType() {
        return isUpdate;
    }

    public String getVersionName() {
        return version;
    }

    public List<String> getDescriptions() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel exactly.
        dest.writeString(url);
        dest.writeString(isUpdate);
        dest.writeString(version);
        dest.writeStringList(content);
    }

    public static final Creator<UiFrameInfo> CREATOR = new Creator<UiFrameInfo>() {
        @Override
        public UiFrameInfo createFromParcel(Parcel in) {
            UiFrameInfo info = new UiFrameInfo();
            info.url = in.readString();
            info.isUpdate = in.readString();
            info.version = in.readString();
            // readStringList fills the list that the field initializer already created, so content
            // is never null on an object read from a parcel.
            in.readStringList(info.content);
            return info;
        }

        @Override
        public UiFrameInfo[] newArray(int size) {
            return new UiFrameInfo[size];
        }
    };
}
