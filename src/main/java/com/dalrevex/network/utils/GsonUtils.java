/*
 * Turns the text of a JSON object into a HashMap of plain Java values, building a new Gson on each
 * call.
 */
package com.dalrevex.network.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class GsonUtils {

    /**
     * JSON 对象转 HashMap；布尔值保持 Boolean，整数保持 Long。空串或非法 JSON 返回 null。
     */
    public static HashMap<String, Object> parseToHashMap(String json) {
        try {
            // Without this policy Gson reads every number as Double; with it, 3 gives 3L and 3.5
            // gives 3.5.
            Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
            return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
