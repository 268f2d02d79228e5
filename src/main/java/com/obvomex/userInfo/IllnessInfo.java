/*
 * A user profile record, stored through ORMLite in the table "ManbuIllnessInfomation" and passed
 * between components as a Parcelable. Fields marked @DatabaseField are table columns; userTitle,
 * extraInfo, userCode, reserved, dao and dbHelper are not. writeToParcel and the Parcel
 * constructor move 24 strings in one fixed order, and CREATOR ties them together for Android.
 * requestUserInfo fetches the profile from the server, and once ResponseParser builds a new
 * instance from the reply, it is published in ApiUrls.userInfoListener rather than copied into
 * this object.
 */
package com.obvomex.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.frame.orm.BaseEntity;
import com.obvomex.frame.orm.DatabaseHelper;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;

/**
 * ORMLite builds rows through the no-argument constructor and fills only the annotated fields.
 */
@DatabaseTable(tableName = "ManbuIllnessInfomation")
public class IllnessInfo extends BaseEntity implements Parcelable {
    @DatabaseField
    public String userId;
    @DatabaseField
    public String userAccount;
    @DatabaseField
    public String imageUrl;
    @DatabaseField
    public String nickName;
    @DatabaseField
    public String loginName;
    @DatabaseField
    public String money;
    @DatabaseField
    public String gender;
    @DatabaseField
    private String levelState;
    @DatabaseField
    public String email;
    @DatabaseField
    public String ranking;
    @DatabaseField
    public String doctorId;
    @DatabaseField
    public String groupId;
    @DatabaseField
    public String loginState;
    @DatabaseField
    public String belongInitials;
    @DatabaseField
    public String loginPwd;
    @DatabaseField
    public String isDel;
    @DatabaseField
    public String level;
    @DatabaseField
    public String birthday;
    /**
     * Neither a column nor parcelled, so it is lost both when stored and when passed through a
     * Parcel.
     */
    public String userTitle;
    /**
     * Not a column, but parcelled as the last string.
     */
    private String extraInfo;
    private Dao<IllnessInfo, String> dao = null;
    /**
     * Neither stored nor parcelled.
     */
    private String userCode;
    @DatabaseField
    private String apiToken;
    @DatabaseField
    private String loadBalanceUrl;
    @DatabaseField
    private String addUrionPreference;
    @DatabaseField
    public String phoneNumber;
    @DatabaseField
    public String location;
    @DatabaseField
    public String doctorAssistantId;
    /**
     * Neither stored nor parcelled.
     */
    private String reserved;
    private DatabaseHelper dbHelper;
    /**
     * ORMLite needs this constructor to create rows; all fields start null.
     */
    public IllnessInfo(){

    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field in
     * one place but not the other shifts every later value. userAccount, userTitle, userCode and
     * reserved are not carried and arrive null.
     */
    protected IllnessInfo(Parcel paramParcel) {
        this.nickName = paramParcel.readString();
        this.money = paramParcel.readString();
        this.ranking = paramParcel.readString();
        this.userId = paramParcel.readString();
        this.imageUrl = paramParcel.readString();
        this.loginName = paramParcel.readString();
        this.gender = paramParcel.readString();
        this.birthday = paramParcel.readString();
        this.phoneNumber = paramParcel.readString();
        this.email = paramParcel.readString();
        this.location = paramParcel.readString();
        this.doctorId = paramParcel.readString();
        this.doctorAssistantId = paramParcel.readString();
        this.loginPwd = paramParcel.readString();
        this.isDel = paramParcel.readString();
        this.level = paramParcel.readString();
        this.groupId = paramParcel.readString();
        this.loginState = paramParcel.readString();
        this.belongInitials = paramParcel.readString();
        this.apiToken = paramParcel.readString();
        this.loadBalanceUrl = paramParcel.readString();
        this.addUrionPreference = paramParcel.readString();
        this.levelState = paramParcel.readString();
        this.extraInfo = paramParcel.readString();
    }

    /**
     * Returns Object; parseUserInfo casts the result to IllnessInfo.
     */
    public static Object fromJson(String paramString) {
        return ResponseParser.parseIllnessInfo(paramString);
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String paramString) {
        this.userId = paramString;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public void setUserAccount(String paramString) {
        this.userAccount = paramString;
    }

    public String getUserCode() {
        return this.userCode;
    }

    public void setUserCode(String paramString) {
        this.userCode = paramString;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    public String getUserTitle() {
        return this.userTitle;
    }

    public void setUserTitle(String paramString) {
        this.userTitle = paramString;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String paramString) {
        this.extraInfo = paramString;
    }

    public String getLevelState() {
        return this.levelState;
    }

    public void setLevelState(String paramString) {
        this.levelState = paramString;
    }

    public String getReserved() {
        return this.reserved;
    }

    public void setReserved(String paramString) {
        this.reserved = paramString;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String paramString) {
        this.groupId = paramString;
    }

    public String getLoginState() {
        return this.loginState;
    }

    public void setLoginState(String paramString) {
        this.loginState = paramString;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String paramString) {
        this.imageUrl = paramString;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String paramString) {
        this.loginName = paramString;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String paramString) {
        this.gender = paramString;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String paramString) {
        this.birthday = paramString;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String paramString) {
        this.phoneNumber = paramString;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String paramString) {
        this.email = paramString;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String paramString) {
        this.location = paramString;
    }

    public String getLevel() {
        return this.level;
    }

    public void setLevel(String paramString) {
        this.level = paramString;
    }

    public String getApiToken() {
        return this.apiToken;
    }

    public String getLoadBalanceUrl() {
        return this.loadBalanceUrl;
    }

    public void setApiToken(String paramString) {
        this.apiToken = paramString;
    }

    /**
     * Covers the columns and the parcelled fields plus dao and dbHelper. userAccount, userCode,
     * userTitle, extraInfo and reserved are left out.
     */
    @Override
    public String toString() {
        return "ManbuIllnessInfomation{userNickName='" + this.nickName + '\'' + ", userMoney='" + this.money + '\'' + ", userRanking='" + this.ranking + '\'' + ", userID='" + this.userId + '\'' + ", imgURL='" + this.imageUrl + '\'' + ", loginName='" + this.loginName + '\'' + ", gender='" + this.gender + '\'' + ", birthday='" + this.birthday + '\'' + ", phoneNumber='" + this.phoneNumber + '\'' + ", email='" + this.email + '\'' + ", location='" + this.location + '\'' + ", doctorID='" + this.doctorId + '\'' + ", doctorAssistanID='" + this.doctorAssistantId + '\'' + ", loginPwd='" + this.loginPwd + '\'' + ", isDel='" + this.isDel + '\'' + ", level='" + this.level + '\'' + ", groupID='" + this.groupId + '\'' + ", loginState='" + this.loginState + '\'' + ", belongInitials='" + this.belongInitials + '\'' + ", apiToken='" + this.apiToken + '\'' + ", loadBalanceUrl='" + this.loadBalanceUrl + '\'' + ", addUrionPreference='" + this.addUrionPreference + '\'' + ", levelState='" + this.levelState + '\'' + ", dao=" + this.dao + ", mHelper=" + this.dbHelper + '}';
    }

    public String getAddUrionPreference() {
        return this.addUrionPreference;
    }

    public void setLoadBalanceUrl(String paramString) {
        this.loadBalanceUrl = paramString;
    }

    /**
     * Asynchronous. This instance's fields are not changed; the result goes to
     * ApiUrls.userInfoListener.
     */
    public void refresh() {
        requestUserInfo();
    }

    public void setAddUrionPreference(String paramString) {
        this.addUrionPreference = paramString;
    }

    public void requestUserInfo() {
        // The URL is the illness-info base with ApiUrls.illnessId appended, so illnessId must be
        // set before the call.
        RequestHelper.getWithCallback(ApiUrls.getIllnessInfoUrl() + ApiUrls.illnessId, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(String response) {
                IllnessInfo.this.parseUserInfo(response);
            }
        });
    }

    /**
     * A null reply, or a parse that returns null, leaves ApiUrls.userInfoListener as it was.
     */
    public void parseUserInfo(String result) {
        if (result != null) {
            IllnessInfo userInfo = (IllnessInfo) fromJson(result);
            if (userInfo != null)
                ApiUrls.userInfoListener = userInfo;
        }

    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        // This order is the contract with the Parcel constructor above; both must list the same 24
        // fields in the same sequence.
        paramParcel.writeString(this.nickName);
        paramParcel.writeString(this.money);
        paramParcel.writeString(this.ranking);
        paramParcel.writeString(this.userId);
        paramParcel.writeString(this.imageUrl);
        paramParcel.writeString(this.loginName);
        paramParcel.writeString(this.gender);
        paramParcel.writeString(this.birthday);
        paramParcel.writeString(this.phoneNumber);
        paramParcel.writeString(this.email);
        paramParcel.writeString(this.location);
        paramParcel.writeString(this.doctorId);
        paramParcel.writeString(this.doctorAssistantId);
        paramParcel.writeString(this.loginPwd);
        paramParcel.writeString(this.isDel);
        paramParcel.writeString(this.level);
        paramParcel.writeString(this.groupId);
        paramParcel.writeString(this.loginState);
        paramParcel.writeString(this.belongInitials);
        paramParcel.writeString(this.apiToken);
        paramParcel.writeString(this.loadBalanceUrl);
        paramParcel.writeString(this.addUrionPreference);
        paramParcel.writeString(this.levelState);
        paramParcel.writeString(this.extraInfo);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<IllnessInfo> CREATOR = new Creator<IllnessInfo>() {
        @Override
        public IllnessInfo createFromParcel(Parcel paramAnonymousParcel) {
            return new IllnessInfo(paramAnonymousParcel);
        }

        @Override
        public IllnessInfo[] newArray(int paramAnonymousInt) {
            return new IllnessInfo[paramAnonymousInt];
        }
    };
}
