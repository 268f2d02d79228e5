/*
 * Describes an order in a payment flow and carries it between screens as a Parcelable. fromJson
 * builds an order from a server reply's dataDict object, and request asks the server whether an
 * order may be created, reporting the raw reply to an ObjectCallback. request stores the callback
 * in a field, and sendRequest then posts the URL-encoded form body; the HTTP callback hands the
 * reply to the main thread. The parcel constructor and writeToParcel must read and write the same
 * sixteen fields in the same order.
 */
package com.obvomex.orderForm;

import android.os.Looper;
import android.os.Handler;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

public class OrderCreateInfo implements Parcelable {
    private String orderId, needPrePay, amount, subject, body, extraF,isPay,
            orderType, para, userId,userType, extraK, extraL,extraN2,extraO,extraP, addTime, stateDesc, payState;
    private String orderAllowCreatePath = "/order/api/orderIsAllowCreate";
    /**
     * Set by request and read when the reply arrives. A second request made before the first one
     * replies replaces it, so both replies go to the newer callback.
     */
    private ObjectCallback callback = null;

    /**
     * 序列化&反序列化
     */
    public static final Creator<OrderCreateInfo> CREATOR = new Creator<OrderCreateInfo>() {
        public OrderCreateInfo createFromParcel(Parcel source) {
            return new OrderCreateInfo(source);
        }

        public OrderCreateInfo[] newArray(int size) {
            return new OrderCreateInfo[size];
        }
    };

    public OrderCreateInfo() {

    }

    /**
     * Reads fields in the order writeToParcel writes them. addTime, stateDesc and payState are not
     * in the parcel, so they are null in a copy made this way.
     */
    protected OrderCreateInfo(Parcel in) {
        this.orderId = in.readString();
        this.needPrePay = in.readString();
        this.amount = in.readString();
        this.subject = in.readString();
        this.body = in.readString();
        this.extraF = in.readString();
        this.orderType = in.readString();
        this.para = in.readString();
        this.userId = in.readString();
        this.userType = in.readString();
        this.extraK = in.readString();
        this.extraL = in.readString();
        this.isPay = in.readString();
        this.extraN2 = in.readString();
        this.extraO = in.readString();
        this.extraP = in.readString();
    }

    //序列化
    public int describeContents() {
        return 0;
    }

    //序列化
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(needPrePay);
        dest.writeString(amount);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(extraF);
        dest.writeString(orderType);
        dest.writeString(para);
        dest.writeString(userId);
        dest.writeString(userType);
        dest.writeString(extraK);
        dest.writeString(extraL);
        dest.writeString(isPay);
        dest.writeString(extraN2);
        dest.writeString(extraO);
        dest.writeString(extraP);
    }

    /**
     * Fields absent from dataDict become empty strings. A missing dataDict, or a para value that
     * is not a JSON object, throws and yields null. para keeps the nested object as JSON text.
     */
    public static Object fromJson(JSONObject obj) {
        OrderCreateInfo item = null;
        try {
            JSONObject object = obj.getJSONObject("dataDict");
            item = new OrderCreateInfo();
            item.setOrderId(JsonUtil.getJsonValue("orderID", object, ""));
            item.setNeedPrePay(JsonUtil.getJsonValue("needPrePay", object, ""));
            item.setAmount(JsonUtil.getJsonValue("amount", object, ""));
            item.setBody(JsonUtil.getJsonValue("body", object, ""));
            item.setSubject(JsonUtil.getJsonValue("subject", object, ""));
            item.setIsPay(JsonUtil.getJsonValue("isPay", object, ""));
            item.setOrderType(JsonUtil.getJsonValue("orderType", object, ""));
            if (object.has("para")) {
                item.setPara(object.getJSONObject("para").toString());
            } else {
                item.setPara("");
            }
            item.setUserId(JsonUtil.getJsonValue("userID", object, ""));
            item.setUserType(JsonUtil.getJsonValue("userType", object, ""));
        } catch (Exception ex) {
            item = null;
        }
        return item;
    }

    private void sendRequest(String data) {
        RequestHelper.postString(ApiUrls.baseUrl + orderAllowCreatePath, data, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(final String result) {
                System.out.print("resultonRequestComplete==>" + result);
                // callback is the ObjectCallback given to request. It receives the raw response
                // text on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Expects the Bundle keys userID, userType, orderType and para, and URL-encodes each value
     * into a body such as userID=7&userType=1&orderType=2&para=... . An encoding failure is only
     * printed; callback is then not set and no request is sent.
     */
    public void request(Bundle param, ObjectCallback oc) {
        try {
            String parameterBytes = "userID=" + encode(param.getString("userID")) + "&userType=" + encode(param.getString("userType"))
                    + "&orderType=" + encode(param.getString("orderType")) + "&para=" + encode(param.getString("para"));
            callback = oc;
            sendRequest(parameterBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * String.valueOf turns a missing (null) value into the text "null" before encoding. URLEncoder
     * writes spaces as "+" and other reserved characters as %XX, so "a b&c" becomes "a+b%26c".
     */
    private static String encode(String value) throws Exception {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Like the other text fields set by fromJson, isPay is an empty string when the reply lacks
     * it.
     */
    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    /**
     * JSON text of the reply's para object, or an empty string when fromJson found none.
     */
    public String getPara() {
        return para;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getExtraO() {
        return extraO;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getExtraN2() {
        return extraN2;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtraP() {
        return extraP;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public String getNeedPrePay() {
        return needPrePay;
    }

    public void setExtraO(String extraO) {
        this.extraO = extraO;
    }

    public String getAmount() {
        return amount;
    }

    public void setExtraN2(String extraN2) {
        this.extraN2 = extraN2;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setExtraP(String extraP) {
        this.extraP = extraP;
    }

    /**
     * addTime, stateDesc and payState are filled only through their setters; fromJson does not
     * read them.
     */
    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getSubject() {
        return subject;
    }

    public void setNeedPrePay(String needPrePay) {
        this.needPrePay = needPrePay;
    }

    public String getBody() {
        return body;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
