/*
 * Builds request headers. Every overload funnels into the four-argument create, which returns a
 * sorted map whose one entry is authorization, set to the token or to an empty string when the
 * token is null or empty.
 */
package com.lorneno.sdk.http.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * desc  : 生成Header
 */
public class HeaderFactory {

    public static Map<String, String> create(Context context) {
        return create(context, null, "", false);
    }

    public static Map<String, String> create(Context context, String token) {
        return create(context, null, token, false);
    }

    public static Map<String, String> create(Context context, boolean sign) {
        return create(context, null, "", sign);
    }

    public static Map<String, String> create(Context context, String postfix, String token, boolean sign) {
        String authToken;
        // Replacing null with an empty string keeps the map free of null values, which Retrofit's
        // @HeaderMap rejects.
        if (TextUtils.isEmpty(token) && TextUtils.isEmpty(token)) {
            authToken = "";
        } else {
            authToken = token;
        }
        TreeMap<String, String> header = new TreeMap<>();
        header.put("authorization", authToken);

        return header;
    }

}
