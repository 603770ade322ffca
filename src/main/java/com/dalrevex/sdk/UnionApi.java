/*
 * Game-facing entry point of the SDK: a lazily created singleton that overrides the CnApiImpl
 * hooks for lifecycle, login, account switching, real-name checks, payment, user center, floating
 * icon and exit. Most entry points park the game's dispatcher in CallbackManager and start
 * UnionActivity with a "UiMode" extra naming the screen to show. initActivity must run first,
 * because it stores the static mActivity that the login methods read and sets getPhoneInfoState,
 * which decides whether startLogin tries a one-tap phone route before falling back to LoginFgt.
 * Optional modules are checked with Clazz.isDependency on their class name, and static flags are
 * reset in logout and onDestroy.
 */
package com.dalrevex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.QbSdk;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.None;
import com.dalrevex.bean.RedDotInfo;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.UnionWsApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.open.interfaces.CnApiImpl;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.bean.UpdateApp;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.QueryOrderManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.ipaynow.UnionIPayNow;
import com.dalrevex.sdk.lib.floatingview.FloatingView;
import com.dalrevex.sdk.mmy.MMYSDKApi;
import com.dalrevex.sdk.taptap.TapTapSDKApi;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.ui.login.alicloudauth.AliCloudAuthSDKApi;
import com.dalrevex.sdk.ui.login.shanyan.ShanYanSDKApi;
import com.dalrevex.sdk.ui.login.shanyan.callback.LoginCallback;
import com.dalrevex.sdk.ui.login.shanyan.callback.ShanYanCallback;
import com.dalrevex.sdk.ui.usercenter.UserCenterActivity;
import com.dalrevex.sdk.utils.AddictionReportCDTManager;
import com.dalrevex.sdk.wxapi.WxApi;

import java.util.HashMap;

/**
 * Most overrides log their arguments through Logger.print and call the CnApiImpl version before
 * doing their own work; onStop reads the inherited activityActive value after that call.
 */
public class UnionApi extends CnApiImpl {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static UnionApi INSTANCE;
    private static final String TAG = "GApi";

    /**
     * Public login flag shared with other classes; this class only clears it, in logout and
     * onDestroy.
     */
    public static boolean IS_LOGIN_STATE = false;
    /**
     * Set to true by showChangeAccount; startLogin() forwards it to startLogin(boolean) as
     * isChange, and quickLogin and onDestroy reset it to false.
     */
    public static boolean SWITCH_ACCOUNT_MODE = false;
    /**
     * Host activity captured by initActivity, or by quickLogin if still null; startLogin,
     * retryLogin and doNormalLogin use it as their context, so it has to be set before they run.
     */
    public static Activity mActivity;
    public static volatile float floatY = 60;//悬浮球的Y轴位置
    public static float floatX;//悬浮球的X轴位置
    /**
     * Starts true and is rewritten by the phone-auth init callbacks in initActivity; startLogin
     * and retryLogin offer one-tap phone login only while it is true.
     */
    public static boolean getPhoneInfoState = true;
    /**
     * Set by gameRole from the red-dot response just before FloatingView refreshes its icon.
     */
    public static boolean isShowRedDot = false;

    private UnionApi() {
    }

