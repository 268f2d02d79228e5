/*
 * A review record stored through ORMLite in the table "UserInfoRecentlyReview", which is also
 * Parcelable and Serializable. Four strings are parcelled in a fixed order: content, time, tag and
 * note. reviewId is a column but is not parcelled, so it arrives null after a Parcel round trip,
 * while the stored row keeps it.
 */
package com.obvomex.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvomex.frame.orm.BaseEntity;

import java.io.Serializable;

@DatabaseTable(tableName = "UserInfoRecentlyReview")
public class RecentlyReviewInfo extends BaseEntity implements Parcelable, Serializable {
    /**
     * Neither a column nor parcelled.
     */
    private Dao<RecentlyReviewInfo, String> dao = null;
    @DatabaseField
    private String reviewId;
    @DatabaseField
    private String reviewContent;
    @DatabaseField
    private String reviewTime;
    @DatabaseField
    private String reviewTag;
    @DatabaseField
    private String reviewNote;
    /**
     * ORMLite needs this constructor to build rows from the table.
     */
    public RecentlyReviewInfo(){

    }
    /**
     * Must read content, time, tag and note in the same order writeToParcel writes them, or every
     * later field shifts.
     */
    protected RecentlyReviewInfo(Parcel paramParcel) {
        this.reviewContent = paramParcel.readString();
        this.reviewTime = paramParcel.readString();
        this.reviewTag = paramParcel.readString();
        this.reviewNote = paramParcel.readString();
    }

    public String getReviewId() {
        return this.reviewId;
    }

    public void setReviewId(String paramString) {
        this.reviewId = paramString;
    }


    public String getReviewContent() {
        return this.reviewContent;
    }

    public void setReviewContent(String paramString) {
        this.reviewContent = paramString;
    }

    public String getReviewTime() {
        return this.reviewTime;
    }

    public void setReviewTime(String paramString) {
        this.reviewTime = paramString;
    }


    /**
     * 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeString(this.reviewContent);
        paramParcel.writeString(this.reviewTime);
        paramParcel.writeString(this.reviewTag);
        paramParcel.writeString(this.reviewNote);
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor and to size arrays of
     * them.
     */
    public static final Creator<RecentlyReviewInfo> CREATOR = new Creator<RecentlyReviewInfo>() {
        @Override
        public RecentlyReviewInfo createFromParcel(Parcel paramAnonymousParcel) {
            return new RecentlyReviewInfo(paramAnonymousParcel);
        }

        @Override
        public RecentlyReviewInfo[] newArray(int paramAnonymousInt) {
            return new RecentlyReviewInfo[paramAnonymousInt];
        }
    };
}
