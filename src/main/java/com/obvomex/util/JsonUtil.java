/*
 * Reads values from org.json data, turning missing keys, type mismatches and unparsable text into
 * null or a caller-supplied default; exceptions are only printed. parseResultCode checks
 * HttpUtil's "false" failure sentinel. The remaining helpers pull arrays, objects, strings and
 * per-element values out of response text.
 */
package com.obvomex.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Returns 1 for any non-null string other than "false" without parsing it, so an error body
	 * returned by HttpUtil.httpPost also yields 1.
	 */
	public static int parseResultCode(String jsonResult){
		return (null != jsonResult && !jsonResult.equals("false") ) ? 1 : -1;
	}
	
	public static JSONArray getJsonArray(String jsonKey, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			if(jsonObj.has(jsonKey)){
				return jsonObj.getJSONArray(jsonKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getJsonString(String jsonKey, String data) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			if(jsonObj.has(jsonKey)){
				return jsonObj.getString(jsonKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns op when data cannot be parsed; otherwise getJsonValue decides.
	 */
	public static String getJsonStringOr(String jsonKey,String data,String op) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(data);
			return getJsonValue(jsonKey,jsonObj,op);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return op;
	}
	/**
	 * Converts only String, Integer, Double, Float and Boolean values; a Long, nested object,
	 * array or JSON null leaves op. For example, {"n":42} gives "42", {"x":1.5} gives "1.5", and a
	 * missing key gives op.
	 */
	public static String getJsonValue(String jsonKey,JSONObject jsonObj,String op) {
		String opStr=op;
		try {
			if(jsonObj.has(jsonKey)){
				Object obj=jsonObj.get(jsonKey);
				if(obj instanceof String){
					opStr=jsonObj.optString(jsonKey,opStr);
				}else if(obj instanceof Integer){
					opStr=""+jsonObj.optInt(jsonKey, -1);
				}else if(obj instanceof Double){
					opStr=""+jsonObj.optDouble(jsonKey, -1);
				}else if(obj instanceof Float){
					opStr=""+jsonObj.optDouble(jsonKey, -1);
				}else if(obj instanceof Boolean){
					opStr=""+jsonObj.optBoolean(jsonKey,false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return opStr;
	}
	
	
	/**
	 * Adds one entry per array element; if any element is not an object, the whole result becomes
	 * null rather than a partial list.
	 */
	public static List<String> getJsonStringList(String jsonKey,JSONArray jarray,String op){
		List<String> result=new ArrayList<String>();
		try{
			for(int i=0;i<jarray.length();i++){
				result.add(getJsonValue(jsonKey,jarray.getJSONObject(i),op));
			}
		}catch(Exception e){
			e.printStackTrace();
			result=null;
		}
		return result;
	}
	
	public static JSONObject getJsonObject(String jsonKey, JSONObject jsonBase) {
		JSONObject jsonObj = null;
		try {
			if(null!=jsonBase&&jsonBase.has(jsonKey)){
				jsonObj=jsonBase.getJSONObject(jsonKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * Every top-level value is read with getString and stored as a string. Unparsable input
	 * returns null, while "{}" returns an empty Bundle.
	 */
	public static Bundle jsonToBundle(String jsonDataStr) {
		Bundle bundle=null;
		try {
			bundle=new Bundle();
			JSONObject jsonObject = new JSONObject(jsonDataStr);
			Iterator<String> iterator = jsonObject.keys();
			String key = null;
			String value = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				if(jsonObject.has(key)){
					value = jsonObject.getString(key);
					bundle.putString(key, value);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			bundle=null;
		}
		return bundle;
	}
	
	public static String getStringFrom(String jsonKey, JSONObject jsonBase) {
		String jsonValue = null;
		try {
			if(null!=jsonBase&&jsonBase.has(jsonKey)){
				jsonValue=jsonBase.getString(jsonKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonValue;
	}
}