    /**
     * Double-checked locking: the first null check skips the lock on later calls, and the second
     * check inside the lock stops two threads that both saw null from each constructing an
     * instance.
     */
    public static UnionApi getInstance() {
        if (INSTANCE == null) {
            synchronized (UnionApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UnionApi();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void initApplication(Application application, UnionEnv unionEnv, UnionActivityLifecycleCallbacks activityLifecycleCallbacks) {
        Logger.print("UnionApi", "Method - initApplication", application, unionEnv, activityLifecycleCallbacks);
        super.initApplication(application, unionEnv, activityLifecycleCallbacks);
    }

    /**
     * Initialises each enabled integration against the activity, then reports success to
     * dispatcherCallback either from the AliCloudAuthSDKApi init callback, when that module is
     * enabled, or near the end of this method otherwise. A phone-auth init result never turns into
     * a failure for the game; it only sets getPhoneInfoState. A version check is scheduled 2000 ms
     * later.
     */
    @Override
    public void initActivity(Activity activity, Dispatcher<None> dispatcherCallback) {
        Logger.print("UnionApi", "Method - initActivity", activity, dispatcherCallback);
        super.initActivity(activity, dispatcherCallback);
        // Overwrites any earlier host activity, so later login calls use whichever activity
        // initialised last.
        mActivity = activity;
        WxApi.getInstance().init(activity);

        // The payment module is initialised only when its class is present, see iPayNowEnable;
        // onDestroy applies the same guard before releasing it.
        if (iPayNowEnable()) {
            UnionIPayNow.getInstance().init(activity);
        }

        Log.i("GApi", "initActivity aliCloudAuth：" + AliCloudAuthSDKApi.getInstance().enable(activity));
        // The two phone-auth modules are alternatives: ShanYanSDKApi is initialised only when
        // AliCloudAuthSDKApi is not enabled. For either, a UNION_ENV meta-data value of sandbox or
        // feature, ignoring case, sets the test-mode flag passed to initSDK.
        if (AliCloudAuthSDKApi.getInstance().enable(activity)) {
            String mode = MetaData.getInstance(activity).getValue("UNION_ENV");
            Log.i("GApi", "initSDK：");
            AliCloudAuthSDKApi.getInstance().initSDK(activity, mode.equalsIgnoreCase("sandbox") || mode.equalsIgnoreCase("feature"), new DispatcherCallback<Boolean>() {
                // All three outcomes send the same success to the game and differ only in
                // getPhoneInfoState, so a failed init merely disables the one-tap route in
                // startLogin.
                @Override
                public void onSuccess(String msg, Boolean isOK) {
                    UnionApi.getPhoneInfoState = true;
                    DispatcherManager.getInstance().onSuccess(dispatcherCallback, "初始化成功", null);
                }

                @Override
                public void onFailure(int code, String msg) {
                    UnionApi.getPhoneInfoState = false;
                    DispatcherManager.getInstance().onSuccess(dispatcherCallback, "初始化成功", null);
                }

                @Override
                public void onError(Exception exception) {
                    UnionApi.getPhoneInfoState = false;
                    DispatcherManager.getInstance().onSuccess(dispatcherCallback, "初始化成功", null);
                }
            });
        } else if (ShanYanSDKApi.getInstance().enable(activity)) {
            String mode = MetaData.getInstance(activity).getValue("UNION_ENV");
            // This callback never notifies dispatcherCallback; the success for this case comes
            // from the AliCloudAuthSDKApi check near the end of the method, which passes because
            // that module is not enabled here.
            ShanYanSDKApi.getInstance().initSDK(activity, mode.equalsIgnoreCase("sandbox") || mode.equalsIgnoreCase("feature"), new ShanYanCallback() {
                @Override
                public void onSuccess(String msg) {
                    UnionApi.getPhoneInfoState = true;
                }

                @Override
                public void onFailure(int code, String msg) {
                    UnionApi.getPhoneInfoState = false;
                }

                // An error leaves getPhoneInfoState at its previous value, which is true unless an
                // earlier init cleared it.
                @Override
                public void onError(Exception e) {

                }
            });
        }

        // TapTapSDKApi is guarded twice: isDependency is checked before the class is touched, then
        // enable decides for this activity; its init is posted to the activity's UI thread.
        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi")) {
            if (TapTapSDKApi.getInstance().enable(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "调用 TapTap 初始化");
                        TapTapSDKApi.getInstance().initSDK(activity);
                    }
                });
            }
        }

        // MMYSDKApi has no enable check: its presence alone turns it on here, and pay also routes
        // every payment to it.
        if (Clazz.isDependency("com.dalrevex.sdk.mmy.MMYSDKApi")) {
            MMYSDKApi.getInstance().initSDK(activity);
        }

        Log.d(TAG, "调用 TapTap 初始化后");

        //X5 内核初始化

        // 允许在非wifi环境下载内核
        QbSdk.setDownloadWithoutWifi(true);

        // 在调用TBS初始化、创建WebView之前进行如下配置
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // Null means no listener for the X5 initialisation result; the application context is
        // passed rather than the activity.
        QbSdk.initX5Environment(activity.getApplicationContext(), null);

        // Runs on every initActivity, so orders kept locally are verified once per activity
        // initialisation.
        QueryOrderManager.getInstance().verifyLocalOrders();

