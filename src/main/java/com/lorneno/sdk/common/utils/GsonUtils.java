/*
 * One Gson instance serves all callers, which Gson allows because its instances are thread-safe.
 */
package com.lorneno.sdk.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Gson 工具类
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Json 对象转为 Map，空字符串返回空 Map
     */
    public static Map<String, String> string2Map(String json) {
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        // The anonymous TypeToken subclass keeps the Map<String, String> type at runtime so Gson
        // knows the value type; the JSON text null gives null, not an empty map.
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
    }
}
