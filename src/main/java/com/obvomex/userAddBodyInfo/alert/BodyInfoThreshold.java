/*
 * Keeps per-indicator health thresholds. requestThresholds posts to the timer-data endpoint,
 * saveThresholds turns the JSON reply into one JSON string per indicator, and encodeMap flattens
 * that map into a single string stored in preferences under "threshold_flag". Readers go the other
 * way: getThreshold and loadThresholds run parseMap on the stored string, getRange pulls min and
 * max from one indicator's JSON, and checkValue rates a reading against that pair. Stored values
 * change only after a request whose non-empty reply parses, so reads before that return null. The
 * showDialog overloads only forward to DialogManager.
 */
package com.obvomex.userAddBodyInfo.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.JsonUtil;
import com.obvomex.util.PrefsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class BodyInfoThreshold {
    /**
     * Lazily created shared instance. The public constructor still allows other instances, which
     * behave the same because no mutable state is kept in fields.
     */
    private static BodyInfoThreshold bodyInfoThreshold = null;
    final String flagKey = "threshold_flag";
    final String timerDataPath = "/illness/api/getTimerData";

    public BodyInfoThreshold() {
    }

    public static BodyInfoThreshold getInstance() {
        if (bodyInfoThreshold == null) {
            bodyInfoThreshold = new BodyInfoThreshold();
        }
        return bodyInfoThreshold;
    }

    // Entries are separated by '^', key and value by '\''; returns null when nothing was parsed.
    public static Map parseMap(String str) {
        StringTokenizer localStringTokenizer = null;
        HashMap localHashMap = new HashMap();
        // Example: "DP'{..}^SP" gives {DP={..}, SP=null}. An empty string yields no tokens and so
        // null. Keys and values must not contain ' or ^, as both are read as separators.
        for (StringTokenizer st = new StringTokenizer(str, "^"); st.hasMoreTokens(); ) {
            localStringTokenizer = new StringTokenizer(st.nextToken(), "'");
            localHashMap.put(localStringTokenizer.nextToken(),
                    localStringTokenizer.hasMoreTokens() ? localStringTokenizer.nextToken() : null);
        }
        return localHashMap.size() != 0 ? localHashMap : null;
    }

    private Map<String, String> parseThresholds(String result) {
        Map localMap = null;
        try {
            localMap = new HashMap();
            // Throws when "data" or "dataThreshold" is absent, and the catch turns that into a
            // null map, so saveThresholds stores nothing.
            JSONObject localJSONObject1 = new JSONObject(result).getJSONObject("data").getJSONObject("dataThreshold");
            String[] arrayOfString = new String[]{"DP", "SP", "pulse", "BPAtFasting", "BPAtAB",
                    "BPAtAP", "BPAtAL", "BPAtBD", "BPAtAD", "BPAtBS", "weight", "urineOAll", "urineOOne",
                    "injection", "drainage", "drinkWaterAll", "drinkWaterOne", "diet"};
            int i = 0;
            for (int j = arrayOfString.length; i < j; i++) {
                String str3 = arrayOfString[i];
                JSONObject localJSONObject2 = JsonUtil.getJsonObject(str3, localJSONObject1);
                // An indicator missing from the reply still gets an entry, {"DP":""} for DP, so
                // every listed key is present in the saved map.
                if (localJSONObject2 == null) {
                    localJSONObject2 = new JSONObject();
                    localJSONObject2.put(str3, "");
                }
                // Each value is the indicator's JSON as text, which getRange later parses again.
                localMap.put(str3, localJSONObject2.toString());
            }
            return localMap;
        } catch (Exception localException) {
            Log.d("BodyInfoThresholdClass", "解析门限值列表错误");
            localMap = null;
        }
        return localMap;

    }

    /**
     * range[0] is the minimum and range[1] the maximum, as getRange builds them. The maximum is
     * tested first. With {"60","90"}: 95 gives 0, 55 gives -1 and 75 gives 1. A null range or an
     * unparseable bound, such as the "" that getRange uses for a missing one, ends with 1.
     */
    public int checkValue(String[] range, float value) {
        if (range != null)
            try {
                float f1 = Float.parseFloat(range[1]);
                float f2 = Float.parseFloat(range[0]);
                if (value > f1) {
                    return 0;
                } else if (value < f2) {
                    return -1;
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        return 1;
    }

    /**
     * Inverse of parseMap: {DP={..}, SP=null} becomes "DP'{..}^SP'" in HashMap iteration order,
     * with no trailing '^'. A null value leaves only the key, which parseMap reads back as null.
     */
    public String encodeMap(Map paramMap) {
        StringBuffer localStringBuffer = new StringBuffer();
        Iterator localIterator = paramMap.entrySet().iterator();
        while (localIterator.hasNext()) {
            Map.Entry localEntry = (Map.Entry) localIterator.next();
            localStringBuffer.append(localEntry.getKey().toString()).append("'")
                    .append(localEntry.getValue() == null ? "" : localEntry.getValue().toString())
                    .append(localIterator.hasNext() ? "^" : "");
        }
        return localStringBuffer.toString();
    }

    /**
     * okButtonText is paired with a listener that only dismisses the dialog, and the second label
     * "确定" gets no listener.
     */
    public void showDialog(Context cxt, String msg, String okButtonText) {
        DialogInterface.OnClickListener defaultBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogManager.showCancelableConfirmAlert(cxt, msg, okButtonText, defaultBtnListener, "确定", null, null, false);
    }

    /**
     * Passes the second listener and the fourth string ahead of the third string and the first
     * listener, and fixes the last flag to true. The overload below differs only in taking that
     * flag from the caller.
     */
    public void showDialog(Context context, String paramString1,
                           String paramString2, DialogInterface.OnClickListener paramOnClickListener1,
                           String paramString3, DialogInterface.OnClickListener paramOnClickListener2,
                           String paramString4) {
        DialogManager.showCancelableConfirmAlert(context, paramString1, paramString2, paramOnClickListener2, paramString4, paramString3, paramOnClickListener1, true);
    }


    public void showDialog(Context context, String paramString1,
                           String paramString2, DialogInterface.OnClickListener paramOnClickListener1,
                           String paramString3, DialogInterface.OnClickListener paramOnClickListener2,
                           String paramString4, boolean paramBoolean) {
        DialogManager.showCancelableConfirmAlert(context, paramString1, paramString2, paramOnClickListener2, paramString4, paramString3, paramOnClickListener1, paramBoolean);
    }


    /**
     * Posts paramString as the request body. The reply arrives in the callback, and an empty one
     * is only logged, so the stored thresholds stay as they were.
     */
    public void requestThresholds(String paramString) {
        RequestHelper.postString(ApiUrls.baseUrl + "/illness/api/getTimerData",
                paramString, new HttpUtil.StringCallback() {
                    @Override
                    public void onRequestComplete(String paramString) {
                        if (TextUtils.isEmpty(paramString))
                            Log.d("BodyInfoThresholdClass", "result==null 错误，没有获取到门限值列表");
                        else
                            saveThresholds(paramString);
                    }
                });
    }

    /**
     * Returns null when nothing is stored, because parseMap of the empty default yields null.
     */
    public Map<String, String> loadThresholds() {
        Map localMap = null;
        try {
            localMap = parseMap((String) PrefsUtil.get("threshold_flag", ""));
            return localMap != null ? localMap : null;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localMap;
    }


    /**
     * Reached from the request callback. A reply that fails to parse leaves the preference
     * untouched.
     */
    void saveThresholds(String paramString) {
        Map localMap = parseThresholds(paramString);
        if (localMap == null)
            Log.d("BodyInfoThresholdClass", "保存门限值失败");
        else
            PrefsUtil.put("threshold_flag", encodeMap(localMap));
    }

    /**
     * Returns the stored JSON text for one indicator key, or null when nothing is stored or the
     * key is absent.
     */
    public String getThreshold(String paramString) {
        Map localMap = parseMap((String) PrefsUtil.get("threshold_flag", ""));
        if (localMap == null)
            return null;
        return (String) localMap.get(paramString);
    }

    /**
     * Returns {min, max} with missing bounds as "". Returns null when isHave is "0", or when the
     * threshold is absent or is not valid JSON, since any exception falls to the catch. The pair
     * is meant for checkValue.
     */
    public String[] getRange(String paramString) {
        String[] arrayOfString = null;
        try {
            JSONObject localJSONObject = new JSONObject(getThreshold(paramString));
            if (!JsonUtil.getStringFrom("isHave", localJSONObject).equals("0")) {
                String str1 = JsonUtil.getStringFrom("min", localJSONObject);
                String str2 = JsonUtil.getStringFrom("max", localJSONObject);
                arrayOfString = new String[2];
                arrayOfString[0] = TextUtils.isEmpty(str1) ? "" : str1;
                arrayOfString[1] = TextUtils.isEmpty(str2) ? "" : str2;
                return arrayOfString;
            }
        } catch (Exception localException) {
            Log.d("getMaxAndMinValue", localException.getLocalizedMessage());
        }
        return arrayOfString;

    }
}
