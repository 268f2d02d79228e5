/*
 * Serves both as a name/phone holder and as a loader of the service phone list. load stores the
 * callback and issues a GET to ApiUrls.baseUrl plus the fixed path. The reply string is then
 * parsed into phone strings and handed to that callback. The callback is stored before the request
 * starts because the response handler calls it directly.
 */
package com.obvomex.contacts;

import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneListLoader {
    String name;
    String phone;
    private String phoneListPath = "/public/api/getServicePhoneList";
    private PhoneListCallback callback = null;

    private void requestPhoneList() {

        RequestHelper.getWithCallback(ApiUrls.baseUrl + phoneListPath, new HttpUtil.StringCallback() {

            @Override
            public void onRequestComplete(String result) {
                System.out.print("result===!!!!!!!!>" + result);
                // A null reply is passed on as a null list without parsing.
                if (result == null) {
                    callback.onPhonesLoaded(null);
                    return;
                }
                callback.onPhonesLoaded(parsePhones(result));
            }
        });
    }

    private List<String> parseJsonPhones(String result) {
        List<String> phones;
        try {
            JSONObject json = new JSONObject(result);
            // Expects an object holding a "phoneList" array, where each element's "phone" field
            // becomes one entry, read with "" as the third argument to JsonUtil.getJsonValue. Any
            // JSON error makes the whole result null rather than a partial list.
            JSONArray phoneArr = json.getJSONArray("phoneList");
            phones = new ArrayList<String>();
            for (int i = 0; i < phoneArr.length(); i++) {
                JSONObject obj = phoneArr.getJSONObject(i);
                phones.add(JsonUtil.getJsonValue("phone", obj, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return phones;
    }

    public String getName() {
        return name;
    }

    public void load(PhoneListCallback callback) {
        this.callback = callback;
        requestPhoneList();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> parsePhones(String result) {
        return parseJsonPhones(result);
    }

    interface PhoneListCallback {
        public void onPhonesLoaded(List<String> phones);
    }
}
