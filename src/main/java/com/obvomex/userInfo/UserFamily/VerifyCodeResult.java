/*
 * Holds a server reply to a verification-code or phone-binding request and turns its result codes
 * into user-facing messages. The reply carries a result code, a msg and a random value.
 * parseDataList reads random from the nested dataList object and reads result and msg from the top
 * level, while parseResponse reads all three from the top level. Both parsers return null on any
 * parse failure. The static message helpers take either a parsed reply or a raw code string.
 */
package com.obvomex.userInfo.UserFamily;

import android.text.TextUtils;
import android.util.Log;

import com.obvomex.util.JsonUtil;

import org.json.JSONObject;

public class VerifyCodeResult {
    /**
     * msg starts as an empty string, while result and random start as null until set.
     */
    String msg = "";
    String result;
    String random;

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Maps the reply's result code to a message and requires a non-null code. Code "-3" returns
     * the code itself, "-4" appends the code to a failure text, and "3" returns the server's msg.
     * Any code not listed returns null.
     */
    public static String getResultMessage(VerifyCodeResult resultFromServer) {
        String result = resultFromServer.getResult();
        if (result.equals("1")){
          return "发送成功";
        }else if(result.equals("0")) {
            return "缺少必要的关键字";
        }else  if(result.equals("2")){
            return "该电话已经在家庭中";
        }else if(result.equals("-1")){
            return "用户编号不存在";
        }else if(result.equals("-2")){
            return "发送短信次数，已达到上限";
        }else if(result.equals("-3")){
            return resultFromServer.getResult();

        }else if(result.equals("-4")){
            return "发送失败 Error=" + resultFromServer.getResult();

        }else if(result.equals("-5")){
            return "发送失败，稍后重试";
        }else if(result.equals("3")){
            return resultFromServer.getMsg();
        }
        return null;
    }

    /**
     * Returns false when either string is null or empty, so two empty strings never count as
     * equal. For example, ("", "") gives false and ("12", "12") gives true.
     */
    public static boolean equalsNonEmpty(String s1, String s2) {
        boolean empty1 = TextUtils.isEmpty(s1);
        boolean empty2 = TextUtils.isEmpty(s2);
        if(empty1 || empty2){
            return false;
        }
        return s1.equals(s2);
    }

    public static VerifyCodeResult parseDataList(String response){
        VerifyCodeResult result = null;
        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(response);
            // getJSONObject throws if dataList is missing or is not an object, so such a reply
            // makes the method return null.
            JSONObject resultJson = jsonObject.getJSONObject("dataList");

            result = new VerifyCodeResult();
            result.setRandom(JsonUtil.getStringFrom("random", resultJson));
            result.setResult(JsonUtil.getStringFrom("result", jsonObject));
            result.setMsg(JsonUtil.getJsonValue("msg",jsonObject, ""));
        }catch (Exception e){
            Log.d("getVerifyCode",e.getLocalizedMessage());
            result = null;
        }
        return result;

    }

    /**
     * Works like parseDataList except that random is read from the top-level object, so no
     * dataList wrapper is needed.
     */
    public static VerifyCodeResult parseResponse(String response){
        VerifyCodeResult result = null;
        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(response);

            result = new VerifyCodeResult();
            result.setRandom(JsonUtil.getStringFrom("random", jsonObject));
            result.setResult(JsonUtil.getStringFrom("result", jsonObject));
            result.setMsg(JsonUtil.getJsonValue("msg", jsonObject, ""));

        }catch (Exception e){
            Log.d("getVerifyCode",e.getLocalizedMessage());
            result = null;
        }
        return result;
    }

    /**
     * Maps a phone-binding code to a message. "-3" is returned as is, and any code not listed
     * falls back to the same generic failure text as "0".
     */
    public static String getPhoneBindMessage(String result) {
        if(result.equals("-2")){
            return "电话号码格式错误";
        }else if(result.equals("-1")){
            return "电话号码已经绑定";
        }else if(result.equals("0")){
            return "发送失败";
        }else if(result.equals("1")){
            return "发送成功";
        }else if(result.equals("2")){
            return "添加电话的个数达到上限";
        }else if(result.equals("-3")){
            return "-3";
        }else{
            return "发送失败";
        }
    }

    /**
     * Maps a code-submission code the same way as getPhoneBindMessage. Here "1" means submitted,
     * "-2" means a wrong code, and any code not listed gives a save-failed text.
     */
    public static String getSubmitMessage(String result) {
        if(result.equals("-2")){
            return "验证码号码错误";
        }else if(result.equals("-1")){
            return "电话号码已经绑定";
        }else if(result.equals("0")){
            return "发送失败";
        }else if(result.equals("1")){
            return "提交成功";
        }else if(result.equals("2")){
            return "添加电话的个数达到上限";
        }else if(result.equals("-3")){
            return "-3";
        }else{
            return "保存失败";
        }
    }
}
