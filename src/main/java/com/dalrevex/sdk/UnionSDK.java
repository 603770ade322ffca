/*
 * Acts as the single entry point a game calls into. It is a lazily created singleton implementing
 * CnApi that logs nearly every call through Logger.print and then forwards it to the UnionApi
 * singleton, and for many calls also to the plugin dispatcher installed by initApplication.
 * Start-up runs in two stages: initApplication resolves the UnionEnv and starts application-level
 * modules, then initActivity polls ConfigStorage for a Cfg, may show an agreement dialog and a
 * phone-permission request, and finishes in doInitActivity. Two SharedPreferences flags make the
 * dialog and the permission request one-time prompts. Optional ad and push modules are touched
 * only after Clazz.isDependency succeeds for their class name, and most also only after their
 * enable check.
 */
package com.dalrevex.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.dalrevex.base.permission.OnPermission;
import com.dalrevex.base.permission.UnionPermissions;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.webview.AgreementWebViewDialog;
import com.dalrevex.bean.Cfg;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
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
import com.dalrevex.lib.TTAdSdk.TTAdSdkAPI;
import com.dalrevex.lib.TTAdSdk.storage.TTAdStorage;
import com.dalrevex.lib.alicloudpush.AliCloudPushAPI;
import com.dalrevex.lib.jpush.JPushAPI;
import com.dalrevex.lib.topon.TopOnAPI;
import com.dalrevex.lib.topon.storage.AdStorage;
import com.dalrevex.lib.tpns.TPNSAPI;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.network.utils.GsonUtils;
import com.dalrevex.network.utils.netdiagnosis.NetDiag;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.open.interfaces.CnApi;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.h5.H5SDKApi;
import com.dalrevex.sdk.plugin.PluginCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK统一入口
 *
 */
public class UnionSDK implements CnApi {

    private static final String TAG = "MiddleUnionSDK";
    /**
     * Holds the one shared instance. It is created by getInstance and never cleared, so all
     * callers share the same object.
     */
    private static UnionSDK INSTANCE;
    /**
     * Counts doInit attempts across every initActivity call. Only onDestroy resets it, so a second
     * initActivity before onDestroy starts with fewer retries left.
     */
    private static int curRetryTimes = 0; //当前递归次数
    private static int maxRetryTimes = 16; //最大递归次数，在onDestroy时复原
    /**
     * Request code passed to the plugin dispatcher with the synthesized permission result in
     * doInitActivity. It does not come from a real permission request.
     */
    private final int REQUEST_CODE = 984;

