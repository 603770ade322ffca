/*
 * Static registry that builds one VolleyHttpApi per service class and caches it in apiMaps, next
 * to the fallback domain list and index that VolleyHttpApi reads and changes. setBaseUrl installs
 * the list and resets the index. setDomainFormat supplies the format for keys the list does not
 * cover and must run before such a service is built. getService builds a missing entry with key
 * api.
 */
package com.lorneno.sdk.http.volley;

import android.content.Context;

import com.lorneno.sdk.Logger;
import com.lorneno.sdk.common.utils.DoubleConfigUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolleyUtils {
    private static String domainFormat;

    public static int apiUrlIndex = 0;
    public static List<String> apiUrlArray;
    public static Map<String, Boolean> tempMap = new HashMap<>();

    public static Map<Class<?>, VolleyHttpApi> apiMaps = new HashMap<>();

    private static VolleyHttpApi createServiceByDomain(Context context, String key, String suffix) {
        String domain = generateDomain(context, key, suffix);
        return new VolleyHttpApi(domain);
    }

    private static String generateDomain(Context context, String key, String suffix) {
        if (apiUrlArray != null && apiUrlIndex < apiUrlArray.size() && (key.startsWith(DoubleConfigUtils.getString(context, "double_base_url")) || key.startsWith("event"))) {
            Logger.print("VolleyUtils - generateDomain", "apiUrlIndex", apiUrlIndex + "");
            return String.format("https://%s." + apiUrlArray.get(apiUrlIndex), key);
        } else {
            return String.format(domainFormat, key, suffix);
        }
    }

    public static <T> void setService(Context context, String key, Class<T> serviceClass) {
        apiMaps.put(serviceClass, createServiceByDomain(context, key, ""));
    }

    public static <T> void setService(Context context, String key, String suffix, Class<T> serviceClass) {
        apiMaps.put(serviceClass, createServiceByDomain(context, key, suffix));
    }

    public static <T> VolleyHttpApi getService(Context context, Class<T> serviceClass) {
        VolleyHttpApi service = apiMaps.get(serviceClass);
        if (null == service) {
            setService(context, "api", serviceClass);
            return apiMaps.get(serviceClass);
        }
        return service;
    }

    public static void setBaseUrl(String[] host) {
        // Arrays.asList gives a fixed-size view backed by host.
        apiUrlArray = Arrays.asList(host);
        apiUrlIndex = 0;
    }

    public static void setDomainFormat(String format) {
        VolleyUtils.domainFormat = format;
    }
}
