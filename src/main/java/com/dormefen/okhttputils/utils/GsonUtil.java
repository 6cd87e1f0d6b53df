package com.dormefen.okhttputils.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * Shared Gson instance and JSON helpers.
 */
public class GsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return GSON;
    }

    public static String obj2JsonStr(Object obj) {
        return GSON.toJson(obj);
    }

    /** Parses the JSON text into the class; null for null or empty text, JsonSyntaxException for malformed text. */
    public static <T> T jsonStr2Obj(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String map2Json(Map<?, ?> map) {
        return GSON.toJson(map);
    }
}
