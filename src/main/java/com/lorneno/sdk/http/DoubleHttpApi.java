/*
 * Configures the SDK's HTTP stack and sends its requests. Devices below Android 5.0 (API 21) take
 * a Volley path and newer ones a Retrofit path. init must run first: it loads config, builds the
 * colon-joined clientID and registers ApiService with its base URLs, while initSetUrl registers
 * the log, auth and payment services. Each request method builds its request through a factory and
 * enqueues it with a ResponseCallback, which parses the reply into the caller's TypeToken type and
 * hands it to the Distributor. ResponseCallback calls changeApiDomain to re-register ApiService
 * against a domain with "test" appended.
 */
package com.lorneno.sdk.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorneno.sdk.common.interfaces.Distributor;
import com.lorneno.sdk.common.utils.DoubleConfigUtils;
import com.lorneno.sdk.http.callback.ResponseCallback;
import com.lorneno.sdk.http.request.DoubleReqBody;
import com.lorneno.sdk.http.service.ApiService;
import com.lorneno.sdk.http.service.AuthService;
import com.lorneno.sdk.http.service.PayService;
import com.lorneno.sdk.http.service.ReportService;
import com.lorneno.sdk.http.utils.FieldFactory;
import com.lorneno.sdk.http.utils.HeaderFactory;
import com.lorneno.sdk.http.utils.PayFactory;
import com.lorneno.sdk.http.utils.ReportFactory;
import com.lorneno.sdk.http.utils.RetrofitUtils;
import com.lorneno.sdk.http.volley.VolleyUtils;
import com.lorneno.sdk.pay.DoublePayParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Http Api 调用
 */
public class DoubleHttpApi {
    /**
     * Empty until init runs. Afterwards it holds four config values joined by colons, so game 12,
     * platform 3, version 1.0 and type 2 give "12:3:1.0:2". The Retrofit initEve call sends it as
     * its first argument.
     */
    public static String clientID = "";

    /**
     * 初始化 Http 配置
     */
    public static void init(Context context) {
        DoubleConfigUtils.load(context);
        String[] api_url = DoubleConfigUtils.getStringArray(context, "double_api_url");
        // The first configured URL entry is also handed to both HTTP stacks as their domain-format
        // rule.
        String suffixRule = api_url[0];
        clientID = DoubleConfigUtils.getString(context, "DOUBLE_GAME_ID") + ":"
                + DoubleConfigUtils.getString(context, "DOUBLE_PLATFORM_ID") + ":"
                + DoubleConfigUtils.getString(context, "DOUBLE_APP_VERSION") + ":"
                + DoubleConfigUtils.getString(context, "DOUBLE_PLATFORM_TYPE");

        // The same API level test recurs in every request method, so a device always uses the
        // stack chosen here.
        if (isLessThan21()) {
            if (api_url != null && api_url.length > 0) {
                VolleyUtils.setBaseUrl(api_url);
            }
            VolleyUtils.setDomainFormat(suffixRule);
            // The Volley service's domain is the configured base URL with a "region-" prefix, so
            // "example.com" becomes "region-example.com".
            VolleyUtils.setService(context, DoubleHttpApi.getGenerateDomain("region", DoubleConfigUtils.getString(context, "double_base_url")), ApiService.class);
        } else {
            if (api_url != null && api_url.length > 0) {
                RetrofitUtils.setBaseUrl(api_url);
            }
            RetrofitUtils.setDomainFormat(suffixRule);
            RetrofitUtils.setService(context, "eve", ApiService.class);
        }
    }

    /**
     * 设置日志、认证、支付服务地址
     */
    public static void initSetUrl(Context context, String log, String auth, String pay) {
        // On API 21 and above, loginSuccess, payList, pay and reportSDKEvent fetch AuthService,
        // PayService and ReportService from RetrofitUtils, so they depend on the registrations
        // made here.
        RetrofitUtils.setService(context, "log", log, ReportService.class);
        RetrofitUtils.setService(context, "auth", auth, AuthService.class);
        RetrofitUtils.setService(context, "payment", pay, PayService.class);
    }