        // Success for the case without AliCloudAuthSDKApi; when that module is enabled its init
        // callback reports instead, so the game is not told twice by this method.
        if (!AliCloudAuthSDKApi.getInstance().enable(activity)) {
            DispatcherManager.getInstance().onSuccess(dispatcherCallback, "初始化成功", null);
        }
        Log.d(TAG, "初始化成功");

        //版本更新检测
        new Handler().postDelayed(new Runnable() {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void run() {
                // Runs 2000 ms after initActivity; the response is parsed with Gson into
                // UpdateApp, and a parse exception or a null result ends the check with no prompt
                // and no callback to anyone.
                UnionHttpApi.updateApp(activity, new DispatcherCallback<JsonObject>() {
                    @SuppressLint("SyntheticAccessor")
                    @Override
                    public void onSuccess(String message, JsonObject jsonObject) {
                        UpdateApp unionUpdate = null;
                        try {
                            unionUpdate = new Gson().fromJson(jsonObject, UpdateApp.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "检查版本更新数据异常");
                        }
                        if (unionUpdate == null) {
                            return;
                        }

                        int versionCode = Device.getVersionCode(activity);
                        // A prompt is shown when the installed version code is below either
                        // threshold. Example: installed 5, forceUpdateVersion 4, updateVersion 6
                        // gives 5 < 6, so the prompt appears; with updateVersion 5 both
                        // comparisons are false and the method returns.
                        if (!(versionCode < unionUpdate.getForceUpdateVersion() || versionCode < unionUpdate.getUpdateVersion())) {
                            return;
                        }

                        // When TapTapSDKApi is enabled it handles the update itself on the UI
                        // thread, and the SDK's own UpdateAppFgt screen is not opened.
                        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi")) {
                            if (TapTapSDKApi.getInstance().enable(activity)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "调用 TapTap updateGame");
                                        TapTapSDKApi.getInstance().updateGame(activity);
                                    }
                                });
                                return;
                            }
                        }

                        // UnionActivity picks its screen from the UiMode extra; UpdateApp goes in
                        // as an extra, which requires it to be Serializable or Parcelable.
                        Intent intent = new Intent(activity, UnionActivity.class);
                        intent.putExtra("UiMode", "UpdateAppFgt");
                        intent.putExtra("UnionUpdate", unionUpdate);
                        activity.startActivity(intent);
                    }

