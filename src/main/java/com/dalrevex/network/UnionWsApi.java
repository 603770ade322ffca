package com.dalrevex.network;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 登录用户与渠道服务之间的长连接（服务地址 + "ws"，以 token 认证），每次登录后按新用户重连。
 */
public class UnionWsApi {

    private static final String TAG = "UnionWsApi";

    private static OkHttpClient client;
    private static WebSocket webSocket;

    /**
     * 登录后关闭旧连接，以当前用户重新连接
     */
    public static void wsLoginOut(Activity activity) {
        close();
        String token = AccessUserStorage.getAuthUser(activity).getToken();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(Domain.CONFIG.getRelease())) {
            return;
        }
        if (client == null) {
            client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
        }
        Request request = new Request.Builder()
                .url(Domain.CONFIG.getRelease() + "ws")
                .header("Authorization", token)
                .build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                Logger.print(TAG, "onMessage", text);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                Logger.print(TAG, "onFailure", t, response);
                if (webSocket == ws) {
                    webSocket = null;
                }
            }
        });
    }

    public static void close() {
        if (webSocket != null) {
            webSocket.close(1000, "close");
            webSocket = null;
        }
    }

    public static void destroy() {
        close();
        if (client != null) {
            client.dispatcher().executorService().shutdown();
            client = null;
        }
    }
}
