/*
 * Base implementation of the CnApi and CnApplicationApi interfaces. initApplication wires up crash
 * reporting, channel data, activity lifecycle forwarding, device data, the HTTP layer and the
 * stored config. Later methods mirror host activity lifecycle calls and send role, logout,
 * user-info, SMS, phone-binding and event-log requests through UnionHttpApi. Request results pass
 * through DispatcherWithLoading wrappers and reach the caller's dispatcher via the
 * DispatcherManager singleton. State is shared through static holders: ContextManager (current
 * activity and application context), ConstData and AccessUserStorage (role and user),
 * ConfigStorage (loaded config), and the static activityActive counter that pauses and resumes the
 * heartbeat. Many callbacks only log, and every method is non-final, so a subclass can override
 * any of them.
 */
package com.dalrevex.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.bugly.crashreport.CrashReport;
import com.dalrevex.base.advertising.ChannelInfo;
import com.dalrevex.base.cache.ConstData;
import com.dalrevex.base.context.ContextManager;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.utils.ClickLocker;
import com.dalrevex.base.utils.HeartBeatCDTManager;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.webview.WebDispatcher;
import com.dalrevex.base.view.webview.WebViewDialogManager;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.bean.UserInfo;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.AdDisplayListener;
import com.dalrevex.interfaces.AdLoadListener;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.Domain;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.request.GamePointLog;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.network.utils.GsonUtils;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.sdk.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract, so the host gets a concrete subclass; methods that only log the call serve as the
 * default behaviour for that subclass.
 */
public abstract class CnApiImpl implements CnApi, CnApplicationApi {

    /**
     * Counts started but not yet stopped activities across all instances: onStart adds one, onStop
     * takes one off (never going below zero) and pauses the heartbeat only when the count is zero,
     * and onDestroy resets it to zero.
     */
    public static int activityActive = 0;
    /**
     * Region code passed as the fixed second argument of both the SMS request and the
     * phone-binding request, so callers supply only the bare phone number.
     */
    private final String cnRegion = "86";
    /**
     * Throttle shared with subclasses; openUrl asks it under the key "openUrl" and silently drops
     * the call when it refuses.
     */
    protected final ClickLocker locker = new ClickLocker(800);
    private final String TAG = CnApiImpl.class.getSimpleName();

    /**
     * Must receive the Application, not an Activity, because it registers process-wide lifecycle
     * callbacks and stores the application context that later static calls read through
     * ContextManager.
     */
    @Override
    public void initApplication(Application application, UnionEnv unionEnv, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks) {
        Logger.print(TAG, "Method - initApplication", application, unionEnv, unionActivityLifecycleCallbacks);
        Context applicationContext = application.getApplicationContext();
        ContextManager.setApplicationContext(applicationContext);
        // Crash reporting starts only when two things hold: the crash report class is on the
        // classpath and the manifest meta-data holds a non-empty app id. Otherwise this step is
        // skipped without error.
        String appId = MetaData.getInstance(applicationContext).getValue("BUGLY_APP_ID");
        if (Clazz.isDependency("com.tencent.bugly.crashreport.CrashReport") && !TextUtils.isEmpty(appId)) {
            // The last argument is true only for the SANDBOX and FEATURE environments and false
            // for every other UnionEnv value.
            CrashReport.initCrashReport(ContextManager.getApplicationContext(), appId, unionEnv == UnionEnv.SANDBOX || unionEnv ==
                    UnionEnv.FEATURE);
        }
        ChannelInfo.init(applicationContext);

        // One shared CREATE instance receives every activity's events, so its stored context is
        // whatever activity fired most recently.
        final UnionActivityLifecycleCallbacks lifecycleCallback = UnionActivityLifecycleCallbacks.CREATE;
        lifecycleCallback.setApplicationContext(application.getApplicationContext());
        // Created, started and resumed events also refresh the stored context from the reporting
        // activity; stopped, save-state and destroyed events only forward.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                lifecycleCallback.onActivityCreated(activity, bundle);
                lifecycleCallback.setApplicationContext(activity.getApplicationContext());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                lifecycleCallback.onActivityStarted(activity);
                lifecycleCallback.setApplicationContext(activity.getApplicationContext());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                lifecycleCallback.onActivityResumed(activity);
                lifecycleCallback.setApplicationContext(activity.getApplicationContext());
            }

