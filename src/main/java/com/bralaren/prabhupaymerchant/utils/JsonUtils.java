package com.bralaren.prabhupaymerchant.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Null-safe reads of Gson elements taken from server replies.
 */
public class JsonUtils {

    public static final JsonParser parser = new JsonParser();

    /** The element as a string (numbers included), or def when it is absent, null or not a primitive. */
    public static String safeString(JsonElement e, String def) {
        if (e == null || !e.isJsonPrimitive()) return def;
        return e.getAsString();
    }

    /** The element as a boolean (the string "true" included), or def when it is absent, null or not a primitive. */
    public static boolean safeBoolean(JsonElement e, boolean def) {
        if (e == null || !e.isJsonPrimitive()) return def;
        return e.getAsBoolean();
    }
}
