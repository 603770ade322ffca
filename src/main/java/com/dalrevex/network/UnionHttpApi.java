package com.dalrevex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrevex.base.phone.Device;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.bean.Cfg;
import com.dalrevex.bean.None;
import com.dalrevex.bean.RedDotInfo;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.bean.UserCenterInfo;
import com.dalrevex.bean.UserInfo;
import com.dalrevex.event.LogValue;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.network.request.GamePointLog;
import com.dalrevex.network.request.RegisterInfoBody;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 渠道账号服务接口。每个请求 POST JSON（公共参数 + 业务参数，登录后带 Authorization: token），
 * 应答为 {code, msg, data}，code 0 为成功。结果都在主线程分发：成功 onSuccess(msg, data)，
 * 业务失败 onFailure(code, msg)，网络或解析异常 onError(e)。应答为 UnionUser 的接口（登录、刷新、
 * 绑定、实名）把该用户存为当前登录用户。
 */
public class UnionHttpApi {

    private static final String TAG = "UnionHttpApi";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private static OkHttpClient client;
    private static boolean targetUnion;

    /**
     * 请求带上游戏 Target（meta-data UNION_TARGET），须在 init 之前调用
     */
    public static void setTargetUnion() {
        targetUnion = true;
    }

    /**
     * 读取服务地址；sandbox / feature 环境打印请求和应答内容
     */
    public static void init(Context context, String env) {
        Domain.CONFIG.init(context);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel("sandbox".equalsIgnoreCase(env) || "feature".equalsIgnoreCase(env)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
        Logger.print(TAG, "Method - init", env, Domain.CONFIG.getRelease());
    }

    //渠道配置
    public static void getConfig(Context context, String gameKey, Dispatcher<Cfg> dispatcher) {
        post(context, "config", body(context, "game_key", gameKey), Cfg.class, dispatcher);
    }

    //版本更新
    public static void updateApp(Context context, Dispatcher<JsonObject> dispatcher) {
        post(context, "app/update", body(context), JsonObject.class, dispatcher);
    }

    //用保存的 token 换新 token
    public static void accessToken(Context context, Dispatcher<UnionUser> dispatcher) {
        post(context, "user/token", body(context), UnionUser.class, dispatcher);
    }

    public static void gameRole(Context context, String serverId, String serverName, String roleId, String roleName,
                                String uiVersion, Dispatcher<None> dispatcher) {
        post(context, "role/report", body(context, "server_id", serverId, "server_name", serverName,
                "role_id", roleId, "role_name", roleName, "ui_version", uiVersion), None.class, dispatcher);
    }

    public static void getRedDot(Context context, String serverId, String roleId, Dispatcher<RedDotInfo> dispatcher) {
        post(context, "user/red-dot", body(context, "server_id", serverId, "role_id", roleId), RedDotInfo.class, dispatcher);
    }

    /**
     * 注销登录。请求已带上 token 后即清除本地用户，下次登录不再用旧 token 自动登录。
     */
    public static void logout(Context context, Dispatcher<None> dispatcher) {
        post(context, "user/logout", body(context), None.class, dispatcher);
        AccessUserStorage.clear(context);
    }

    public static void getUserInfo(Context context, String serverId, String roleId, Dispatcher<UserInfo> dispatcher) {
        post(context, "user/info", body(context, "server_id", serverId, "role_id", roleId), UserInfo.class, dispatcher);
    }

    //发送短信验证码
    public static void sendSms(Context context, String region, String phone, String type, Dispatcher<None> dispatcher) {
        post(context, "sms/send", body(context, "region", region, "phone", phone, "type", type), None.class, dispatcher);
    }

    public static void bindPhone(Context context, String region, String phone, String code, Dispatcher<UnionUser> dispatcher) {
        post(context, "user/bind-phone", body(context, "region", region, "phone", phone, "code", code), UnionUser.class, dispatcher);
    }

    //游戏打点日志
    public static void uploadPointLog(Context context, GamePointLog gamePointLog, Dispatcher<None> dispatcher) {
        post(context, "log/point", body(context, "game_cluster", gamePointLog.gameCluster, "logs", gamePointLog.logs), None.class, dispatcher);
    }

    /**
     * SDK 事件日志：event 事件名，logValue 设备与用户信息，extra 附加值（可为 null）
     */
    public static void sdkLog(Context context, LogValue logValue, String event, Map<String, String> extra, Dispatcher<None> dispatcher) {
        post(context, "log/sdk", body(context, "event", event, "log", logValue, "extra", extra), None.class, dispatcher);
    }

    /**
     * 防沉迷：上报距上次上报的游戏时长（秒）；未实名、未成年受限时应答 Constants.AddictionType 中的 code
     */
    public static void addictionReport(Context context, long playSeconds, Dispatcher<None> dispatcher) {
        post(context, "user/addiction", body(context, "play_seconds", playSeconds), None.class, dispatcher);
    }

    //推送注册 ID，channel：3 JPush，5 TPNS，8 阿里云推送
    public static void reportRegistrationID(Context context, String userId, String pushId, int channel, String roleId,
                                            String serverId, Dispatcher<None> dispatcher) {
        post(context, "push/register", body(context, "user_id", userId, "push_id", pushId, "push_channel", channel,
                "role_id", roleId, "server_id", serverId), None.class, dispatcher);
    }

    //用户最近一笔待上报订单
    public static void queryOrderByUser(Context context, String media, Dispatcher<JsonObject> dispatcher) {
        post(context, "order/query-by-user", body(context, "media", media), JsonObject.class, dispatcher);
    }

    public static void queryOrderByMedia(Context context, String orderId, String media, Dispatcher<JsonObject> dispatcher) {
        post(context, "order/query", body(context, "order_id", orderId, "media", media), JsonObject.class, dispatcher);
    }

    /**
     * 下单，应答 {orderId, skuId, skuDesc, amount, currency, pay_way_data}
     */
    public static void createOrder(Context context, String skuId, String amount, String currency, String serverId,
                                   String serverName, String roleId, String roleName, String cpOrderId, String ext,
                                   String payWay, String customData, Dispatcher<JsonObject> dispatcher) {
        post(context, "order/create", body(context, "sku_id", skuId, "amount", amount, "currency", currency,
                "server_id", serverId, "server_name", serverName, "role_id", roleId, "role_name", roleName,
                "cp_order_id", cpOrderId, "ext", ext, "pay_way", payWay, "custom_data", customData), JsonObject.class, dispatcher);
    }

    /**
     * 第三方 / 账号登录，type：goat 账号密码，phone 一键登录，TapTap ...，params 为该方式的 JSON 参数
     */
    public static void thirdLogin(Context context, String type, String params, Dispatcher<UnionUser> dispatcher) {
        post(context, "user/third-login", body(context, "type", type, "params", params), UnionUser.class, dispatcher);
    }

    //手机号验证码登录
    public static void sms(Context context, String region, String phone, String code, Dispatcher<UnionUser> dispatcher) {
        post(context, "user/sms-login", body(context, "region", region, "phone", phone, "code", code), UnionUser.class, dispatcher);
    }

    public static void registerCommon(Context context, String account, String password, Dispatcher<UnionUser> dispatcher) {
        post(context, "user/register", body(context, "username", account, "password", password), UnionUser.class, dispatcher);
    }

    public static void getRandomUserName(Context context, Dispatcher<RegisterInfoBody> dispatcher) {
        post(context, "user/random-name", body(context), RegisterInfoBody.class, dispatcher);
    }

    public static void realName(Context context, String realName, String idNumber, Dispatcher<UnionUser> dispatcher) {
        post(context, "user/real-name", body(context, "real_name", realName, "id_number", idNumber), UnionUser.class, dispatcher);
    }

    public static void getUserCenterInfo(Context context, String serverId, String roleId, Dispatcher<UserCenterInfo> dispatcher) {
        post(context, "user/center", body(context, "server_id", serverId, "role_id", roleId), UserCenterInfo.class, dispatcher);
    }

    public static void clickVip(Context context, String serverId, String roleId, Dispatcher<JsonObject> dispatcher) {
        post(context, "user/vip-click", body(context, "server_id", serverId, "role_id", roleId), JsonObject.class, dispatcher);
    }

    /**
     * 公共参数加上成对的业务参数 key, value
     */
    private static JsonObject body(Context context, Object... keyValues) {
        MetaData metaData = MetaData.getInstance(context);
        JsonObject body = new JsonObject();
        body.addProperty("game_id", metaData.getValue(MetaData.MetaDataKey.UNION_GAME_ID));
        String appId = metaData.getValue(MetaData.MetaDataKey.UNION_APP_ID);
        body.addProperty("app_id", TextUtils.isEmpty(appId) ? context.getPackageName() : appId);
        body.addProperty("platform", metaData.getPlatform());
        if (targetUnion) {
            body.addProperty("target", metaData.getValue(MetaData.MetaDataKey.UNION_TARGET));
        }
        body.addProperty("device_id", Device.get(5));
        body.addProperty("sdk_version", "3.3.11");
        body.addProperty("version_code", Device.getVersionCode(context));
        body.addProperty("timestamp", System.currentTimeMillis() / 1000);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return body;
    }

    private static <T> void post(Context context, final String path, JsonObject body, final Type type, final Dispatcher<T> dispatcher) {
        final Context appContext = context.getApplicationContext();
        if (client == null || TextUtils.isEmpty(Domain.CONFIG.getRelease())) {
            deliver(appContext, 0, "", null, new IllegalStateException("UnionHttpApi 未初始化或未配置 UNION_API_URL"), dispatcher);
            return;
        }
        Request.Builder builder = new Request.Builder()
                .url(Domain.CONFIG.getRelease() + path)
                .post(RequestBody.create(JSON, GSON.toJson(body)));
        String token = AccessUserStorage.getAuthUser(appContext).getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", token);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(appContext, 0, "", null, e, dispatcher);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(appContext, response.code(), response.message(), null, null, dispatcher);
                        return;
                    }
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    int code = json.get("code").getAsInt();
                    String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                    T data = null;
                    if (code == 0) {
                        data = type == None.class ? (T) new None() : (T) GSON.fromJson(json.get("data"), type);
                    }
                    deliver(appContext, code, msg, data, null, dispatcher);
                } catch (Exception e) {
                    Logger.print(TAG, path, "应答解析异常", e);
                    deliver(appContext, 0, "", null, e, dispatcher);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 在主线程分发结果；成功应答的 UnionUser 先存为当前登录用户
     */
    private static <T> void deliver(final Context context, final int code, final String msg, final T data,
                                    final Exception exception, final Dispatcher<T> dispatcher) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    DispatcherManager.getInstance().onError(dispatcher, exception);
                } else if (code != 0) {
                    DispatcherManager.getInstance().onFailure(dispatcher, code, msg);
                } else {
                    if (data instanceof UnionUser) {
                        AccessUserStorage.save(context, (UnionUser) data);
                    }
                    DispatcherManager.getInstance().onSuccess(dispatcher, msg, data);
                }
            }
        });
    }
}