    /**
     * 懒汉式双重检查单例，对象在第一次外部调用的时候创建
     */
    public static UnionSDK getInstance() {
        // The first null check skips locking once the instance exists. The second check, inside
        // the lock on the class object, stops two threads that both saw null from each creating an
        // instance.
        if (INSTANCE == null) {
            synchronized (UnionSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UnionSDK();
                }
            }
        }
        return INSTANCE;
    }

    private UnionSDK() {

    }

    /**
     * Same as the three-argument form, with no environment and no lifecycle callback. It only
     * completes if the manifest supplies the environment, because a null env with no manifest
     * value aborts start-up.
     */
    public void initApplication(Application app) {
        Logger.print("UnionSDK", "Method - initApplication", app);

        initApplication(app, null);
    }

    /**
     * Passes a null lifecycle callback on to the full form.
     */
    public void initApplication(Application app, UnionEnv env) {
        Logger.print("UnionSDK", "Method - initApplication", app, env);

        initApplication(app, env, null);
    }

    /**
     * Call once from Application.onCreate, before initActivity. It resolves the environment and
     * starts UnionApi, the plugin dispatcher and the optional mini-game and ad modules. If no
     * environment can be found, it returns early after a toast, and nothing after the TPNS and
     * plugin-dispatcher setup runs.
     */
    @Override
    public void initApplication(Application app, UnionEnv env, UnionActivityLifecycleCallbacks activityLifecycleCallback) {
        Logger.print("UnionSDK", "Method - initApplication", app, env, activityLifecycleCallback);

        Log.e(TAG, "initApplication: in");
        // From Android P on, each process that uses WebView needs its own WebView data directory.
        // Secondary processes get their process name as the suffix, and the main process, whose
        // name equals the package name, keeps the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = app.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        Log.e(TAG, "initApplication: in1");
        boolean isDebug = false;
        //腾讯推送
        if (Clazz.isDependency("com.dalrevex.lib.tpns.TPNSAPI")) {
            // This runs before the environment check, so it happens even when start-up aborts for
            // a missing environment.
            TPNSAPI.getInstance().enableAutoStart(app, false);
        }
        Log.e(TAG, "initApplication: in2");
        Log.e(TAG, "initApplication: in3");

        // The dispatcher must be installed here, because every later getCnPluginDispatcher call in
        // this class, including the one a few lines down, reads it back.
        PluginManager.getInstance().setCnPluginDispatcher(new PluginCallback());
        UnionEnv unionEnv;
        //优先使用manifest下配置的环境，如果没有配置，那么就使用传入的环境参数
        UnionEnv unionEnvByManifest = MetaData.getInstance(app.getApplicationContext()).getEnv();
        // A manifest value wins over the argument. For example, a manifest set to sandbox
        // overrides a passed FEATURE, and the argument is then ignored and not stored.
        if (unionEnvByManifest != null) {
            unionEnv = unionEnvByManifest;
        } else {
            // With no manifest value and no argument, start-up stops here. UnionApi and the plugin
            // dispatcher are never initialised, and later calls reach them uninitialised.
            if (env == null) {
                //环境必须指定
                Utils.toast(app.getApplicationContext(), "UnionEnv不能为null");
                Log.e(TAG, "UnionEnv不能为null");
                return;
            }
            unionEnv = env;
            // Stores the chosen environment under UNION_ENV so that doInitActivity can read it
            // back as a string and derive the TopOn debug flag.
            MetaData.getInstance(app.getApplicationContext()).setValue("UNION_ENV", unionEnv.toString());
        }

        // UnionApi is initialised before the plugin dispatcher, and both receive the same resolved
        // environment and lifecycle callback.
        UnionApi.getInstance().initApplication(app, unionEnv, activityLifecycleCallback);
        PluginManager.getInstance().getCnPluginDispatcher().initApplication(app, unionEnv, activityLifecycleCallback);

        //小游戏SDK
        if (Clazz.isDependency("com.dalrevex.sdk.h5.H5SDKApi")) {
            H5SDKApi.getInstance().initSDK(app.getApplicationContext());
        }

        // Debug mode for this ad module is on only for the SANDBOX and FEATURE environments, and
        // only when the module reports itself enabled for this context.
        if (Clazz.isDependency("com.dalrevex.lib.TTAdSdk.TTAdSdkAPI")) {
            boolean enableTTSdkSwitch = TTAdSdkAPI.getInstance().enable(app.getApplicationContext());
            if (enableTTSdkSwitch) {
                if (unionEnv == UnionEnv.SANDBOX || unionEnv == UnionEnv.FEATURE) {
                    isDebug = true;
                }
                TTAdSdkAPI.getInstance().init(app, isDebug);
            }
        }
    }

    /**
     * Call from the game's first Activity after initApplication. A missing network only shows a
     * toast. Init still proceeds, and the outcome reaches dispatchCallback later through UnionApi
     * or the xingyou branch of doPermissions.
     */
    @Override
    public void initActivity(final Activity activity, final Dispatcher<None> dispatchCallback) {
        Logger.print("UnionSDK", "Method - initActivity", activity, dispatchCallback);

        if (!Utils.isNetAvailable(activity)) {
            Utils.toast(activity, "网络不可用，请检查网络");
        }

        doInit(activity, dispatchCallback);
    }

    /**
     * 检查配置接口是否初始化成功
     */
    private void doInit(final Activity activity, final Dispatcher<None> dispatchCallback) {
        // Polls ConfigStorage every 250 ms until a Cfg appears or the retry budget runs out. For
        // example, with the counter at 0 and no Cfg, calls 1 to 16 each post a retry. Call 17
        // pushes the counter to 17, which is over 16, and continues after about 4000 ms with
        // whatever getCfg returns, possibly null.
        Logger.print("UnionSDK", "Method - doInit", activity, dispatchCallback);

        curRetryTimes++;
        // Past the limit, the Cfg may still be null. In that case the agreement step is skipped
        // and doPermissions requests no phone permission.
        if (curRetryTimes > maxRetryTimes) {
            Log.d(TAG, "getCfg=null,curRetryTimes>maxRetryTimes");
            doPermissions(activity, ConfigStorage.getCfg(), dispatchCallback);
        } else {
            final Cfg cfg = ConfigStorage.getCfg();
            if (cfg != null) {
                //判断是否需要显示隐私协议 0:不显示 1:显示
                if (cfg.getIsShowPrivacy() == 0) {
                    // A value of 0 skips the agreement dialog. Any other value shows it.
                    doPermissions(activity, cfg, dispatchCallback);
                } else {
                    // The dialog must be built on the UI thread, and doInit can run from a Handler
                    // callback, so the hop is explicit.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertUserAgreement(activity, cfg, dispatchCallback);
                        }
                    });
                }
            } else {
                Log.d(TAG, "getCfg=null,curRetryTimes=" + curRetryTimes);
                // new Handler() binds to the current thread's Looper. doInit must therefore first
                // run on a thread that has one, normally the main thread, and the retries then
                // stay on it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doInit(activity, dispatchCallback);
                    }
                }, 250);
            }
        }
    }

    /**
     * 游戏服务条款弹窗
     */
    private void alertUserAgreement(final Activity activity, final Cfg cfg, final Dispatcher<None> dispatchCallback) {
        // Shows the terms page from cfg.getAgreementTermsUrl at most until the user accepts once.
        // Acceptance continues into doPermissions. Refusal notifies the UnionListener and kills
        // the process, so init never completes.
        Logger.print("UnionSDK", "Method - alertUserAgreement", activity, cfg, dispatchCallback);

        final SharedPreferences sp = activity.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        // A stored true means the user accepted on an earlier launch, and the dialog is skipped
        // entirely.
        final boolean status = sp.getBoolean("userAgreementResult", false);
        if (status) {
            doPermissions(activity, cfg, dispatchCallback);
            return;
        }
        // The false argument is passed to AgreementWebViewDialog alongside the accept and refuse
        // labels.
        final AgreementWebViewDialog agreementWebViewDialog = new AgreementWebViewDialog(activity, cfg.getAgreementTermsUrl(),
                "同意", "不同意", false, new AgreementWebViewDialog.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                // Init continues before the acceptance is saved. apply writes asynchronously, so
                // the flag may reach disk slightly after doPermissions starts.
                doPermissions(activity, cfg, dispatchCallback);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("userAgreementResult", true);
                editor.apply();
            }

            @Override
            public void clickNegative() {
                // The listener is the one stored by setUnionListener. If none was set, the process
                // is killed without notifying the game.
                UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
                if (unionListener != null) {
                    unionListener.exitGame();
                }
                // Killing the process ends the app outright, so dispatchCallback is never called
                // on this path.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // The 250 ms delay gives the activity time to finish setting up before the dialog window
        // is attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                agreementWebViewDialog.show();
            }
        }, 250);
    }

    /**
     * doPermissions
     */
    private void doPermissions(final Activity activity, Cfg cfg, final Dispatcher<None> dispatchCallback) {
        // Chooses how permissions are handled based on the platform string from UnionApi, then
        // always ends in doInitActivity. Only the default branch passes a permissions array, and
        // that array decides whether a permission result is forwarded to the plugin dispatcher.
        Logger.print("UnionSDK", "Method - doPermissions", activity, cfg, dispatchCallback);

        String platform = getInstance().getPlatform(activity);
        // For these three platform names, no permission is requested and doInitActivity runs right
        // away with null permissions.
        if ((platform.equals("XiaoMi")) || platform.equals("shark") || platform.equals("mmy")) {
            //小米的先不处理申请权限，但是需要回调
            doInitActivity(activity, dispatchCallback, null);
        } else if (platform.equals("xingyou")) {
            // For xingyou, UnionApi.initActivity is called here with an internal callback, and
            // doInitActivity skips its own UnionApi.initActivity call for this platform.
            // UnionApi.initActivity thus runs once on either path.
            UnionApi.getInstance().initActivity(activity, new DispatcherCallback<None>() {
                @Override
                public void onSuccess(String msg, None data) {
                    // doInitActivity runs first in every outcome. dispatchCallback then gets a
                    // fixed message, with code -1 on failure or error, instead of UnionApi's own
                    // code and message.
                    doInitActivity(activity, dispatchCallback, null);
                    DispatcherManager.getInstance().onSuccess(dispatchCallback, "初始化成功", null);
                }

                @Override
                public void onFailure(int code, String msg) {
                    doInitActivity(activity, dispatchCallback, null);
                    DispatcherManager.getInstance().onFailure(dispatchCallback, -1, "初始化失败");
                }

                @Override
                public void onError(Exception e) {
                    doInitActivity(activity, dispatchCallback, null);
                    DispatcherManager.getInstance().onFailure(dispatchCallback, -1, "初始化失败");
                }
            });
        } else {
            List<String> list = new ArrayList<>();
            // The phone-state permission is the only one that can be requested, and only when the
            // Cfg asks for it with the value 1. Otherwise the array is empty.
            if (cfg != null && cfg.getIsGetPhonePermission() == 1) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            final String[] permissions = list.toArray(new String[0]);

            final SharedPreferences sp = activity.getSharedPreferences("selectedPermissions", Context.MODE_PRIVATE);
            // Once any answer to the permission prompt has been stored, later launches never
            // prompt again, even if the permission was denied.
            boolean status = sp.getBoolean("selectedPermissionsResult", false);
            //Android 6.0 以上判断权限是否授权
            if (!status && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !UnionPermissions.isHasPermission(activity, permissions)) {
                //请求多个权限
                UnionPermissions.with(activity).permission(permissions).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        // With every permission granted, init continues and the prompt is recorded
                        // as answered.
                        if (all) {
                            Log.d(TAG, "GetPermissions hasPermission");
                            doInitActivity(activity, dispatchCallback, permissions);
                            saveSelectedPermissionsResult(sp);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // A denial still continues init, so the SDK runs without the phone
                        // permission. The answer is stored so the prompt is not repeated.
                        Log.d(TAG, "GetPermissions noPermission");
                        doInitActivity(activity, dispatchCallback, permissions);
                        saveSelectedPermissionsResult(sp);
                    }
                });
            } else {
                // Reached below Android M, when the prompt was answered before, or when the
                // permissions are already held. The array is still passed on, so current grant
                // states are forwarded.
                Log.d(TAG, "hasPermission");
                doInitActivity(activity, dispatchCallback, permissions);
            }
        }
    }

    /**
     * Marks the permission prompt as answered in the given preferences, which doPermissions opens
     * as selectedPermissions. Writing is asynchronous through apply.
     */
    public void saveSelectedPermissionsResult(SharedPreferences sp) {
        Logger.print("UnionSDK", "Method - saveSelectedPermissionsResult", sp);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("selectedPermissionsResult", true);
        editor.apply();
    }

    /**
     * doInitActivity
     */
    private void doInitActivity(final Activity activity, final Dispatcher<None> dispatchCallback, final String[] permissions) {
        // Finishes activity start-up. It refreshes Device, starts the plugin dispatcher and
        // UnionApi, schedules the installed-apps upload after 2000 ms, starts the enabled ad
        // modules, forwards permission states to the plugin dispatcher, and starts network
        // diagnosis. NetDiag is stopped again in onDestroy.
        Logger.print("UnionSDK", "Method - doInitActivity", activity, dispatchCallback, permissions);

        Device.reInit(activity);
        PluginManager.getInstance().getCnPluginDispatcher().initActivity(activity);
        // Skipped for xingyou, whose UnionApi.initActivity already ran in doPermissions. Calling
        // it again would start UnionApi twice and call dispatchCallback twice.
        if (!getInstance().getPlatform(activity).equals("xingyou")) {
            UnionApi.getInstance().initActivity(activity, dispatchCallback);
        }
        //手机已安装应用信息
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The upload runs 2000 ms after init on the Handler's thread and holds a reference
                // to the activity until then.
                LogManager.getInstance().uploadInstalls(activity);
            }
        }, 2000);

        //广告
        if (Clazz.isDependency("com.dalrevex.lib.topon.TopOnAPI")) {
            //初始化
            boolean enable = TopOnAPI.getInstance().enable(activity);
            if (enable) {
                // Reads back the string stored as UNION_ENV in initApplication or set in the
                // manifest. A case-insensitive match on sandbox or feature turns on debug mode, so
                // "SANDBOX" and "Sandbox" both qualify.
                String unionEnv = MetaData.getInstance(activity).getValue("UNION_ENV");
                boolean isDebug = unionEnv.equalsIgnoreCase("sandbox") || unionEnv.equalsIgnoreCase("feature");
                TopOnAPI.getInstance().init(activity,isDebug);
            }
        }
        if (permissions != null) {
            // Builds a result that mirrors the current grant state instead of a real callback. For
            // example, permissions [READ_PHONE_STATE] with the permission held gives grantResults
            // [PERMISSION_GRANTED]. An empty array gives an empty result, which is still
            // forwarded.
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = UnionPermissions.isHasPermission(activity, permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            Logger.print("UnionSDK", "Method - doInitActivity", "授权结果回传");
            // Uses the plugin dispatcher's onActivityResult overload that takes permission arrays,
            // with REQUEST_CODE 984.
            PluginManager.getInstance().getCnPluginDispatcher().onActivityResult(activity, REQUEST_CODE, permissions, grantResults);
        }

        //订阅广告平台
        if (Clazz.isDependency("com.dalrevex.lib.topon.TopOnAPI")) {
            boolean enable = TopOnAPI.getInstance().enable(activity);
            if (enable) {
                // The ad positions arrive asynchronously. Automatic ad handling starts only when
                // the success callback delivers them.
                AdStorage.getAdPositions(activity, new DispatcherSuccess<String[]>() {
                    @Override
                    public void onSuccess(String msg, String[] positions) {
                        TopOnAPI.getInstance().AutoAd(activity, positions);
                    }
                });
            }
        }
        if (Clazz.isDependency("com.dalrevex.lib.TTAdSdk.TTAdSdkAPI")) {
            //初始化
            boolean enable = TTAdSdkAPI.getInstance().enable(activity);
            if (enable) {
                // For this ad module, position loading is the only step here. Its init already
                // happened in initApplication.
                TTAdStorage.getAdPositions(activity);
            }
        }
        //网络诊断
        NetDiag.getInstance().initNetDiagnosis(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle savedInstanceState) {
        Logger.print("UnionSDK", "Method - onSaveInstanceState", activity, savedInstanceState);

        // Forwards to UnionApi only. The plugin dispatcher does not receive this event.
        UnionApi.getInstance().onSaveInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Logger.print("UnionSDK", "Method - onWindowFocusChanged", activity, hasFocus);

        UnionApi.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Logger.print("UnionSDK", "Method - onConfigurationChanged", activity, newConfig);

        UnionApi.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Logger.print("UnionSDK", "Method - onRequestPermissionsResult", activity, requestCode, permissions, grantResults);

        // UnionPermissions, which issued the request in doPermissions, gets the result before
        // UnionApi. The host activity must forward its permission results here, or that request's
        // OnPermission callback never fires.
        UnionPermissions.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        UnionApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void quickLogin(Activity activity, final Dispatcher<UnionUser> dispatchCallback) {
        Logger.print("UnionSDK", "Method - quickLogin", activity, dispatchCallback);

        // Wraps the caller's Dispatcher so that each outcome (success, failure, error) goes
        // through DispatcherManager rather than straight to the caller.
        UnionApi.getInstance().quickLogin(activity, new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser data) {
                DispatcherManager.getInstance().onSuccess(dispatchCallback, msg, data);
            }

            @Override
            public void onFailure(int code, String msg) {
                DispatcherManager.getInstance().onFailure(dispatchCallback, code, msg);
            }

            @Override
            public void onError(Exception e) {
                DispatcherManager.getInstance().onError(dispatchCallback, e);
            }
        });
    }

    @Override
    public void pay(Activity activity, UnionPay up, Dispatcher<JsonObject> dispatchCallback) {
        Logger.print("UnionSDK", "Method - pay", activity, up, dispatchCallback);

        // The Dispatcher is passed straight to UnionApi, with the payment result typed as a
        // JsonObject.
        UnionApi.getInstance().pay(activity, up, dispatchCallback);
    }

    @Override
    public void apiConsumeOrders(Activity activity, Dispatcher<None> dispatchCallback) {
        Logger.print("UnionSDK", "Method - apiConsumeOrders", activity, dispatchCallback);

        UnionApi.getInstance().apiConsumeOrders(activity, dispatchCallback);
    }

    @Override
    public void logout(Activity activity, Dispatcher<None> dispatchCallback) {
        Logger.print("UnionSDK", "Method - logout", activity, dispatchCallback);

        // Consumes outstanding orders and then logs out. Both calls receive the same
        // dispatchCallback.
        UnionApi.getInstance().apiConsumeOrders(activity, dispatchCallback);
        UnionApi.getInstance().logout(activity, dispatchCallback);
    }

    @Override
    public void exitGame(Activity activity, Dispatcher<None> dispatchCallback) {
        Logger.print("UnionSDK", "Method - exitGame", activity, dispatchCallback);

        // As with logout, orders are consumed first, then UnionApi runs the exit flow. Both calls
        // get the same callback.
        UnionApi.getInstance().apiConsumeOrders(activity, dispatchCallback);
        UnionApi.getInstance().exitGame(activity, dispatchCallback);
    }

    @Override
    public void gameRole(Activity activity, UnionRole unionRole, HashMap<String, String> param) {
        Logger.print("UnionSDK", "Method - gameRole", activity, unionRole, param);

        // Role data goes to UnionApi, then the plugin dispatcher, then the ad module when enabled.
        // Push registration IDs are reported only for the enter-game role type.
        UnionApi.getInstance().gameRole(activity, unionRole, param);
        PluginManager.getInstance().getCnPluginDispatcher().submitGameRole(activity, unionRole);
        if (Clazz.isDependency("com.dalrevex.lib.topon.TopOnAPI")) {
            boolean enable = TopOnAPI.getInstance().enable(activity);
            if (enable) {
                TopOnAPI.getInstance().setRole(unionRole);
            }
        }
        // 判断是否是 进入游戏可以上传推送的时机
        if (unionRole != null && unionRole.getUnionEnterType() == UnionRole.TYPE_ENTER_GAME) {
            // On entering the game, each push module that is present reports its registration ID
            // with its own fixed channel number: 3, 5 or 8.
            Log.d(TAG, "report:TYPE_ENTER_GAME");
            if (Clazz.isDependency("com.dalrevex.lib.jpush.JPushAPI")) {
                boolean enable = JPushAPI.getInstance().enable(activity);
                if (enable) {
                    reportRegistrationID(activity, JPushAPI.getInstance().getRegistrationID(activity), 3, unionRole);
                    Log.d(TAG, "reportRegistrationID:JPUSH");
                }
            }
            // Unlike the other two push modules, this one is reported whenever the dependency is
            // present, without an enable check.
            if (Clazz.isDependency("com.dalrevex.lib.tpns.TPNSAPI")) {
                // 上报角色/玩家信息给TPNS
                reportRegistrationID(activity, TPNSAPI.getInstance().getRegistrationID(activity), 5, unionRole);
                Log.d(TAG, "reportRegistrationID:TPNS");
            }
            if (Clazz.isDependency("com.dalrevex.lib.alicloudpush.AliCloudPushAPI")) {
                boolean enable = AliCloudPushAPI.getInstance().enable(activity);
                if (enable) {
                    Log.d(TAG, "reportRegistrationID:AliCloudPush");
                    reportRegistrationID(activity, AliCloudPushAPI.getInstance().getRegistrationID(activity), 8, unionRole);
                }
            }
        }
    }

    /**
     * 上报RegistrationID给服务器
     */
    private void reportRegistrationID(Activity activity, String pId, int pPushChannel, UnionRole unionRole) {
        // Sends the push registration ID with the stored user's ID and the role's role and server
        // IDs. It does nothing when no authorised user is stored. The caller ensures unionRole is
        // not null.
        Logger.print("UnionSDK", "Method - reportRegistrationID", activity, pId, pPushChannel, unionRole);

        UnionUser unionUser = AccessUserStorage.getAuthUser(activity);
        if (unionUser != null) {
            // Only a success callback is supplied, and success is just logged. No result reaches
            // the game.
            UnionHttpApi.reportRegistrationID(activity, unionUser.getUserId(), pId, pPushChannel, unionRole.getUnionRoleId(), unionRole.getUnionServerId(), new DispatcherSuccess<None>() {
                @Override
                public void onSuccess(String msg, None data) {
                    Log.d(TAG, "reportRegistrationID success");
                }
            });
        }
    }


    @Override
    public void trackEvent(Context context, String value) {
        Logger.print("UnionSDK", "Method - trackEvent", context, value);

        // The plugin dispatcher receives the event before UnionApi.
        PluginManager.getInstance().getCnPluginDispatcher().trackEvent(context, value);
        UnionApi.getInstance().trackEvent(context, value);
    }

    @Override
    public void trackEvent(Context context, String value, HashMap<String, String> map) {
        Logger.print("UnionSDK", "Method - trackEvent", context, value, map);

        // Same order as the single-value form, with the extra key-value map passed unchanged to
        // both.
        PluginManager.getInstance().getCnPluginDispatcher().trackEvent(context, value, map);
        UnionApi.getInstance().trackEvent(context, value, map);
    }

    @Override
    public void showChangeAccount(Activity activity, Dispatcher<UnionUser> dispatchCallback) {
        Logger.print("UnionSDK", "Method - showChangeAccount", activity, dispatchCallback);

        UnionApi.getInstance().showChangeAccount(activity, dispatchCallback);
    }

    @Override
    public void showPlayMustRealNameAuth(Activity activity, final Dispatcher<UnionUser> dispatchCallback) {
        Logger.print("UnionSDK", "Method - showPlayMustRealNameAuth", activity, dispatchCallback);

        UnionApi.getInstance().showPlayMustRealNameAuth(activity, dispatchCallback);
    }

    @Override
    public void showFloatWindow(Activity activity) {
        Logger.print("UnionSDK", "Method - showFloatWindow", activity);

        UnionApi.getInstance().showFloatWindow(activity);
    }

    @Override
    public void dismissFloatWindow(Activity activity) {
        Logger.print("UnionSDK", "Method - dismissFloatWindow", activity);

        UnionApi.getInstance().dismissFloatWindow(activity);
    }

    @Override
    public void showCs(Activity activity, UnionRole unionRole) {
        Logger.print("UnionSDK", "Method - showCs", activity, unionRole);

        UnionApi.getInstance().showCs(activity, unionRole);
    }

    @Override
    public void showBBS(Activity activity) {
        Logger.print("UnionSDK", "Method - showBBS", activity);

        UnionApi.getInstance().showBBS(activity);
    }

    @Override
    public void share(Activity activity, Map<String, Object> param) {
        Logger.print("UnionSDK", "Method - share", activity, param);

        UnionApi.getInstance().share(activity, param);
    }

    @Override
    public void setUnionListener(UnionListener listener) {
        Logger.print("UnionSDK", "Method - setUnionListener", listener);

        // The listener is stored in two places. DispatcherManager is where the agreement dialog's
        // refuse button reads it back, so set it before initActivity for the exit notification to
        // reach the game.
        DispatcherManager.getInstance().setUnionListener(listener);
        UnionApi.getInstance().setUnionListener(listener);
    }

    @Override
    public void showUserCenter(Activity activity, UnionRole unionRole) {
        Logger.print("UnionSDK", "Method - showUserCenter", activity, unionRole);

        UnionApi.getInstance().showUserCenter(activity, unionRole);
    }

    @Override
    public void getUserInfo(Activity activity, Dispatcher<UserInfo> dispatchCallback) {
        Logger.print("UnionSDK", "Method - getUserInfo", activity, dispatchCallback);

        UnionApi.getInstance().getUserInfo(activity, dispatchCallback);
    }

    @Override
    public void sendSms(Activity activity, String phone, Dispatcher<None> dispatchCallback) {
        Logger.print("UnionSDK", "Method - sendSms", activity, phone, dispatchCallback);

        UnionApi.getInstance().sendSms(activity, phone, dispatchCallback);
    }

    @Override
    public void bindPhone(Activity activity, String phone, String code, Dispatcher<UnionUser> dispatchCallback) {
        Logger.print("UnionSDK", "Method - bindPhone", activity, phone, code, dispatchCallback);

        UnionApi.getInstance().bindPhone(activity, phone, code, dispatchCallback);
    }

    @Override
    public String getPlatform(Context context) {
        Logger.print("UnionSDK", "Method - getPlatform", context);

        // The platform string drives the branches in doPermissions and doInitActivity, so its
        // value decides how init proceeds.
        return UnionApi.getInstance().getPlatform(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Logger.print("UnionSDK", "Method - onCreate", activity, savedInstanceState);

        UnionApi.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        Logger.print("UnionSDK", "Method - onStart", activity);

        UnionApi.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Logger.print("UnionSDK", "Method - onStart", activity);

        // The plugin dispatcher is notified before UnionApi, and onPause below keeps the same
        // order.
        PluginManager.getInstance().getCnPluginDispatcher().onResume(activity);
        UnionApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Logger.print("UnionSDK", "Method - onPause", activity);

        PluginManager.getInstance().getCnPluginDispatcher().onPause(activity);
        UnionApi.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Logger.print("UnionSDK", "Method - onStop(", activity);

        UnionApi.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.print("UnionSDK", "Method - onRestart", activity);

        UnionApi.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.print("UnionSDK", "Method - onDestroy", activity);

        // Restores the full retry budget of 16 attempts for the next initActivity and stops the
        // network diagnosis started in doInitActivity.
        curRetryTimes = 0;
        maxRetryTimes = 16;
        NetDiag.getInstance().stopNetDiagnosis();
        PluginManager.getInstance().getCnPluginDispatcher().onDestroy(activity);
        UnionApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Logger.print("UnionSDK", "Method - onNewIntent", activity, intent);

        UnionApi.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        Logger.print("UnionSDK", "Method - onBackPressed", activity);

        UnionApi.getInstance().onBackPressed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.print("UnionSDK", "Method - onActivityResult", activity, requestCode, resultCode, data);

        // Uses the plugin dispatcher's result-code and Intent overload, unlike the
        // permission-array overload used in doInitActivity.
        PluginManager.getInstance().getCnPluginDispatcher().onActivityResult(activity, requestCode, resultCode, data);
        UnionApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        Logger.print("UnionSDK", "Method - onKeyDown", activity, keyCode, event);

        // Returns UnionApi's answer unchanged, so a true result can stop further key handling in
        // the host activity.
        return UnionApi.getInstance().onKeyDown(activity, keyCode, event);
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        Logger.print("UnionSDK", "Method - onTopResumedActivityChanged", isTopResumedActivity);

        UnionApi.getInstance().onTopResumedActivityChanged(isTopResumedActivity);
    }

    @Override
    public Resources getResources(Resources resources) {
        Logger.print("UnionSDK", "Method - getResources", resources);

        // Returns whatever Resources UnionApi provides for the given object, which may differ from
        // the one passed in.
        return UnionApi.getInstance().getResources(resources);
    }

    // 加载广告
    @Override
    public void loadAd(final Activity activity, final String identify, UnionRole role, final AdLoadListener adListener) {
        // Every enabled ad module gets the load request, and UnionApi always gets it last. With
        // both modules enabled, the same identify is loaded three times, and the listener may be
        // called by each.
        Logger.print("UnionSDK", "Method - loadAd", activity, identify, role, adListener);

        if (Clazz.isDependency("com.dalrevex.lib.topon.TopOnAPI")) {
            boolean enable = TopOnAPI.getInstance().enable(activity);
            if (enable) {
                TopOnAPI.getInstance().loadAd(activity, identify, role, adListener);
            }
        }

        if (Clazz.isDependency("com.dalrevex.lib.TTAdSdk.TTAdSdkAPI")) {
            boolean enable = TTAdSdkAPI.getInstance().enable(activity);
            if (enable) {
                TTAdSdkAPI.getInstance().loadAd(activity, identify, role, adListener);
            }
        }
        UnionApi.getInstance().loadAd(activity, identify, role, adListener);
    }

    // 显示广告
    @Override
    public void showAd(final Activity activity, String identify, UnionRole role, AdDisplayListener adDisplayListener) {
        // Same fan-out as loadAd. Each enabled module is asked to show, and UnionApi is always
        // called last with the same listener.
        Logger.print("UnionSDK", "Method - showAd", activity, identify, role, adDisplayListener);

        if (Clazz.isDependency("com.dalrevex.lib.topon.TopOnAPI")) {
            boolean enable = TopOnAPI.getInstance().enable(activity);
            if (enable) {
                TopOnAPI.getInstance().showAd(activity, identify, role, adDisplayListener);
            }
        }
        if (Clazz.isDependency("com.dalrevex.lib.TTAdSdk.TTAdSdkAPI")) {
            boolean enable = TTAdSdkAPI.getInstance().enable(activity);
            if (enable) {
                TTAdSdkAPI.getInstance().showAd(activity, identify, role, adDisplayListener);
            }
        }
        UnionApi.getInstance().showAd(activity, identify, role, adDisplayListener);
    }

    // 自动显示广告
    @Override
    public void loadAdToShow(final Activity activity, String identify, UnionRole role, AdDisplayListener adDisplayListener) {
        // Same fan-out as loadAd and showAd, combining load and display in one request.
        Logger.print("UnionSDK", "Method - loadAdToShow", activity, identify, role, adDisplayListener);

        if (Clazz.isDependency("com.dalrevex.lib.topon.TopOnAPI")) {
            boolean enable = TopOnAPI.getInstance().enable(activity);
            if (enable) {
                TopOnAPI.getInstance().loadAdToShow(activity, identify, role, adDisplayListener);
            }
        }
        if (Clazz.isDependency("com.dalrevex.lib.TTAdSdk.TTAdSdkAPI")) {
            boolean enable = TTAdSdkAPI.getInstance().enable(activity);
            if (enable) {
                TTAdSdkAPI.getInstance().loadAdToShow(activity, identify, role, adDisplayListener);
            }
        }
        UnionApi.getInstance().loadAdToShow(activity, identify, role, adDisplayListener);
    }

    @Override
    public void loadAdToShow(final Activity activity, String params, AdDisplayListener adDisplayListener) {
        // Parses a JSON string into a role plus an identify key and then calls the four-argument
        // form. A missing key becomes the text "null", because null + "" gives "null". For
        // example, params without serverName yields a role server name of "null".
        Logger.print("UnionSDK", "Method - loadAdToShow", activity, params, adDisplayListener);
        try {
            // UnionApi receives the raw params string before any parsing, so it gets the call even
            // if parsing then fails.
            UnionApi.getInstance().loadAdToShow(activity, params, adDisplayListener);
            Map map = GsonUtils.parseToHashMap(params);
            UnionRole role = new UnionRole();
            role.setUnionServerId(map.get("serverId") + "");
            role.setUnionServerName(map.get("serverName") + "");
            role.setUnionRoleId(map.get("roleId") + "");
            role.setUnionRoleName(map.get("roleName") + "");
            loadAdToShow(activity, map.get("identify") + "", role, adDisplayListener);
        } catch (Exception e) {
            // A parse failure is only logged. The listener is not notified.
            Log.e(TAG, "loadAdToShow Exception: " + e);
        }

    }

    @Override
    public boolean isAdReady(final Activity activity, String identify) {
        // Returns the first enabled module's answer. TopOn takes precedence, the second module is
        // asked only when TopOn is absent or disabled, and false is returned when neither is
        // available. UnionApi is not consulted.
        Logger.print("UnionSDK", "Method - loadAdToShow", activity, identify);

        if (Clazz.isDependency("com.dalrevex.lib.topon.TopOnAPI")) {
            boolean enable = TopOnAPI.getInstance().enable(activity);
            if (enable) {
                return TopOnAPI.getInstance().isAdReady(activity, identify);
            }
        }
        if (Clazz.isDependency("com.dalrevex.lib.TTAdSdk.TTAdSdkAPI")) {
            boolean enable = TTAdSdkAPI.getInstance().enable(activity);
            if (enable) {
                return TTAdSdkAPI.getInstance().isAdReady(activity, identify);
            }
        }
        return false;
    }

    @Override
    public void frozenAccount(Context context, String openId, Dispatcher<None> dispatchCallback) {
        Logger.print("UnionSDK", "Method - frozenAccount", context, openId, dispatchCallback);

        // Forwards the account-freeze request for the given openId to UnionApi, which reports
        // through dispatchCallback.
        UnionApi.getInstance().frozenAccount(context, openId, dispatchCallback);
    }

    @Override
    public void openUrl(Activity activity, String url, UnionRole role) {
        Logger.print("UnionSDK", "Method - openUrl", activity, url, role);

        UnionApi.getInstance().openUrl(activity, url, role);
    }

    @Override
    public String getSystemInfo(Context context, String key) {
        Logger.print("UnionSDK", "Method - getSystemInfo", context, key);

        // Returns UnionApi's value for the key unchanged. getSdkInfo below does the same for SDK
        // values.
        return UnionApi.getInstance().getSystemInfo(context, key);
    }

    @Override
    public String getSdkInfo(Context context, String key) {
        Logger.print("UnionSDK", "Method - getSdkInfo", context, key);

        return UnionApi.getInstance().getSdkInfo(context, key);
    }

    @Override
    public void gameLog(Activity activity, String level) {
        Logger.print("UnionSDK", "Method - gameLog", activity, level);

        // Passes the level string through to UnionApi unchanged.
        UnionApi.getInstance().gameLog(activity, level);
    }
}
