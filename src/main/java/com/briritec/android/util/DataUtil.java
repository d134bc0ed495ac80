package com.briritec.android.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions between the JSON, bundle, map and query forms the SDK passes its data in.
 */
public final class DataUtil {
    public static boolean controlFlag;
    public static boolean debug;

    public static Set<String> jsonArrayToSet(JSONArray array) {
        Set<String> set = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }

    public static Map<String, String> toMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }

    /**
     * @param query pairs as in a URL query, name=value joined by &amp;
     */
    public static Map<String, String> toMap(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                map.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return map;
    }

    /**
     * @return the members of a JSON object, each as text
     */
    public static Map<String, String> json2Map(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    public static byte[] json2ByteArr(JSONObject object) {
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * @return a new object with the members of both; those of the second win
     */
    public static JSONObject merge(JSONObject first, JSONObject second) throws JSONException {
        JSONObject merged = new JSONObject();
        for (JSONObject object : new JSONObject[]{first, second}) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, object.get(key));
            }
        }
        return merged;
    }

    /**
     * @return whether the text is a URL with a scheme and a host
     */
    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Uri uri = Uri.parse(text);
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }
}
