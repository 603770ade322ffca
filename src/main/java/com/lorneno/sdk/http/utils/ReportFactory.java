/*
 * Builds an event-report body from the device id (sent as imei), the version name, the given flow
 * id, a fixed errorcode "0" and an empty exInfo, then has DoubleHttpApi.createBody turn the map
 * into a RequestBody.
 */
package com.lorneno.sdk.http.utils;

import android.content.Context;

import com.lorneno.sdk.common.utils.DeviceUtils;
import com.lorneno.sdk.http.DoubleHttpApi;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class ReportFactory {

    public static RequestBody create(Context context, int flowID) {
        String imei = DeviceUtils.getAndroidId(context);
        String version = DeviceUtils.getVersionName(context);

        Map<String, Object> data = new HashMap<>();
        // Null device id and version are sent as empty strings.
        data.put("imei", imei == null ? "" : imei);
        data.put("version", version == null ? "" : version);
        data.put("flowID", flowID);
        data.put("errorcode", "0");
        data.put("exInfo", "");

        return DoubleHttpApi.createBody(data);
    }

}
