/*
 * Creates and caches one Retrofit service per interface, taking base URLs from shared static
 * state: a list of URL templates, an index into it, and a fallback domain format. getService
 * builds a service on first use with domain api, while setService always rebuilds and overwrites
 * it. Each client adds a Content-Type header. When a call times out or its host cannot be
 * resolved, the client retries against each URL in the list in turn and rethrows the last failure.
 * setBaseUrl or setDomainFormat must run before a service is created, because a cached service
 * keeps the base URL it was built with.
 */
package com.lorneno.sdk.http.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lorneno.sdk.common.utils.DoubleConfigUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitUtils {

    public static Map<String, Boolean> tempMap = new HashMap<>();

    /**
     * 缓存所有的api
     */
    public static Map<Class<?>, Object> apiMaps = new HashMap<>();

    /**
     * Base Url
     */
    public static List<String> apiUrlArray;

    /**
     * 当前 url 索引
     */
    public static int apiUrlIndex = 0;
    /**
     * Base URL used when the template list is null or the index is past its end. If it is empty at
     * that moment, it is filled from the list's first entry.
     */
    public static String domainFormat;

    /**
     * 创建服务
     */
    private static <T> T createServiceByDomain(Context context, Class<T> service, String domain, String format) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs each request and response line, without headers or bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        String newUrl = generateDomain(context, domain, format);

        // Each service gets its own OkHttpClient, so services share no connection pool or
        // interceptor state.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(newUrl)
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Interceptor.Chain chain) throws IOException {
                                Request request = chain.request();
                                Request.Builder builder = request.newBuilder();
                                builder.addHeader("Content-Type", "application/json");
                                Request processReq = builder.build();

                                try {
                                    return chain.proceed(processReq);
                                } catch (IOException e) {
                                    // 超时或域名无法解析时依次换用备用地址重试
                                    if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                                        if (apiUrlArray != null && !apiUrlArray.isEmpty()) {
                                            int size = apiUrlArray.size();
                                            // Tries the entries from index 0 regardless of
                                            // apiUrlIndex. Entries that don't parse as URLs or
                                            // have no host are skipped.
                                            for (int i = 0; i < size; i++) {
                                                if (i > 0) {
                                                    // Blocks the calling thread for one second before
                                                    // every entry after the first, even one then
                                                    // skipped. With three URLs that adds 2 seconds, on
                                                    // top of up to 30 seconds of timeout per attempt.
                                                    SystemClock.sleep(1000);
                                                }

                                                HttpUrl httpUrl = HttpUrl.parse(apiUrlArray.get(i));
                                                if (httpUrl == null || TextUtils.isEmpty(httpUrl.host())) continue;
                                                try {
                                                    // Only the scheme, host and port change; the path,
                                                    // query and body of the original request are kept.
                                                    Request newReq = processRequest(processReq, httpUrl);
                                                    return chain.proceed(newReq);
                                                } catch (IOException e1) {
                                                    // Keeps the newest failure so the rethrow below
                                                    // reports the last host tried.
                                                    e = e1;
                                                }
                                            }
                                            // Reached when every entry failed or was skipped. If
                                            // all were skipped, this is still the original
                                            // exception.
                                            throw e;
                                        } else {
                                            throw e;
                                        }
                                    } else {
                                        throw e;
                                    }
                                }
                            }
                        })
                        .addInterceptor(httpLoggingInterceptor)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build())
                .build();
        return retrofit.create(service);
    }

    /**
     * True when the host starts with the configured double_region value or contains -api. An empty
     * host gives false.
     */
    private static boolean  shouldRetryByHost(Context context, String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return host.startsWith(DoubleConfigUtils.getString(context, "double_region")) || host.contains("-api");
    }

    private static Request processRequest(Request request, HttpUrl httpUrl) {
        if (request == null || httpUrl == null) return request;
        HttpUrl url = request.url();
        if (url == null) return request;
        HttpUrl processUrl = url.newBuilder()
                .scheme(!TextUtils.isEmpty(httpUrl.scheme()) ? httpUrl.scheme() : url.scheme())
                .host(httpUrl.host())
                .port(httpUrl.port())
                .build();

        // Logs at error level on every retry attempt.
        Log.e("TAG", "Retry with new url { " + processUrl + " }, old url { " + url + " }");

        return request.newBuilder()
                .url(processUrl)
                .build();
    }

    /**
     * 设置需要创建的服务
     */
    public static <T> void setService(Context context, String domain, Class<T> service) {
        // With this empty format, the domains auth, payment and log resolve to an empty base URL,
        // which Retrofit rejects, so those domains need the overload that takes a format.
        apiMaps.put(service, createServiceByDomain(context, service, domain, ""));
    }

    public static <T> void setService(Context context, String domain, String format, Class<T> service) {
        // Overwrites any cached instance, so later getService calls return a service bound to the
        // newly resolved base URL.
        apiMaps.put(service, createServiceByDomain(context, service, domain, format));
    }

    /**
     * 返回这个域名下的服务
     */
    public static <T> T getService(Context context, Class<T> service) {
        Object newService = apiMaps.get(service);
        if (newService == null) {
            // The default domain api is formatted into the current URL template.
            setService(context, "api", service);
            return service.cast(apiMaps.get(service));
        } else {
            return service.cast(newService);
        }
    }

    /**
     * 通过domain生成指定url
     */
    private static String generateDomain(Context context, String domain, String format) {
        String gameId = DoubleConfigUtils.getString(context, "DOUBLE_GAME_ID");
        String platId = DoubleConfigUtils.getString(context, "DOUBLE_PLATFORM_ID");
        String appVersion = DoubleConfigUtils.getString(context, "DOUBLE_APP_VERSION");
        String platType = DoubleConfigUtils.getString(context, "DOUBLE_PLATFORM_TYPE");
        String clientId = gameId + ":" + platId + ":" + appVersion + ":" + platType;

        // When the index is past the list, domainFormat is returned whatever the domain; unset, it
        // falls back to the list's first URL.
        if (apiUrlArray == null || apiUrlIndex >= apiUrlArray.size()) {
            if (TextUtils.isEmpty(domainFormat) && apiUrlArray != null && !apiUrlArray.isEmpty()) {
                domainFormat = apiUrlArray.get(0);
            }
            try {
                return domainFormat;
            } catch (Exception e) {
                return "";
            }
        }
        // These three domains skip the template and use the caller's format string as the whole
        // base URL.
        if (domain.equals("auth") || domain.equals("payment") || domain.equals("log")) {
            return format;
        } else {
            return String.format(apiUrlArray.get(apiUrlIndex), domain);
        }

    }

    /**
     * 动态设置url
     */
    public static void setBaseUrl(String[] dynamicUrl) {
        // Arrays.asList wraps the array without copying, so later writes to that array show
        // through here. The index resets to the first template. Services already cached keep their
        // old base URL, but the retry loop reads this list on each failure.
        apiUrlArray = Arrays.asList(dynamicUrl);
        apiUrlIndex = 0;
    }

    /**
     * Read only when the template list is null or the index is past its end.
     */
    public static void setDomainFormat(String domainFormat) {
        RetrofitUtils.domainFormat = domainFormat;
    }
}
