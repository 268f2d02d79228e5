package com.json.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for a small JSON helper library that no registry serves: a JSON object read on
 * org.json. A missing text reads as "", a missing object or array as an empty one.
 */
public class JsonParser {

    private final JSONObject object;

    JsonParser(JSONObject object) {
        this.object = object == null ? new JSONObject() : object;
    }

    public static JsonParser parse(String json) {
        try {
            return new JsonParser(new JSONObject(json));
        } catch (JSONException e) {
            return new JsonParser(null);
        } catch (NullPointerException e) {
            return new JsonParser(null);
        }
    }

    public String getString(String key) {
        return object.optString(key);
    }

    public JsonParser getJsonObject(String key) {
        return new JsonParser(object.optJSONObject(key));
    }

    public JsonArray getJsonArray(String key) {
        return new JsonArray(object.optJSONArray(key));
    }
}
