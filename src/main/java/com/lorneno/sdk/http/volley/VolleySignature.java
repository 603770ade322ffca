/*
 * Returns an Md5Utils digest of a fixed empty input, so the context and both maps do not affect
 * the result.
 */
package com.lorneno.sdk.http.volley;

import android.content.Context;

import com.lorneno.sdk.common.utils.Md5Utils;

import java.util.Map;
import java.util.TreeMap;

public class VolleySignature {

    public static String generateSign(Context context, Map<String, String> params, TreeMap<String, String> treeMap) {
        return Md5Utils.md5("");
    }
}