                    @SuppressLint("SyntheticAccessor")
                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d(TAG, "检查版本更新onFailure：" + code + "，" + msg);
                    }

                    @SuppressLint("SyntheticAccessor")
                    @Override
                    public void onError(Exception exception) {
                        // onError may be delivered with a null exception, which is logged only
                        // when present.
                        if (exception != null) {
                            Log.d(TAG, "检查版本更新onError：" + exception.getMessage());
                        }
                    }
                });
            }
        }, 2000);

    }

    /**
     * The game's dispatcher becomes the login callback directly, without the TapTap user-id
     * forwarding that quickLogin adds; the mode flag makes startLogin pass isChange = true to the
     * AliCloudAuthSDKApi route.
     */
    @Override
    public void showChangeAccount(Activity activity, Dispatcher<UnionUser> dispatcherCallback) {
        Logger.print("UnionApi", "Method - showChangeAccount", activity, dispatcherCallback);
        CallbackManager.getInstance().setApiLoginBasicCallback(dispatcherCallback);
        SWITCH_ACCOUNT_MODE = true;
        getInstance().startLogin();
    }

    /**
     * Returns without calling back when the stored authorised user is already authenticated;
     * otherwise the dispatcher is parked in CallbackManager for the PlayMustRealNameFgt screen.
     */
    @Override
    public void showPlayMustRealNameAuth(Activity activity, Dispatcher<UnionUser> dispatcherCallback) {
        Logger.print("UnionApi", "Method - showPlayMustRealNameAuth", activity, dispatcherCallback);
        if (AccessUserStorage.getAuthUser(activity).isAuthentication()) {
            return;
        }
        CallbackManager.getInstance().setApiRealNameBasicCallback(dispatcherCallback);
        Intent intent = new Intent(activity, UnionActivity.class);
        intent.putExtra("UiMode", "PlayMustRealNameFgt");
        activity.startActivity(intent);
    }

    /**
     * Debounces, wraps the game's dispatcher, then either revalidates a stored session with
     * accessToken or goes straight to startLogin. A failed or erroring revalidation clears the
     * stored user and falls back to a fresh login, so the stale session is not retried.
     */
    @Override
    public void quickLogin(Activity activity, Dispatcher<UnionUser> dispatcherCallback) {
        Logger.print("UnionApi", "Method - quickLogin", activity, dispatcherCallback);
        Log.d(TAG, "quickLogin");
        // Utils.isNormalClick rejects rapid repeat calls; a rejected call returns without invoking
        // dispatcherCallback.
        if (!Utils.isNormalClick()) {
            Log.d(TAG, "连续调用或点击quickLogin");
            return;
        }
        // Fills mActivity only when initActivity has not; an existing activity is kept even when a
        // different one is passed here.
        if (mActivity == null) {
            Logger.print("UnionApi", "Method - quickLogin - 设置activity");
            mActivity = activity;
        }

        // Registered as the login callback so that on success TapTapSDKApi first receives the user
        // id, when that module is enabled and the user is not null; failure and error pass
        // straight through to the game.
        DispatcherCallback<UnionUser> callback = new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser unionUser) {
                if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi")) {
                    //传递登录的玩家id
                    if (TapTapSDKApi.getInstance().enable(activity)) {
                        if (unionUser != null) {
                            TapTapSDKApi.getInstance().setUserId(unionUser.getUserId());
                        }
                    }
                }
                DispatcherManager.getInstance().onSuccess(dispatcherCallback, msg, unionUser);
            }

            @Override
            public void onFailure(int code, String msg) {
                DispatcherManager.getInstance().onFailure(dispatcherCallback, code, msg);
            }

            @Override
            public void onError(Exception exception) {
                DispatcherManager.getInstance().onError(dispatcherCallback, exception);
            }
        };
        CallbackManager.getInstance().setApiLoginBasicCallback(callback);

        if (AccessUserStorage.exist(activity)) {
            UnionHttpApi.accessToken(activity, new DispatcherWithLoading<>(
                    activity, new DispatcherCallback<UnionUser>() {
                @SuppressLint("SyntheticAccessor")
                @Override
                public void onSuccess(String msg, UnionUser userData) {
                    // Completes login through CallbackManager, which now holds the wrapper
                    // registered above; null means no extra UI action.
                    CallbackManager.getInstance().doLoginSuccess(activity, true, null);
                }

                @SuppressLint("SyntheticAccessor")
                @Override
                public void onFailure(int code, String msg) {
                    AccessUserStorage.clear(activity);
                    // Switch mode is reset so the fallback runs as an ordinary login, not an
                    // account change.
                    SWITCH_ACCOUNT_MODE = false;
                    UnionApi.this.startLogin();
                }

                @SuppressLint("SyntheticAccessor")
                @Override
                public void onError(Exception exception) {
                    AccessUserStorage.clear(activity);
                    SWITCH_ACCOUNT_MODE = false;
                    UnionApi.this.startLogin();
                }
            }));
        } else {
            SWITCH_ACCOUNT_MODE = false;
            startLogin();
        }
    }

    /**
     * With MMYSDKApi present, payment goes entirely to that module with the game's dispatcher;
     * otherwise the order and a forwarding callback are stored in CallbackManager and PayFgt is
     * opened.
     */
    @Override
    public void pay(Activity activity, UnionPay unionPay, final Dispatcher<JsonObject> dispatcherCallback) {
        Logger.print("UnionApi", "Method - pay", activity, unionPay, dispatcherCallback);
        if (Clazz.isDependency("com.dalrevex.sdk.mmy.MMYSDKApi")) {
            MMYSDKApi.getInstance().goPay(activity, unionPay, dispatcherCallback);
        } else {
            // Forwards each outcome unchanged through DispatcherManager to the game's dispatcher.
            DispatcherCallback<JsonObject> callback = new DispatcherCallback<JsonObject>() {
                @Override
                public void onSuccess(String msg, JsonObject jsonObject) {
                    DispatcherManager.getInstance().onSuccess(dispatcherCallback, msg, jsonObject);
                }

                @Override
                public void onFailure(int code, String msg) {
                    DispatcherManager.getInstance().onFailure(dispatcherCallback, code, msg);
                }

                @Override
                public void onError(Exception exception) {
                    DispatcherManager.getInstance().onError(dispatcherCallback, exception);
                }
            };
            // Both are stored before startActivity, so they are in place by the time the pay
            // screen is created.
            CallbackManager.getInstance().setUnionPay(unionPay);
            CallbackManager.getInstance().setApiPayBasicCallback(callback);

            Intent intent = new Intent(activity, UnionActivity.class);
            intent.putExtra("UiMode", "PayFgt");
            activity.startActivity(intent);
        }

    }

    /**
     * Opens UserCenterActivity with the role, picks the enter and exit animation pair by screen
     * orientation, and logs a click_floating_window event.
     */
    @Override
    public void showUserCenter(Activity activity, UnionRole unionRole) {
        Logger.print("UnionApi", "Method - showUserCenter", activity, unionRole);
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra("UnionRole", unionRole);
        activity.startActivity(intent);
        if (Utils.isScreenLandscape(activity)) {
            activity.overridePendingTransition(Resource.getAnim(activity, "tran_in_landscape"), Resource.getAnim(activity, "tran_out_landscape"));
        } else {
            activity.overridePendingTransition(Resource.getAnim(activity, "tran_in_portrait"), Resource.getAnim(activity, "tran_out_portrait"));
        }
        LogManager.getInstance().sdkLog(activity, "click_floating_window");
    }

    /**
     * Role reports also refresh the floating icon's red dot; a null role is still passed to super
     * but skips TapTapSDKApi and the red-dot request.
     */
    @Override
    public void gameRole(Activity activity, UnionRole unionRole, HashMap<String, String> data) {
        Logger.print("UnionApi", "Method - gameRole", activity, unionRole, data);
        super.gameRole(activity, unionRole, data);

        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi")) {
            if (TapTapSDKApi.getInstance().enable(activity)) {
                //传递角色信息
                if (unionRole != null) {
                    TapTapSDKApi.getInstance().setRole(unionRole);
                }
            }
        }

        //获取小红点
        if (unionRole == null) {
            return;
        }
        UnionHttpApi.getRedDot(activity, unionRole.getUnionServerId(), unionRole.getUnionRoleId(), new DispatcherSuccess<RedDotInfo>() {
            @Override
            public void onSuccess(String message, RedDotInfo redDotInfo) {
                // A null payload leaves the previous flag and icon unchanged.
                if (redDotInfo != null) {
                    // isHasCustomerRedDot alone turns the dot on; the VIP dot counts only when
                    // isHasVip is also true. Example: hasVip false with hasVipRedDot true and no
                    // customer dot gives false.
                    if (redDotInfo.isHasCustomerRedDot() || (redDotInfo.isHasVip() && redDotInfo.isHasVipRedDot())) {
                        isShowRedDot = true;
                    } else {
                        isShowRedDot = false;
                    }
                    FloatingView.get().setIconImage();
                }
            }
        });
    }

    @Override
    public void showFloatWindow(Activity activity) {
        Logger.print("UnionApi", "Method - showFloatWindow", activity);
        super.showFloatWindow(activity);
        FloatingView.get().add();
    }

    @Override
    public void dismissFloatWindow(Activity activity) {
        Logger.print("UnionApi", "Method - dismissFloatWindow", activity);
        super.dismissFloatWindow(activity);
        FloatingView.get().remove();
    }

    /**
     * AddictionReportCDTManager is resumed on every start, while onStop pauses it only when
     * activityActive is 0, so moving between activities does not pause it.
     */
    @Override
    public void onStart(Activity activity) {
        Logger.print("UnionApi", "Method - onStart", activity);
        super.onStart(activity);
        Log.d(TAG, "程序从后台唤醒");
        AddictionReportCDTManager.getInstance().resume();
    }

    /**
     * Re-adds the floating icon only when FloatingView's stopTurnOver flag is set; onPause removes
     * the main view on every pause.
     */
    @Override
    public void onResume(Activity activity) {
        Logger.print("UnionApi", "Method - onResume", activity);
        super.onResume(activity);

        if (FloatingView.get().stopTurnOver) {
            FloatingView.get().add();
        }

    }

    /**
     * 生命周期--暂停的时候
     */
    @Override
    public void onPause(Activity activity) {
        Logger.print("UnionApi", "Method - onPause", activity);
        super.onPause(activity);
        FloatingView.get().removeMainView();

    }

    /**
     * activityActive is read after super.onStop has run; 0 is taken as the app going to the
     * background.
     */
    @Override
    public void onStop(Activity activity) {
        Logger.print("UnionApi", "Method - onStop", activity);
        super.onStop(activity);
        if (activityActive == 0) {
            Log.i("GApi", "程序进入后台");
            AddictionReportCDTManager.getInstance().pause();
        }

    }

    /**
     * Clears session state before delegating: resets the login flag, stops
     * AddictionReportCDTManager and calls setShowRN(false), closes UnionWsApi, removes the
     * floating view on the UI thread, logs out TapTapSDKApi when enabled and clears the plugin
     * unique id; super.logout then handles dispatcherCallback.
     */
    @Override
    public void logout(Activity activity, Dispatcher<None> dispatcherCallback) {
        Logger.print("UnionApi", "Method - logout", activity, dispatcherCallback);
        IS_LOGIN_STATE = false;
        AddictionReportCDTManager.getInstance().stop();
        AddictionReportCDTManager.getInstance().setShowRN(false);
        UnionWsApi.close();
        // A null activity skips only the UI-thread removal; the remaining steps still run.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FloatingView.get().removeMainView();
                }
            });
        }
        Log.e(TAG, "Method logout removeMainView: ");
        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi")) {
            if (TapTapSDKApi.getInstance().enable(activity)) {
                TapTapSDKApi.getInstance().logout();
            }
        }
        PluginManager.getInstance().getCnPluginDispatcher().setUniqueId(activity, null);
        super.logout(activity, dispatcherCallback);
    }

    /**
     * Releases per-activity modules and resets static state; clearing mediaPlatform makes
     * getMediaPlatform detect the platform again on its next call.
     */
    @Override
    public void onDestroy(Activity activity) {
        Logger.print("UnionApi", "Method - onDestroy", activity);
        super.onDestroy(activity);
        IS_LOGIN_STATE = false;
        WxApi.getInstance().onDestroy(activity);

        if (iPayNowEnable()) {
            UnionIPayNow.getInstance().onDestroy();
        }

        AddictionReportCDTManager.getInstance().stop();

        UnionWsApi.destroy();
        SWITCH_ACCOUNT_MODE = false;
        FloatingView.get().remove();
        mediaPlatform = "";
    }

    /**
     * Uses the current SWITCH_ACCOUNT_MODE as isChange.
     */
    public void startLogin() {
        startLogin(SWITCH_ACCOUNT_MODE);
    }

    /**
     * Picks the login route in order: AliCloudAuthSDKApi one-tap, then ShanYanSDKApi one-tap, then
     * the LoginFgt screen. A one-tap route needs its module enabled, a stored config that allows
     * phone login, and getPhoneInfoState true; its failures fall back to doNormalLogin.
     */
    public void startLogin(boolean isChange) {
        Logger.print("UnionApi", "Method - startLogin switchAccountMode", isChange, mActivity);
        // Without network the user gets a toast and no callback fires; the progress HUD has not
        // been shown yet, so nothing is left to dismiss.
        if (!Utils.isNetAvailable(mActivity)) {
            Utils.toast(mActivity, "网络不可用，请检查网络");
            return;
        }
        // Dismissed by the AliCloudAuthSDKApi success and failure callbacks or by doNormalLogin.
        ProgressHUD.show(mActivity);
        Log.d("GApi", "getPhoneInfoState=" + getPhoneInfoState);
        if (AliCloudAuthSDKApi.getInstance().enable(mActivity.getApplicationContext()) && ConfigStorage.getCfg() != null
                && ConfigStorage.getCfg().isCanPhoneLogin() && getPhoneInfoState) {
            AliCloudAuthSDKApi.getInstance().openLoginAuth(mActivity, isChange, new DispatcherCallback<UnionUser>() {
                @SuppressLint("SyntheticAccessor")
                @Override
                public void onSuccess(String msg, UnionUser unionUser) {
                    ProgressHUD.dismiss(UnionApi.mActivity);
                    // The UI action closes the auth activity and is handed to doLoginSuccess to
                    // run while finishing login.
                    CallbackManager.getInstance().doLoginSuccess(UnionApi.mActivity, true, new UiActionCallback() {
                        @Override
                        public void action() {
                            AliCloudAuthSDKApi.getInstance().finishAuthActivity();
                        }
                    });
                }

                @SuppressLint("SyntheticAccessor")
                @Override
                public void onFailure(int code, String msg) {
                    ProgressHUD.dismiss(UnionApi.mActivity);
                    // The fallback is posted and then moved onto the activity's UI thread, so
                    // LoginFgt starts after the failure callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            UnionApi.mActivity.runOnUiThread(new Runnable() {
                                @SuppressLint("SyntheticAccessor")
                                @Override
                                public void run() {
                                    UnionApi.this.doNormalLogin(UnionApi.mActivity);
                                }
                            });
                        }
                    });
                }

                @SuppressLint("SyntheticAccessor")
                @Override
                public void onError(Exception exception) {
                    // Errors fall back at once, without the post used for failures.
                    UnionApi.this.doNormalLogin(UnionApi.mActivity);
                }
            });
        } else if (ShanYanSDKApi.getInstance().enable(mActivity.getApplicationContext())
                && ConfigStorage.getCfg() != null
                && ConfigStorage.getCfg().isCanPhoneLogin() && getPhoneInfoState) {
            // isChange is not used on this route; ShanYanSDKApi.openLoginAuth takes no switch
            // flag.
            ShanYanSDKApi.getInstance().openLoginAuth(mActivity, new LoginCallback() {
                @SuppressLint("SyntheticAccessor")
                @Override
                public void onLoginSuccess(String message, UnionUser unionUser) {
                    CallbackManager.getInstance().doLoginSuccess(UnionApi.mActivity, true, new UiActionCallback() {
                        @Override
                        public void action() {
                            ShanYanSDKApi.getInstance().finishAuthActivity();
                        }
                    });
                }

                @SuppressLint("SyntheticAccessor")
                @Override
                public void onLoginFailure(int code, String message) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            UnionApi.mActivity.runOnUiThread(new Runnable() {
                                @SuppressLint("SyntheticAccessor")
                                @Override
                                public void run() {
                                    UnionApi.this.doNormalLogin(UnionApi.mActivity);
                                }
                            });
                        }
                    });
                }

                @SuppressLint("SyntheticAccessor")
                @Override
                public void onLoginError(Exception exception) {
                    UnionApi.this.doNormalLogin(UnionApi.mActivity);
                }
            });
        } else {
            doNormalLogin(mActivity);
        }
    }

    /**
     * Re-runs only the ShanYanSDKApi one-tap route under the same conditions as startLogin; when
     * they are not met it returns without action, and it neither checks the network nor shows the
     * progress HUD.
     */
    public void retryLogin() {
        if (ShanYanSDKApi.getInstance().enable(mActivity.getApplicationContext())
                && ConfigStorage.getCfg() != null
                && ConfigStorage.getCfg().isCanPhoneLogin() && getPhoneInfoState) {
            ShanYanSDKApi.getInstance().openLoginAuth(mActivity, new LoginCallback() {
                @SuppressLint("SyntheticAccessor")
                @Override
                public void onLoginSuccess(String message, UnionUser unionUser) {
                    CallbackManager.getInstance().doLoginSuccess(UnionApi.mActivity, true, new UiActionCallback() {
                        @Override
                        public void action() {
                            ShanYanSDKApi.getInstance().finishAuthActivity();
                        }
                    });
                }

                @SuppressLint("SyntheticAccessor")
                @Override
                public void onLoginFailure(int code, String message) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            UnionApi.mActivity.runOnUiThread(new Runnable() {
                                @SuppressLint("SyntheticAccessor")
                                @Override
                                public void run() {
                                    UnionApi.this.doNormalLogin(UnionApi.mActivity);
                                }
                            });
                        }
                    });
                }

                @SuppressLint("SyntheticAccessor")
                @Override
                public void onLoginError(Exception exception) {
                    UnionApi.this.doNormalLogin(UnionApi.mActivity);
                }
            });
        }
    }

    /**
     * Common fallback of every login route: starts UnionActivity on LoginFgt, then dismisses the
     * HUD shown by startLogin.
     */
    private void doNormalLogin(final Context context) {
        Intent intent = new Intent(context, UnionActivity.class);
        intent.putExtra("UiMode", "LoginFgt");
        context.startActivity(intent);
        ProgressHUD.dismiss(mActivity);
    }

    /**
     * True when the UnionIPayNow class is present; initActivity and onDestroy use it to guard that
     * module.
     */
    public boolean iPayNowEnable() {
        return Clazz.isDependency("com.dalrevex.sdk.ipaynow.UnionIPayNow");
    }

    /**
     * Requires the WX_LOGIN_ENABLE meta-data to equal "true" exactly, case-sensitive, and
     * WX_APP_ID to be non-empty; a missing app id is logged and gives false.
     */
    public boolean wXLoginEnable(Context activity) {
        if (MetaData.getInstance(activity).getValue("WX_LOGIN_ENABLE").equals("true")) {
            if (TextUtils.isEmpty(MetaData.getInstance(activity).getValue("WX_APP_ID"))) {
                Log.e("WxApi", "WX_APP_ID未设置");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Set by setMediaPlatform or filled lazily by getMediaPlatform, and cleared by onDestroy.
     */
    private static String mediaPlatform = "";

    @Override
    public void setMediaPlatform(String platform) {
        Logger.print("UnionApi", "Method - setMediaPlatform", platform);
        mediaPlatform = platform;
    }

    /**
     * An explicit setMediaPlatform value wins; otherwise the first plugin class found, in the
     * order below, sets a code that is cached in mediaPlatform. With none present the value stays
     * empty and detection runs again on the next call.
     */
    public static String getMediaPlatform() {
        if (TextUtils.isEmpty(mediaPlatform)) {
            if (Clazz.isDependency("com.dalrevex.plugin.bytedance.UnionByteDance")) {
                mediaPlatform = "toutiao";
            } else if (Clazz.isDependency("com.dalrevex.plugin.gdt.UnionGDT")) {
                mediaPlatform = "gdt";
            } else if (Clazz.isDependency("com.dalrevex.plugin.baidu.UnionBaidu")) {
                mediaPlatform = "baidu";
            } else if (Clazz.isDependency("com.dalrevex.plugin.kuaishou.UnionKuaiShou")) {
                mediaPlatform = "kuaishou";
            } else if (Clazz.isDependency("com.dalrevex.plugin.gism.UnionGism")) {
                mediaPlatform = "uc";
            } else if (Clazz.isDependency("com.dalrevex.plugin.tracking.UnionTracking")) {
                mediaPlatform = "cloud";
            }
        }
        return mediaPlatform;
    }

    /**
     * Parks the dispatcher for the FrozenAccountFgt screen and passes the message text along as
     * the frozenAccountContent extra.
     */
    @Override
    public void frozenAccount(Context context, String frozenAccountContent, Dispatcher<None> dispatcherCallback) {
        Logger.print("UnionApi", "Method - frozenAccount", context, frozenAccountContent, dispatcherCallback);
        CallbackManager.getInstance().setApiFrozenAccountBasicCallback(dispatcherCallback);
        Intent intent = new Intent(context, UnionActivity.class);
        intent.putExtra("UiMode", "FrozenAccountFgt");
        intent.putExtra("frozenAccountContent",frozenAccountContent);
        context.startActivity(intent);
    }

    /**
     * Shows the exit confirmation; confirming asks the game's UnionListener to exit, and nothing
     * happens when no listener is registered.
     */
    @Override
    public void onBackPressed(final Activity activity) {
        Logger.print("UnionApi", "Method - onBackPressed", activity);
        exitDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                UnionListener listener = DispatcherManager.getInstance().getUnionListener();
                if (listener != null) {
                    listener.exitGame();
                }
            }
        });

    }

    /**
     * Returns true for the back key so the host treats it as consumed after the exit dialog is
     * shown; every other key returns false.
     */
    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        Logger.print("UnionApi", "Method - onKeyDown", activity, keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed(activity);
                return true;
            default:
                return false;
        }
    }

    /**
     * Unlike onBackPressed, confirming calls CnApiImpl.exitGame with the game's dispatcher;
     * choosing to keep playing closes the dialog and no callback is made.
     */
    @Override
    public void exitGame(final Activity activity, final Dispatcher<None> dispatcherCallback) {
        Logger.print("UnionApi", "Method - onKeyDown", activity, dispatcherCallback);
        exitDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UnionApi.super.exitGame(activity, dispatcherCallback);
            }
        });
    }

    /**
     * The negative button has a null listener, so it only closes the dialog; the positive button
     * runs the given listener. As an AlertDialog, it has to be shown on the UI thread of a running
     * activity.
     */
    private void exitDialog(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("提示")
                .setMessage("确定退出游戏吗？")
                .setNegativeButton("再玩一会", null)
                .setPositiveButton("退出", listener)
                .show();
    }

}
