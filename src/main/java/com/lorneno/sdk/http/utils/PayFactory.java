/*
 * Builds the form fields for a payment. The first create reads the type, item, server id, role id
 * and extra data from the pay params and fills defaults. It then hands the map to the second
 * create, which adds the access token and returns the same map it was given.
 */
package com.lorneno.sdk.http.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lorneno.sdk.common.utils.DoubleConfigUtils;
import com.lorneno.sdk.pay.DoublePayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * desc  : 支付
 */
public class PayFactory {

    public static Map<String, String> create(Context context, String accessToken, DoublePayParams doublePayParams) {

        // The role info must be non-null, or the next two lines throw.
        String payType = doublePayParams.getmPayType();
        String itemId = doublePayParams.getmItemId();
        String serverId = doublePayParams.getmRoleInfo().getServerId();
        String roleId = doublePayParams.getmRoleInfo().getRoleId();
        String extrasParams = doublePayParams.getmExtrasParams();

        HashMap<String, String> data = new HashMap<>();
        data.put("category", payType == null ? "" : payType);
        // A null or empty item id falls back to the fixed item 100002.
        data.put("item", TextUtils.isEmpty(itemId) ? "100002" : itemId);
        data.put("amount", "1");
        data.put("server_id", serverId == null ? "" : serverId);
        data.put("character_id", roleId == null ? "" : roleId);
        // Null or whitespace-only extras send an empty string. Anything else is sent as Base64 of
        // its bytes in the platform default charset, with the trailing newline that DEFAULT adds.
        data.put("ext_data", (extrasParams == null || extrasParams.trim().isEmpty()) ? "" : Base64.encodeToString(extrasParams.getBytes(), Base64.DEFAULT));

        return create(context, accessToken, data);
    }

    /**
     * Mutates the caller's map in place and returns that same instance.
     */
    public static Map<String, String> create(Context context, String accessToken, HashMap<String, String> data) {
        String gameId = DoubleConfigUtils.getString(context, "DOUBLE_GAME_ID");
        String platId = DoubleConfigUtils.getString(context, "DOUBLE_PLATFORM_ID");
        String appVersion = DoubleConfigUtils.getString(context, "DOUBLE_APP_VERSION");
        String platType = DoubleConfigUtils.getString(context, "DOUBLE_PLATFORM_TYPE");
        String clientId = gameId + ":" + platId + ":" + appVersion + ":" + platType;
        // The token is stored as given, with no null-to-empty substitution unlike the other
        // fields.
        data.put("access_token", accessToken);

        return data;
    }

}
