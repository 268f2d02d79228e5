/*
 * A contact entry with a description and a phone number, plus an extra string. It implements
 * Parcelable, so instances can be passed between Android components. parseContacts builds a list
 * of them from "data.phoneList", reading only phone and desc. The class also holds the
 * process-wide callEnabled flag used by CallDutyHelper.
 */
package com.obvomex.CallDutyPhone.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneContact implements Parcelable{

    /**
     * Static, so one value is shared by all instances; it starts false and is read and written
     * through CallDutyHelper.isCallEnabled and setCallEnabled.
     */
    public static boolean callEnabled = false;

    String description;
    String phone;
    String extra;

    public PhoneContact() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(phone);
        dest.writeString(extra);
    }

    protected PhoneContact(Parcel in) {
        this.description = in.readString();
        this.phone = in.readString();
        this.extra = in.readString();
    }

    /**
     * Android's Parcelable contract looks for this static CREATOR to rebuild single objects and
     * arrays from a Parcel.
     */
    public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel source) {
            return new PhoneContact(source);
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };

    /**
     * 解析电话列表
     */
    protected static List<PhoneContact> parseContacts(String json) {
        // The list is created before parsing, so an empty phoneList gives an empty list. A missing
        // "data" or "phoneList", or an item that is not an object, returns null and drops any
        // contacts already added.
        List<PhoneContact> contacts = null;
        try {
            contacts = new ArrayList<>();
            JSONObject object = new JSONObject(json);
            JSONObject dataObject = object.getJSONObject("data");
            JSONObject contactObject;
            JSONArray contactArray = dataObject.getJSONArray("phoneList");
            for (int i = 0; i < contactArray.length(); i++) {
                contactObject = contactArray.getJSONObject(i);
                PhoneContact contact = new PhoneContact();
                contact.setPhone(JsonUtil.getJsonValue("phone", contactObject, ""));
                contact.setDescription(JsonUtil.getJsonValue("desc", contactObject, ""));
                contacts.add(contact);
            }

        } catch (Exception e) {
            e.printStackTrace();
            contacts = null;
        }
        return contacts;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
