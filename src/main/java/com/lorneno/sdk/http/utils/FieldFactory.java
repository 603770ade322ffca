/*
 * Builds the form fields for a password-grant login. It joins four config values with colons into
 * a client id and prefixes the user name with the platform type. It Base64-encodes the password
 * and adds a fixed scope, the device id and the SDK version name.
 */
package com.lorneno.sdk.http.utils;

import android.content.Context;
import android.util.Base64;

import com.lorneno.sdk.common.utils.DeviceUtils;
import com.lorneno.sdk.common.utils.DoubleConfigUtils;

import java.util.HashMap;
import java.util.Map;

public class FieldFactory {

    public static Map<String, String> create(Context context) {
        // Passes a null user name, so string concatenation makes username the platform type
        // followed by ":null".
        return create(context, null, "");
    }

    public static Map<String, String> create(Context context, String userName, String password) {
        String gameId = DoubleConfigUtils.getString(context, "DOUBLE_GAME_ID");
        String platId = DoubleConfigUtils.getString(context, "DOUBLE_PLATFORM_ID");
        String appVersion = DoubleConfigUtils.getString(context, "DOUBLE_APP_VERSION");
        String platType = DoubleConfigUtils.getString(context, "DOUBLE_PLATFORM_TYPE");
        String clientId = gameId + ":" + platId + ":" + appVersion + ":" + platType;

        Map<String, String> map = new HashMap<>();
        map.put("grant_type", "password");
        map.put("client_id", clientId);
        map.put("username", platType + ":" + userName);
        // Base64.DEFAULT ends the output with a newline. A null password fails here with a
        // NullPointerException.
        String baseCode = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        map.put("password", baseCode == null ? "" : baseCode);
        map.put("scope", "auth");
        // A null device id is sent as an empty string.
        map.put("device_id", DeviceUtils.getAndroidId(context) == null ? "" : DeviceUtils.getAndroidId(context));
        map.put("sdkver", DeviceUtils.getVersionName(context));

        return map;
    }
}
