package com.json.core;

import org.json.JSONArray;

/**
 * Replacement for a small JSON helper library that no registry serves: a JSON array of objects.
 */
public class JsonArray {

    private final JSONArray array;

    JsonArray(JSONArray array) {
        this.array = array == null ? new JSONArray() : array;
    }

    public int size() {
        return array.length();
    }

    public JsonParser getJsonObject(int index) {
        return new JsonParser(array.optJSONObject(index));
    }
}
