/*
 * Static helpers for the call-duty feature. They fetch the switchboard number from the server and
 * store it in preferences, turn server result codes into user messages, and parse hospital info.
 * Parsing hospital info also writes the static payWay and hospitalName fields. Contact and
 * call-history list parsing is handed to PhoneContact and DutyRecord. The call-enabled flag is not
 * kept here but in PhoneContact's static field.
 */
package com.obvomex.CallDutyPhone.manager;

import android.text.TextUtils;
import android.util.Log;

import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.PrefsUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallDutyHelper {

    /**
     * This and hospitalName are set by parseHospitalInfo before it parses the phone list, so they
     * keep the new values even when that method returns null because the list failed.
     */
    public static String payWay = "";  //支付方式
    public static String hospitalName = "";  //医院名称

    /**
     *  请求获取呼叫值班的总机号，成功后保存
     */
    public static void requestHotLineNumber() {
        // The URL uses ApiUrls.illnessId as it is at call time, and the number is saved only
        // inside the callback, so getHotLineNumber sees it only after the response has been
        // handled.
        RequestHelper.getWithCallback(
                ApiUrls.baseUrl + "/getCallHotLineNumber?illnessID=" + ApiUrls.illnessId,
                new HttpUtil.StringCallback() {
                    @Override
                    public void onRequestComplete(String response) {
                        String json = response;
                        String hotLineNumber = parseHotLineNumber(json);
                        // An empty result (bad JSON, no "data" object or no phoneNumber) is not
                        // saved, so any number stored earlier is kept.
                        if (!TextUtils.isEmpty(hotLineNumber)) {
                            saveHotLineNumber(hotLineNumber);
                        }
                    }
                });
    }

    /**
     * 解析总机号码
     * "data" : {
     "phoneNumber" : "..." //总机电话号码
     }
     */
    public static String parseHotLineNumber(String json) {
        // Stays "" when the body is not JSON or has no "data" object; a missing phoneNumber key
        // uses the "" fallback passed to getJsonValue.
        String result = "";

        try {
            JSONObject object = new JSONObject(json);
            JSONObject jsonObject = object.getJSONObject("data");
            result = JsonUtil.getJsonValue("phoneNumber", jsonObject, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The value stored is the parsed phone number, under the same key getHotLineNumber reads.
     */
    public static void saveHotLineNumber(String json) {
        PrefsUtil.put("tag_hot_line_number", json);
    }

    /**
     * 获取值班总机号码
     */
    public static String getHotLineNumber() {
        String result = (String) PrefsUtil.get("tag_hot_line_number", "");
        return result;
    }

    /**
     * 解析返回的结果码
     * json = {"result":0,"msg":"拨打电话成功"}
     */
    public static int parseResultCode(String json) {
        // A body that is not JSON gives -1, and so does a missing "result" key through the "-1"
        // fallback; for example {"result":1} gives 1.
        int result = -1;
        try {
            JSONObject object = new JSONObject(json);
            String code = JsonUtil.getJsonValue("result", object, "-1");
            result = Integer.parseInt(code);
        } catch ( JSONException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * 根据result返回消息提示，result为2时返回msg
     */
    public static String getCallResultMessage(String json, int result) {
        // The code decides the text: 1 gives the fixed success text, 2 passes through the server's
        // msg ("" if absent), and any other value or unreadable JSON gives the failure text, so
        // {"result":0,"msg":"拨打电话成功"} with result 0 still yields "链接电话失败".
        String msg = "链接电话失败";
        try {
            JSONObject object = new JSONObject(json);
            msg = JsonUtil.getJsonValue("msg", object, "");
            if ( result == 1) {
                msg = "拨打电话成功";
            } else if (result != 2) {
                msg = "链接电话失败";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "链接电话失败";
        }
        return msg;
    }


    /**
     * Reads the static PhoneContact.callEnabled, so one value is shared by the whole process and
     * starts false.
     */
    public static boolean isCallEnabled() {
        return PhoneContact.callEnabled;
    }

    public static void setCallEnabled(boolean enabled) {
        PhoneContact.callEnabled = enabled;
    }

    /**
     *  解析医院信息及值班护士的电话
     *  json = {"result":1,
     *           "data":{"payWay":"...","hospName":"...",
     "phoneList":[{"phone":"...","desc":"..."}]}
     }
     */
    public static List<PhoneContact> parseHospitalInfo(String json) {
        // Returns null when the body is not JSON, lacks "data", or the phone list fails to parse;
        // a valid but empty phoneList gives an empty list.
        List<PhoneContact> contacts = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject dataObject = object.getJSONObject("data");
            hospitalName = JsonUtil.getJsonValue("hospName", dataObject, "");
            payWay = JsonUtil.getJsonValue("payWay", dataObject, "");
            contacts = PhoneContact.parseContacts(json);


        } catch (Exception e) {
            e.printStackTrace();
            contacts = null;
        }
        return  contacts;
    }

    /**
     * 解析删除值班护士号码的返回码
     * json = {"result":0}
     * -1、电话号码不存在
     * 0、删除失败
     * 1、删除成功
     */
    public static int parseDeleteResultCode(String json) {
        // Unreadable JSON or a missing "result" key gives 0, so such a reply is reported as a
        // failed delete, not a success.
        int result = 0;
        try {
            JSONObject object = new JSONObject(json);
            String code = JsonUtil.getJsonValue("result", object, "0");
            result = Integer.parseInt(code);
        } catch (JSONException e) {
            Log.d("DelNurseInfoResultCode", e.getLocalizedMessage());
            result = 0;
        }
        return result;
    }

    /**
     * 根据删除操作返回的结果码返回消息提示
     *  -1、电话号码不存在
     *   0、删除失败
     *   1、删除成功
     *  -3、其他异常--------返回具体异常原因--异常原因在msg
     */
    public static String getDeleteResultMessage(String json, int result) {
        // Null is returned only when the code is -3 and the JSON cannot be parsed; -3 with no msg
        // key returns "".
        String msg = null;
        if ( result == -1) {
            msg = "电话号码不存在";
        } else if (result == 0) {
            msg = "删除失败";
        } else if (result == 1) {
            msg = "删除成功";
        } else if (result == -3) {
            try {
                JSONObject object = new JSONObject(json);
                msg = JsonUtil.getJsonValue("msg", object, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {    //其他结果则默认是删除失败
            msg = "删除失败";
        }
        return msg;
    }

    /**
     * 解析历史通话记录
     */
    public static List<DutyRecord> parseDutyRecords(String json) {
        // Expects a top-level "dataList" array, unlike hospital info, which sits under "data".
        return DutyRecord.parseDutyList(json);
    }
}
