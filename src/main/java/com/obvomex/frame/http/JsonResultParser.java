/*
 * Parses a JSON response string and reads its "result" field through JsonUtil. The field is turned
 * into a success flag, a not-forbidden flag, or returned as the raw value.
 */
package com.obvomex.frame.http;

import com.obvomex.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for parsing simple result flags from JSON responses.
 */
public class JsonResultParser {

    /**
     * True only when result is exactly "1". Any other value, or a response that is not valid JSON,
     * yields false.
     */
    public boolean isSuccess(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            String result = JsonUtil.getStringFrom("result", jsonObject);
            if (result.equals("1"))
                return true;
            else
                return false;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * False only when result is "403". A response that is not valid JSON counts as not forbidden,
     * so a parse error reads as allowed.
     */
    public boolean isNotForbidden(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            String result = JsonUtil.getJsonValue("result", jsonObject, "");
            if (result.equals("403"))
                return false;
            else
                return true;

        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns the result value fetched with "" as JsonUtil's default. It returns null when the
     * response is not valid JSON, because the exception fires before result is reassigned.
     */
    public String getResult(String response) {

        JSONObject jsonObject = null;
        String result = null;
        try {
            jsonObject = new JSONObject(response);
            result = JsonUtil.getJsonValue("result", jsonObject, "");

            return result;

        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }
}