            // Pause events are not forwarded to the shared lifecycle callback.
            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                lifecycleCallback.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                lifecycleCallback.onActivitySaveInstanceState(activity, bundle);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                lifecycleCallback.onActivityDestroyed(activity);
            }
        });

        // Device data is initialised here, before the HTTP layer; getSystemInfo and gameLog read
        // it later through Device.get.
        Device.init(application);

        // setTargetUnion is called before init, and the config load comes after both, so the
        // config step runs against an initialised HTTP layer.
        UnionHttpApi.setTargetUnion();
        UnionHttpApi.init(applicationContext, unionEnv.toString());
        // The game key passed to the config loader is picked by the same UnionEnv that selected
        // the HTTP environment above.
        ConfigStorage.initCfg(applicationContext, MetaData.getInstance(applicationContext).getGameKey(unionEnv));
    }

    /**
     * Only stores the activity as the current context for ContextManager readers.
     */
    @Override
    public void initActivity(Activity activity, Dispatcher<None> callback) {
        Logger.print(TAG, "Method - initActivity", activity, callback);
        ContextManager.set(activity);
    }

    /**
     * UI_VERSION is the only ext entry read; an absent, null or empty value leaves uiVersion as an
     * empty string, which is still sent.
     */
    @Override
    public void gameRole(Activity activity, UnionRole role, HashMap<String, String> ext) {
        Logger.print(TAG, "Method - gameRole", activity, role, ext);
        String uiVersion = "";
        if (ext != null && ext.size() > 0) {
            Log.d(TAG, ext.toString());
            for (String key : ext.keySet()) {
                if (key.equals("UI_VERSION")) {
                    if (!TextUtils.isEmpty(ext.get(key))) {
                        uiVersion = ext.get(key);
                    }
                }
            }
        }
        // The role is stored locally before the request is sent, so later calls see it even if the
        // request fails. A null role is stored as no role and not reported.
        AccessUserStorage.setRole(role);
        ConstData.unionRole = role;
        if (role == null) {
            return;
        }
        // The success handler only logs; failures are handled entirely by UnionHttpApi and are not
        // passed back to the game.
        UnionHttpApi.gameRole(activity, role.getUnionServerId(), role.getUnionServerName(), role.getUnionRoleId(), role.getUnionRoleName(),
                uiVersion, new DispatcherSuccess<None>() {
                    @Override
                    public void onSuccess(String msg, None data) {
                        Log.d(TAG, "Game Role success");
                    }
                });
    }

    /**
     * Reports success to the caller at once without any request. An exception thrown while
     * dispatching is printed and swallowed, so exitGame never throws from that step.
     */
    @Override
    public void exitGame(Activity activity, final Dispatcher<None> callback) {
        Logger.print(TAG, "Method - exitGame", activity, callback);
        try {
            DispatcherManager.getInstance().onSuccess(callback, "Exit Game", new None());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUnionListener(UnionListener unionListener) {
        Logger.print(TAG, "Method - setUnionListener", unionListener);
        DispatcherManager.getInstance().setUnionListener(unionListener);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Logger.print(TAG, "Method - onSaveInstanceState", activity, outState);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Logger.print(TAG, "Method - onWindowFocusChanged", activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Logger.print(TAG, "Method - onConfigurationChanged", activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Logger.print(TAG, "Method - onRequestPermissionsResult", activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Logger.print(TAG, "Method - onRequestPermissionsResult", activity, savedInstanceState);
    }

    /**
     * Each start adds one to the shared count and resumes the heartbeat, even when other
     * activities were already started.
     */
    @Override
    public void onStart(Activity activity) {
        Logger.print(TAG, "Method - onStart 程序从后台唤醒", activity);
        activityActive++;
        HeartBeatCDTManager.getInstance().resume();
    }

    /**
     * Resume and pause both store the activity in ContextManager, so the current context follows
     * whichever activity changed state last.
     */
    @Override
    public void onResume(Activity activity) {
        Logger.print(TAG, "Method - onResume", activity);
        ContextManager.set(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Logger.print(TAG, "Method - onPause", activity);
        ContextManager.set(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Logger.print(TAG, "Method - onStop", activity);
        // Pausing happens only once the count is down to zero, so with several activities started
        // the heartbeat keeps running until the last one stops.
        activityActive = Math.max(activityActive - 1, 0);
        if (activityActive == 0) {
            Log.i(TAG, "程序进入后台");
            HeartBeatCDTManager.getInstance().pause();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.print(TAG, "Method - onRestart", activity);
    }

    /**
     * Stops the heartbeat and zeroes the count outright, even if other activities are still
     * started; a later onStart begins the count again from one.
     */
    @Override
    public void onDestroy(Activity activity) {
        Logger.print(TAG, "Method - onDestroy", activity);
        HeartBeatCDTManager.getInstance().stop();
        activityActive = 0;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Logger.print(TAG, "Method - onNewIntent", activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        Logger.print(TAG, "Method - onBackPressed", activity);
    }

    /**
     * Forwarded so that a web dialog opened through WebViewDialogManager can receive results of
     * activities it launched.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.print(TAG, "Method - onActivityResult", activity, requestCode, resultCode, data);
        WebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always false, so the key event is never consumed here and the host's own handling proceeds.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        Logger.print(TAG, "Method - onKeyDown", activity, keyCode, event);
        return false;
    }

    @Override
    public void showBBS(Activity activity) {
        Logger.print(TAG, "Method - showBBS", activity);
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        Logger.print(TAG, "Method - onTopResumedActivityChanged", isTopResumedActivity);
    }

    /**
     * The heartbeat stops before the request, so it stays stopped whether or not the logout
     * request succeeds.
     */
    @Override
    public void logout(final Activity activity, final Dispatcher<None> callback) {
        Logger.print(TAG, "Method - logout", callback);
        HeartBeatCDTManager.getInstance().stop();
        UnionHttpApi.logout(activity, new DispatcherWithLoading<>(activity, callback));
        // The cached role is cleared as soon as the request is sent, without waiting for its
        // result; AccessUserStorage's stored role is not touched here.
        ConstData.unionRole = null;
    }

    @Override
    public void trackEvent(Context context, String event) {
        Logger.print(TAG, "Method - trackEvent", context, event);
        LogManager.getInstance().sdkLog(context, event);
    }

    @Override
    public void trackEvent(Context context, String event, HashMap<String, String> map) {
        Logger.print(TAG, "Method - trackEvent", context, event, map);
        LogManager.getInstance().sdkLog(context, event, map);
    }

    @Override
    public void showFloatWindow(Activity activity) {
        Logger.print(TAG, "Method - showFloatWindow", activity);
    }

    @Override
    public void dismissFloatWindow(Activity activity) {
        Logger.print(TAG, "Method - dismissFloatWindow", activity);
    }

    /**
     * The web dialog is opened on the UI thread, so showCs may be called from any thread.
     */
    @Override
    public void showCs(final Activity activity, final UnionRole unionRole) {
        Logger.print(TAG, "Method - showCs", activity, unionRole);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDispatcher webDispatcher = new WebDispatcher() {
                    // Called through CnApiImpl.this, so a subclass's override of apiConsumeOrders
                    // is the one that runs, with a null dispatcher.
                    @Override
                    public void jsAskConsume(String message) {
                        // 网页请求消费时，处理未消费订单
                        CnApiImpl.this.apiConsumeOrders(activity, null);
                    }

                    @Override
                    public void gtEvent(String message) {
                    }

                    @Override
                    public void rechargeResult(String message) {
                    }
                };

                WebViewDialogManager.getInstance().openCs(activity, unionRole, webDispatcher);
            }
        });
    }

    @Override
    public void share(Activity activity, Map<String, Object> map) {
        Logger.print(TAG, "Method - share", activity, map);
    }

    @Override
    public void showPlayMustRealNameAuth(Activity activity, Dispatcher<UnionUser> dispatcher) {
        Logger.print(TAG, "Method - showPlayMustRealNameAuth", activity, dispatcher);
    }

    @Override
    public void apiConsumeOrders(Activity activity, Dispatcher<None> dispatcher) {
        Logger.print(TAG, "Method - apiConsumeOrders", activity, dispatcher);
    }

    @Override
    public void showUserCenter(Activity activity, UnionRole unionRole) {
        Logger.print(TAG, "Method - showUserCenter", activity, unionRole);
    }

    /**
     * Empty strings are passed for the two middle request arguments. The loading wrapper handles
     * the progress display, and each of its three outcomes is relayed unchanged to the caller's
     * dispatcher.
     */
    @Override
    public void getUserInfo(Activity activity, final Dispatcher<UserInfo> dispatcherCallback) {
        Logger.print(TAG, "Method - getUserInfo", activity, dispatcherCallback);
        UnionHttpApi.getUserInfo(activity, "", "", new DispatcherWithLoading<>(activity, new DispatcherCallback<UserInfo>() {
            @Override
            public void onSuccess(String msg, UserInfo data) {
                DispatcherManager.getInstance().onSuccess(dispatcherCallback, msg, data);
            }

            @Override
            public void onFailure(int msgCode, String msg) {
                DispatcherManager.getInstance().onFailure(dispatcherCallback, msgCode, msg);
            }

            @Override
            public void onError(Exception e) {
                DispatcherManager.getInstance().onError(dispatcherCallback, e);
            }
        }));
    }

    /**
     * The phone number goes out with the fixed cnRegion code and an empty fourth argument.
     * Success, failure and error are each relayed to the caller's dispatcher.
     */
    @Override
    public void sendSms(Activity activity, String phone, final Dispatcher<None> dispatcherCallback) {
        Logger.print(TAG, "Method - sendSms", activity, phone, dispatcherCallback);
        UnionHttpApi.sendSms(activity, cnRegion, phone, "", new DispatcherWithLoading<>(activity, new DispatcherCallback<None>() {
            @Override
            public void onSuccess(String msg, None data) {
                DispatcherManager.getInstance().onSuccess(dispatcherCallback, msg, data);
            }

            @Override
            public void onFailure(int msgCode, String msg) {
                DispatcherManager.getInstance().onFailure(dispatcherCallback, msgCode, msg);
            }

            @Override
            public void onError(Exception e) {
                DispatcherManager.getInstance().onError(dispatcherCallback, e);
            }
        }));
    }

    /**
     * Sends the phone, its SMS code and the fixed region; on success the caller is told first and
     * the union listener is updated after.
     */
    @Override
    public void bindPhone(Activity activity, String phone, String code, final Dispatcher<UnionUser> dispatcherCallback) {
        Logger.print(TAG, "Method - bindPhone", activity, phone, code, dispatcherCallback);
        UnionHttpApi.bindPhone(activity, cnRegion, phone, code, new DispatcherWithLoading<>(activity, new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser data) {
                DispatcherManager.getInstance().onSuccess(dispatcherCallback, msg, data);
                // The listener is optional: when none was set via setUnionListener, only the
                // caller's dispatcher hears about the new user data.
                UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
                if (unionListener != null) {
                    unionListener.updateUserInfo(data);
                }
            }

            @Override
            public void onFailure(int msgCode, String msg) {
                DispatcherManager.getInstance().onFailure(dispatcherCallback, msgCode, msg);
            }

            @Override
            public void onError(Exception e) {
                DispatcherManager.getInstance().onError(dispatcherCallback, e);
            }
        }));
    }

    @Override
    public void channelAttachBaseContext(Application application) {
        Logger.print(TAG, "Method - channelAttachBaseContext", application);
    }

    @Override
    public void channelOnCreate(Application application) {
        Logger.print(TAG, "Method - channelOnCreate", application);
    }

    /**
     * Reads the platform from manifest meta-data; getSdkInfo("platform") and gameLog use the same
     * source.
     */
    @Override
    public String getPlatform(Context context) {
        Logger.print(TAG, "Method - getPlatform", context);
        return MetaData.getInstance(context).getPlatform();
    }

    @Override
    public void channelOnConfigurationChanged(Configuration newConfig) {
        Logger.print(TAG, "Method - channelOnConfigurationChanged", newConfig);
    }

    @Override
    public void channelOnTerminate() {
        Logger.print(TAG, "Method - channelOnTerminate");
    }

    public void setMediaPlatform(String platform) {
        Logger.print(TAG, "Method - setMediaPlatform", platform);
    }

    @Override
    public void frozenAccount(Context context, String params, Dispatcher<None> callback) {
        Logger.print(TAG, "Method - frozenAccount", context, params, callback);
    }

    @Override
    public void loadAd(Activity activity, String pointId, UnionRole role, AdLoadListener listener) {
        Logger.print(TAG, "Method - loadAd", activity, pointId, role, listener);
    }

    @Override
    public void showAd(Activity activity, String pointId, UnionRole role, AdDisplayListener listener) {
        Logger.print(TAG, "Method - showAd", activity, pointId, role, listener);
    }

    @Override
    public void loadAdToShow(Activity activity, String pointId, UnionRole role, AdDisplayListener listener) {
        Logger.print(TAG, "Method - loadAdToShow", activity, pointId, role, listener);
    }

    @Override
    public void loadAdToShow(Activity activity, String pointId, AdDisplayListener listener) {
        Logger.print(TAG, "Method - loadAdToShow", activity, pointId, listener);
    }

    @Override
    public boolean isAdReady(Activity activity, String pointId) {
        Logger.print(TAG, "Method - activity", activity, pointId);
        return false;
    }

    /**
     * A logged-in user with a non-empty token is required; otherwise a toast asks the player to
     * log in and nothing opens.
     */
    @Override
    public void openUrl(Activity activity, String url, UnionRole role) {
        Logger.print(TAG, "Method - openUrl", activity, url);
        UnionUser unionUser = AccessUserStorage.getAuthUser(activity);
        if (unionUser == null || TextUtils.isEmpty(unionUser.getToken())) {
            Utils.toast(activity, "请先登录!");
            return;
        }
        // Checked after the login test, so a rejected logged-out call still shows its toast, while
        // a throttled logged-in call does nothing at all.
        if (!locker.allowClick("openUrl")) {
            return;
        }
        String openUrl = url;
        // Only URLs containing "questionnaire" get user and role query parameters; any other URL,
        // empty or null included, is passed on unchanged.
        if (!TextUtils.isEmpty(openUrl) && openUrl.contains("questionnaire")) {
            StringBuilder builder = null;
            try {
                // The separator depends on the URL: "questionnaire" gets "?token=...", while
                // "questionnaire?a=1" gets "&token=...". The token sent here is getSourceToken,
                // not the getToken value checked above, and server and role names are URL-encoded
                // as UTF-8.
                builder = new StringBuilder().append(openUrl).append(url.contains("?") ? "&" : "?").append("token=").append(unionUser.getSourceToken()).append("&user_id=").append(unionUser.getUserId()).append("&server_id=").append(role.getUnionServerId()).append("&role_id=").append(role.getUnionRoleId()).append("&server_name=").append(URLEncoder.encode(role.getUnionServerName(),
                        "UTF-8")).append("&role_name=").append(URLEncoder.encode(role.getUnionRoleName(), "UTF-8")).append("&open_source=sdk");
            } catch (Exception e) {
                // Any exception while building the query, such as one from encoding or from
                // reading role fields, is shown as a toast and the page is not opened.
                Utils.toast(activity, e.getMessage());
                return;
            }
            openUrl = builder.toString();
        }
        Log.d(TAG, "openUrl: " + openUrl);
        WebViewDialogManager.getInstance().openUrl(activity, openUrl, role);
    }

    /**
     * Maps each supported key to one data source: an index passed to Device.get, a Device helper,
     * Build fields, the default Locale or manifest meta-data.
     */
    @Override
    public String getSystemInfo(Context context, String key) {
        Logger.print(TAG, "Method - getSystemInfo", context, key);
        // Switching on a String throws NullPointerException for a null key; any unknown key falls
        // through to an empty string.
        switch (key) {
            case "android_id":
                return Device.get(3);
            case "package_name":
                return context.getPackageName();
            case "imei":
                return Device.get(8);
            case "oaid":
                return Device.get(7);
            case "device_id":
                return Device.get(5);
            // Uses the UNION_APP_ID meta-data value when it is present and falls back to the
            // package name when it is missing or empty.
            case "goat_app_id":
                String unionAppId = MetaData.getInstance(context).getValue("UNION_APP_ID");
                return TextUtils.isEmpty(unionAppId) ? context.getPackageName() : unionAppId;
            case "os_version":
                return Build.VERSION.RELEASE;
            case "phone_model":
                return Build.MODEL;
            case "board_model":
                return Build.BOARD;
            case "phone_brand":
                return Build.BRAND;
            case "manufacturer":
                return Build.MANUFACTURER;
            case "real_ratio":
                return Device.get(11);
            case "timezone":
                return Device.getTimeZone();
            case "client_language":
                return Locale.getDefault().getLanguage();
            case "client_country_code":
                return Locale.getDefault().getCountry();
            case "last_open_phone_ts":
                return Device.get(20);
            case "cpu_model":
                return Device.get(15);
            case "cpu_core":
                return Device.get(16);
            case "cpu_hz":
                return Device.get(17);
            case "ram":
                return Device.get(27);
            case "disk":
                return Device.get(28);
            case "os_type":
                return Device.get(26);
            case "net_type":
                return Device.getNetworkType(context);
            case "net_op":
                return Device.get(14);
            case "cpu_supported_abi":
                return Device.get(29);
            case "imsi":
                return Device.get(30);
            default:
                return "";
        }
    }

    /**
     * Returns SDK-side settings by key; unknown keys give an empty string, and a null key throws
     * as in getSystemInfo.
     */
    @Override
    public String getSdkInfo(Context context, String key) {
        Logger.print(TAG, "Method - getSdkInfo", context, key);
        switch (key) {
            case "platform":
                return MetaData.getInstance(context).getPlatform();
            case "sdk_version":
                return "3.3.11";
            case "domain":
                return Domain.CONFIG.getRelease().replace("https://api-cn.", "");
            case "privacy_url":
                // Both URLs come from the loaded config and read as empty strings until
                // ConfigStorage has one.
                return ConfigStorage.getCfg() != null ? ConfigStorage.getCfg().getPrivacyAgreementUrl() : "";
            case "terms_url":
                return ConfigStorage.getCfg() != null ? ConfigStorage.getCfg().getTermsOfServiceUrl() : "";
            case "language":
                return Device.getLanguage();
            default:
                return "";
        }
    }

    /**
     * Returns the given resources unchanged, so no resource substitution happens at this level.
     */
    @Override
    public Resources getResources(Resources res) {
        return res;
    }

    /**
     * Builds one event entry from a JSON string supplied by the game, enriches it with role, user,
     * app and device fields, and uploads it as the only entry of a GamePointLog.
     */
    @Override
    public void gameLog(final Activity activity, String params) {
        Logger.print(TAG, "Method - gameLog", activity, params);
        // Params that parse to null or to an empty map stop the call before anything is sent.
        Map map = GsonUtils.parseToHashMap(params);
        if (map == null || map.isEmpty()) {
            Log.d(TAG, "gameLog map为空或者size为0");
            return;
        }
        GamePointLog gamePointLog = new GamePointLog();
        // A game cluster from the loaded config takes precedence. The map's game_cluster is used
        // only when no config is loaded yet or it has none, and a non-string value is turned into
        // text.
        if (ConfigStorage.getCfg() != null && !TextUtils.isEmpty(ConfigStorage.getCfg().getGameCluster())) {
            gamePointLog.gameCluster = ConfigStorage.getCfg().getGameCluster();
        } else {
            if (map.get("game_cluster") != null) {
                gamePointLog.gameCluster = "" + map.get("game_cluster");
            }
        }
        // Each of the four role fields is filled only when the game left it out of the map and the
        // current login role has a non-empty value for it; a value sent by the game always wins.
        if (map.get("role_id") == null && !(AccessUserStorage.currentLoginRole() == null || TextUtils.isEmpty(AccessUserStorage.currentLoginRole().getUnionRoleId()))) {
            map.put("role_id", AccessUserStorage.currentLoginRole().getUnionRoleId());
        }
        if (map.get("role_name") == null && !(AccessUserStorage.currentLoginRole() == null || TextUtils.isEmpty(AccessUserStorage.currentLoginRole().getUnionRoleName()))) {
            map.put("role_name", AccessUserStorage.currentLoginRole().getUnionRoleName());
        }
        if (map.get("server_id") == null && !(AccessUserStorage.currentLoginRole() == null || TextUtils.isEmpty(AccessUserStorage.currentLoginRole().getUnionServerId()))) {
            map.put("server_id", AccessUserStorage.currentLoginRole().getUnionServerId());
        }
        if (map.get("server_name") == null && !(AccessUserStorage.currentLoginRole() == null || TextUtils.isEmpty(AccessUserStorage.currentLoginRole().getUnionServerName()))) {
            map.put("server_name", AccessUserStorage.currentLoginRole().getUnionServerName());
        }
        // From here the fields are written unconditionally, so values the game sent under these
        // keys are replaced. g_account_id is the exception: it is set only when a user is logged
        // in.
        map.put("create_time", "" + System.currentTimeMillis());
        UnionUser user = AccessUserStorage.getAuthUser(activity);
        if (user != null) {
            map.put("g_account_id", user.getUserId());
        }
        map.put("platform", MetaData.getInstance(activity).getPlatform());
        map.put("device_id", Device.get(5));
        map.put("os", Device.get(26));
        // The network type is lowercased here, while getSystemInfo("net_type") returns it
        // unchanged.
        map.put("net_type", Device.getNetworkType(activity).toLowerCase());
        map.put("sdk_version", "3.3.11");
        map.put("app_version", Device.get(1));
        map.put("version_code", "" + Device.getVersionCode(activity));
        // Unlike getSystemInfo("goat_app_id"), this has no fallback to the package name when the
        // meta-data value is missing.
        map.put("goat_app_id", MetaData.getInstance(activity).getValue("UNION_APP_ID"));
        // The flag must hold a boolean in the JSON, because a non-boolean value fails the cast.
        // When true, the flag itself is removed so it is not uploaded, and the extra device fields
        // take its place.
        if (map.get("additional_device_info") != null && (Boolean) map.get("additional_device_info")) {
            map.remove("additional_device_info");
            map.put("timezone", Device.getTimeZone());
            map.put("client_language", Locale.getDefault().getLanguage());
            map.put("sdk_language", Device.getLanguage());
            map.put("client_countrycode", Locale.getDefault().getCountry());
            map.put("last_open_phone_ts", Device.get(20));
            map.put("cpu_model", Device.get(15));
            map.put("cpu_core", Device.get(16));
            map.put("cpu_hz", Device.get(17));
            map.put("ram", Device.get(27));
            map.put("disk", Device.get(28));
            map.put("os_version", Build.VERSION.RELEASE);
            map.put("device_name", Build.MODEL);
            map.put("board_model", Build.BOARD);
            map.put("phone_model", Build.MODEL);
            map.put("phone_brand", Build.BRAND);
            map.put("manufacturer", Build.MANUFACTURER);
            map.put("net_op", Device.get(14));
            map.put("imei", Device.get(8));
            map.put("gaid", Device.get(4));
            map.put("android_id", Device.get(3));
            map.put("package_name", activity.getPackageName());
            map.put("cpu_support_abi", Device.get(29));
            map.put("real_ratio", Device.get(11));
        }
        // The single map becomes the only entry of the log list sent in this request.
        gamePointLog.logs.add(map);
        // The upload result is not passed back; its success handler does nothing, so the game gets
        // no confirmation.
        UnionHttpApi.uploadPointLog(activity, gamePointLog, new DispatcherSuccess<None>() {
            @Override
            public void onSuccess(String msg, None data) {

            }
        });
    }
}
