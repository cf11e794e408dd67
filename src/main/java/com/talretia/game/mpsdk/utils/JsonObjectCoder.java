/*
 * Turns JSON object text into a tree of HashMaps for callers. Null or unparsable text, or text
 * whose top level is not an object (an array, for example), gives back the caller's fallback
 * unchanged.
 */
package com.talretia.game.mpsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonObjectCoder {
    /**
     * Decodes a JSON object into a Map: nested objects become Maps, whole numbers Integers (Longs
     * past the int range). Returns fallback when the text is not a JSON object.
     */
    public static Map<String, Object> decode(String text, Map<String, Object> fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return toMap(new JSONObject(text));
        } catch (JSONException e) {
            return fallback;
        }
    }

    /**
     * Walks the keys recursively. Nested objects become nested maps and JSON null becomes Java
     * null. JSONArray values are stored as they are and are not converted.
     */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value == JSONObject.NULL) {
                // JSONObject.NULL is a sentinel object, so it is replaced here to keep it out of
                // the callers' maps.
                value = null;
            }
            map.put(key, value);
        }
        return map;
    }
}
