/*
 * One call-history entry holding five string fields. All five are filled by parseDutyList from
 * each object in a top-level "dataList" array, and CallDutyHelper.parseDutyRecords is the public
 * way in. Four fields have getters; conSTime can only be set.
 */
package com.obvomex.CallDutyPhone.manager;

import android.util.Log;

import com.obvomex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DutyRecord {

    String callDura; //通话时长
    String callerPhone; //主叫方手机号
    String payMoney;  //付款金额
    String name;
    String conSTime;

    /**
     * 直接采用解析，不包装
     */
    protected static List<DutyRecord> parseDutyList(String json) {
        // Any exception, including a missing "dataList" or an item that is not an object, discards
        // the records already built and returns null. An empty "dataList" returns an empty list.
        // For example, if the second item is a number, getJSONObject throws and the caller gets
        // null rather than one record.
        List<DutyRecord> records = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("dataList");

            records = new ArrayList<>();
            JSONObject itemObject;
            for (int i = 0; i < array.length(); i++){
                DutyRecord record = new DutyRecord();
                itemObject = array.getJSONObject(i);
                // Each key is read with "" as its fallback, so an item missing a key still
                // produces a record.
                record.setCallDura(JsonUtil.getJsonValue("callDura", itemObject, ""));
                record.setCallerPhone(JsonUtil.getJsonValue("callerPhone", itemObject, ""));
                record.setPayMoney(JsonUtil.getJsonValue("payMoney", itemObject, ""));
                record.setName(JsonUtil.getJsonValue("name", itemObject, ""));
                record.setConSTime(JsonUtil.getJsonValue("conSTime", itemObject, ""));
                records.add(record);
            }
        } catch(Exception e){
            Log.d("getDutyHistoryList", e.getLocalizedMessage());
            records = null;
        }
        return records;
    }

    public String getCallerPhone() {
        return callerPhone;
    }

    public void setConSTime(String conSTime) {
        this.conSTime = conSTime;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setCallerPhone(String callerPhone) {
        this.callerPhone = callerPhone;
    }

    public String getCallDura() {
        return callDura;
    }

    public void setPayMoney(String payMoney) {

        this.payMoney = payMoney;
    }

    public String getName() {
        return name;
    }

    public void setCallDura(String callDura) {
        this.callDura = callDura;
    }

    public void setName(String name) {
        this.name = name;
    }
}