    /**
     * 切换 Api 域名
     */
    public static void changeApiDomain(Context context) {
        if (isLessThan21()) {
            // "test" is appended to the base URL before the prefix is added, so "example.com"
            // becomes "region-example.comtest".
            VolleyUtils.setService(context, DoubleHttpApi.getGenerateDomain("region", DoubleConfigUtils.getString(context, "double_base_url") + "test"), "suffix", ApiService.class);
        } else {
            RetrofitUtils.setService(context, DoubleHttpApi.getGenerateDomain("region", DoubleConfigUtils.getString(context, "double_base_url") + "test"), "suffix", ApiService.class);
        }
    }

    /**
     * 是否小于 Android L
     */
    private static boolean isLessThan21() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 生成域名
     */
    private static String getGenerateDomain(String prefix, String domain) {
        // A null or empty prefix returns domain unchanged, with no dash.
        if (!TextUtils.isEmpty(prefix)) {
            // With prefix "region" and domain "example.com" the result is "region-example.com".
            return prefix + "-" + domain;
        }
        return domain;
    }

    /**
     * 后缀规则
     */
    private static String suffixRule(String str1) {
        // Null or empty input gives ""; every other input gives the same fixed string.
        return TextUtils.isEmpty(str1) ? "" : "szdc";
    }

    /**
     * 创建 JSON 请求体
     */
    public static RequestBody createBody(Object data) {
        // Serializes data to JSON with a fresh Gson instance and labels the body as UTF-8 JSON.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(data));
    }

    /**
     * 初始化 Eve
     */
    public static <T> void initEve(Context context, Distributor<T> callback, TypeToken<T> typeToken) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).initEve(context, new DoubleReqBody(), callback, typeToken);
        } else {
            // Sends clientID with headers built from the context; ResponseCallback then parses the
            // reply into typeToken's type.
            RetrofitUtils.getService(context, ApiService.class).initEve(clientID, HeaderFactory.create(context)).enqueue(new ResponseCallback<>(context, callback, typeToken));
        }
    }

    /**
     * Auth 登录成功接口
     */
    public static <T> void loginSuccess(Context context, Distributor<T> callback, String userID, String token, TypeToken<T> typeToken) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).initEve(context, new DoubleReqBody(), callback, typeToken);
        } else {
            // The form fields built by FieldFactory carry the user ID and token.
            RetrofitUtils.getService(context, AuthService.class).loginSuccess(FieldFactory.create(context, userID, token)).enqueue(new ResponseCallback<>(context, callback, typeToken));
        }
    }

    /**
     * 支付买单列表
     */
    public static <T> void payList(Context context, Distributor<T> callback, String sdkVersion, HashMap<String, String> mapSort, TypeToken<T> typeToken) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).initEve(context, new DoubleReqBody(), callback, typeToken);
        } else {
            // The pay-list request is built by PayFactory from the SDK version and the caller's
            // mapSort entries.
            RetrofitUtils.getService(context, PayService.class).payList(PayFactory.create(context, sdkVersion, mapSort)).enqueue(new ResponseCallback<>(context, callback, typeToken));
        }
    }

    /**
     * 支付
     */
    public static <T> void pay(Context context, Distributor<T> callback, String sdkVersion, DoublePayParams payParams, TypeToken<T> typeToken) {
        // Wall-clock milliseconds are read before the branch, and the Retrofit pay call sends them
        // as its first argument, so each call sends a fresh value.
        String handlerTime = String.valueOf(System.currentTimeMillis());
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).initEve(context, new DoubleReqBody(), callback, typeToken);
        } else {
            RetrofitUtils.getService(context, PayService.class).pay(handlerTime, PayFactory.create(context, sdkVersion, payParams)).enqueue(new ResponseCallback<>(context, callback, typeToken));
        }
    }

    /**
     * 上报 SDK 事件
     */
    public static <T> void reportSDKEvent(Context context, Distributor<T> callback, int eventType, TypeToken<T> typeToken) {
        if (isLessThan21()) {
            VolleyUtils.getService(context, ApiService.class).initEve(context, new DoubleReqBody(), callback, typeToken);
        } else {
            // ReportFactory turns the event type code into the report request.
            RetrofitUtils.getService(context, ReportService.class).reportSDKEvent(ReportFactory.create(context, eventType)).enqueue(new ResponseCallback<>(context, callback, typeToken));
        }
    }

}
