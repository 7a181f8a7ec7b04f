/*
 * Loads a JSON asset as text and flattens one array of its root object into key/value maps. A read
 * failure gives null text, which getJSON turns into an empty list.
 */
package com.bralaren.prabhupaymerchant.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the bundled JSON lists (states.json, district.json) from assets.
 */
public class JsonAsset {
    private static final String TAG = "JsonAsset";

    /**
     * Returns the asset's text (UTF-8), or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        // A missing asset makes open throw IOException, which is logged and returned as null.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            // The whole file is buffered before decoding, so a multi-byte UTF-8 character split
            // across reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "loadJSONFromAsset: " + fileName, e);
            return null;
        }
    }

    /**
     * Reads the array arrayKey of the root object; each element becomes a map holding keyName and
     * valueName as Strings, in the array's order. Null or invalid JSON gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> getJSON(String json, String arrayKey, String keyName, String valueName) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        if (json == null)
            return list;
        try {
            // Throws JSONException when the root is not an object or arrayKey is missing. If an
            // element that is not an object appears midway, the exception stops the loop there,
            // and the maps added before it are kept.
            JSONArray array = new JSONObject(json).getJSONArray(arrayKey);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                // optString gives "" for a missing key and turns numbers into text, so 3 becomes
                // "3".
                map.put(keyName, item.optString(keyName));
                map.put(valueName, item.optString(valueName));
                list.add(map);
            }
        } catch (JSONException e) {
            Log.e(TAG, "getJSON: " + arrayKey, e);
        }
        return list;
    }
}
