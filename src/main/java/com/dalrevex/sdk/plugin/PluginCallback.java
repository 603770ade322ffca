/*
 * Sends SDK lifecycle and analytics calls on to whichever media attribution and push plugins are
 * bundled and switched on. Each enable helper first passes the plugin's class name to
 * Clazz.isDependency and, because of &&, calls that plugin's own enable(context) only when that
 * returns true. Most methods run an else-if chain in the order ByteDance, GDT, Baidu, KuaiShou,
 * Gism, Tracking, so the first enabled plugin takes the call and the later ones get nothing. Push
 * libraries are checked outside that chain, and initActivity also records the chosen media
 * platform name on UnionApi.
 */
package com.dalrevex.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.bean.QueryOrderByMedia;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.lib.alicloudpush.AliCloudPushAPI;
import com.dalrevex.lib.jpush.JPushAPI;
import com.dalrevex.lib.tpns.TPNSAPI;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;
import com.dalrevex.plugin.CnPluginDispatcher;
import com.dalrevex.plugin.baidu.UnionBaidu;
import com.dalrevex.plugin.bytedance.UnionByteDance;
import com.dalrevex.plugin.gdt.UnionGDT;
import com.dalrevex.plugin.gism.UnionGism;
import com.dalrevex.plugin.kuaishou.UnionKuaiShou;
import com.dalrevex.plugin.oaid.UnionOAID;
import com.dalrevex.plugin.tracking.UnionTracking;
import com.dalrevex.sdk.UnionApi;

import java.util.HashMap;

public class PluginCallback implements CnPluginDispatcher {

    /**
     * Every log line in this class uses this tag, including those for register, login, order,
     * revenue and role events.
     */
    private static final String TAG = "trackEvent";

    @Override
    public void initApplication(Application application, UnionEnv unionEnv, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks) {
        Context context = application.getApplicationContext();
        if (enableOAID()) {
            UnionOAID.init(context);
        }
        if (enableByteDance(context)) {
            UnionByteDance.initApplication();
        } else if (enableGDT(context)) {
            UnionGDT.init(context);
        } else if (enableBaidu(context)) {
            UnionBaidu.init(context, unionEnv == UnionEnv.SANDBOX || unionEnv == UnionEnv.FEATURE);
        } else {
            // A Baidu plugin that is present but switched off only sets up OAID, and the chain
            // goes on to Gism and Tracking as initActivity's does.
            if (implementBaidu()) {
                UnionBaidu.initOAID(context);
            }
            if (enableGism(context)) {
                UnionGism.init(application, unionEnv == UnionEnv.SANDBOX || unionEnv == UnionEnv.FEATURE);
            } else if (enableTracking(context)) {
                UnionTracking.init(application, unionEnv == UnionEnv.SANDBOX || unionEnv == UnionEnv.FEATURE);
            }
        }

        if (enableAliCloudPush(application)) {
            // Here the flag comes from matching the enum's name, ignoring case, against "sandbox"
            // and "feature", rather than comparing enum values as above.
            boolean isSandBox = unionEnv.name().equalsIgnoreCase("sandbox")
                    || unionEnv.name().equalsIgnoreCase("feature");
            AliCloudPushAPI.getInstance().init(application, isSandBox);
        }
    }

    @Override
    public void initActivity(Activity activity) {
        // The environment is read from the UNION_ENV metadata value rather than from UnionEnv;
        // e.g. "Feature" gives isSandBox true, while "production" gives false.
        String env = MetaData.getInstance(activity).getValue("UNION_ENV");
        boolean isSandBox = env.equalsIgnoreCase("sandbox") || env.equalsIgnoreCase("feature");
        if (enableByteDance(activity)) {
            UnionByteDance.init(activity, isSandBox);
            UnionApi.getInstance().setMediaPlatform("toutiao");
        } else if (enableGDT(activity)) {
            UnionGDT.init(activity);
            UnionApi.getInstance().setMediaPlatform("gdt");
        } else if (enableBaidu(activity)) {
            UnionApi.getInstance().setMediaPlatform("baidu");
        } else if (enableKuaiShou(activity)) {
            UnionKuaiShou.init(activity, isSandBox);
            UnionApi.getInstance().setMediaPlatform("kuaishou");
        } else if (enableGism(activity)) {
            UnionGism.onAppActive(activity);
            UnionApi.getInstance().setMediaPlatform("uc");
        } else if (enableTracking(activity)) {
            UnionApi.getInstance().setMediaPlatform("cloud");
        }
        // JPush and TPNS sit outside the media chain, so they start alongside whichever media
        // plugin was picked.
        if (enableJPush(activity)) {
            JPushAPI.getInstance().init(activity, isSandBox);
        }
        if (enableTPNS()) {
            TPNSAPI.getInstance().init(activity, isSandBox);
        }
    }

    @Override
    public void setUniqueId(Activity activity, String userId) {
        // Only ByteDance and GDT take a user id; with any other media plugin active the id is
        // dropped.
        if (enableByteDance(activity)) {
            UnionByteDance.setUniqueId(userId);
        } else if (enableGDT(activity)) {
            UnionGDT.setUniqueId(userId);
        }
    }

    @Override
    public void trackEvent(Context activity, String eventName) {
        // Passes an empty map so the three-argument overload can run; ByteDance is not given
        // extra, and only GDT receives it.
        trackEvent(activity, eventName, new HashMap<String, String>(1));
    }

    @Override
    public void trackEvent(Context activity, String eventName, HashMap<String, String> extra) {
        Log.d(TAG, eventName);
        if (enableByteDance(activity)) {
            UnionByteDance.trackEvent(activity, eventName);
        } else if (enableGDT(activity)) {
            UnionGDT.trackEvent(activity, eventName, extra);
        }
    }

    @Override
    public void trackRegisterEvent(Context context, UnionUser unionUser) {
        Log.d(TAG, "trackRegisterEvent");
        if (enableByteDance(context)) {
            // Every media plugin in the chain records a registration: ByteDance, GDT and Gism
            // receive the user type, Tracking the user id, and Baidu and KuaiShou neither.
            UnionByteDance.trackRegisterEvent(context, unionUser.getUserType());
        } else if (enableGDT(context)) {
            UnionGDT.trackRegisterEvent(context, unionUser.getUserType());
        } else if (enableBaidu(context)) {
            UnionBaidu.trackRegisterEvent(context);
        } else if (enableKuaiShou(context)) {
            UnionKuaiShou.trackRegisterEvent(context);
        } else if (enableGism(context)) {
            UnionGism.trackRegisterEvent(context, unionUser.getUserType());
        } else if (enableTracking(context)) {
            UnionTracking.trackRegisterWithAccountIDEvent(context, unionUser.getUserId());
        }
    }

    @Override
    public void trackLoginEvent(Context context, UnionUser unionUser) {
        Log.d(TAG, "trackLoginEvent");
        // Login goes only to Tracking and not through the chain, so Tracking gets it even when
        // ByteDance or GDT is also enabled.
        if (enableTracking(context)) {
            UnionTracking.trackLoginEvent(context, unionUser.getUserId());
        }
    }

    @Override
    public void trackCreateOrderEvent(Context context, String skuId, String skuDesc, String payWay) {
        Log.d(TAG, "trackCreateOrderEvent");
        // As with login, order creation reaches Tracking whichever media plugin handles the other
        // events.
        if (enableTracking(context)) {
            UnionTracking.trackCreateOrderEvent(context, skuId, skuDesc, payWay);
        }
    }

    @Override
    public void trackRevenueEvent(Context context, QueryOrderByMedia orderInfo, HashMap<String, String> extra) {
        Log.d(TAG, "trackRevenueEvent");
        if (enableByteDance(context)) {
            // Each plugin gets a different slice of the order: ByteDance gets SKU, description,
            // pay way, amount and currency; GDT gets amount and description; Baidu and KuaiShou
            // only the amount; Tracking alone gets the order id.
            UnionByteDance.trackRevenueEvent(context,
                    orderInfo.getSkuId(),
                    orderInfo.getSkuDesc(),
                    orderInfo.getPayWay(),
                    orderInfo.getAmount(),
                    orderInfo.getCurrency());
        } else if (enableGDT(context)) {
            UnionGDT.trackRevenueEvent(context,
                    orderInfo.getAmount(),
                    orderInfo.getSkuDesc());
        } else if (enableBaidu(context)) {
            UnionBaidu.trackRevenueEvent(context, orderInfo.getAmount());
        } else if (enableKuaiShou(context)) {
            UnionKuaiShou.trackRevenueEvent(context, orderInfo.getAmount());
        } else if (enableGism(context)) {
            UnionGism.trackRevenueEvent(context,
                    orderInfo.getAmount(),
                    orderInfo.getSkuDesc(),
                    orderInfo.getPayWay(),
                    orderInfo.getCurrency());
        } else if (enableTracking(context)) {
            UnionTracking.trackRevenueEvent(context,
                    orderInfo.getOrderId(),
                    orderInfo.getPayWay(),
                    orderInfo.getCurrency(),
                    orderInfo.getAmount());
        }
    }

    @Override
    public void submitGameRole(Context context, UnionRole unionRole) {
        Log.d(TAG, "submitGameRole");
        // A null role returns after logging, before any plugin is asked; Tracking is not in this
        // chain, so with only Tracking enabled no role event is sent.
        if (unionRole == null) {
            return;
        }
        if (enableByteDance(context)) {
            // ByteDance records the role id, GDT and KuaiShou record the role name, and Baidu and
            // Gism get no role field at all.
            UnionByteDance.trackCreateRoleEvent(context, unionRole.getUnionRoleId());
        } else if (enableGDT(context)) {
            UnionGDT.trackCreateRoleEvent(context, unionRole.getUnionRoleName());
        } else if (enableBaidu(context)) {
            UnionBaidu.trackCreateRoleEvent(context);
        } else if (enableKuaiShou(context)) {
            UnionKuaiShou.trackCreateRoleEvent(context, unionRole.getUnionRoleName());
        } else if (enableGism(context)) {
            UnionGism.trackCreateRoleEvent(context);
        }
    }

    @Override
    public void onResume(Activity context) {
        // Resume goes to GDT or else KuaiShou, whereas pause below goes only to KuaiShou, so GDT
        // gets no pause call.
        if (enableGDT(context)) {
            UnionGDT.onResume(context);
        } else if (enableKuaiShou(context)) {
            UnionKuaiShou.onResume(context);
        }
    }

    @Override
    public void onPause(Activity context) {
        if (enableKuaiShou(context)) {
            UnionKuaiShou.onPause(context);
        }
    }

    @Override
    public void onDestroy(Activity context) {
        // Gism is tested without the ByteDance or GDT checks, so it gets onExit whenever enabled,
        // and Tracking's exit event is sent only when Gism is not enabled.
        if (enableGism(context)) {
            UnionGism.onExit();
        } else if (enableTracking(context)) {
            UnionTracking.trackExitSdkEvent(context);
        }
    }

    private boolean enableByteDance(Context context) {
        return Clazz.isDependency("com.dalrevex.plugin.bytedance.UnionByteDance") &&
                UnionByteDance.enable(context);
    }

    private boolean enableKuaiShou(Context context) {
        return Clazz.isDependency("com.dalrevex.plugin.kuaishou.UnionKuaiShou") &&
                UnionKuaiShou.enable(context);
    }

    private boolean enableGDT(Context context) {
        return Clazz.isDependency("com.dalrevex.plugin.gdt.UnionGDT") &&
                UnionGDT.enable(context);
    }

    private boolean enableBaidu(Context context) {
        return Clazz.isDependency("com.dalrevex.plugin.baidu.UnionBaidu") &&
                UnionBaidu.enable(context);
    }

    /**
     * Checks presence alone, without UnionBaidu.enable, so it is true for a bundled Baidu plugin
     * that is switched off.
     */
    private boolean implementBaidu() {
        return Clazz.isDependency("com.dalrevex.plugin.baidu.UnionBaidu");
    }

    private boolean enableGism(Context context) {
        return Clazz.isDependency("com.dalrevex.plugin.gism.UnionGism") &&
                UnionGism.enable(context);
    }

    private boolean enableTracking(Context context) {
        return Clazz.isDependency("com.dalrevex.plugin.tracking.UnionTracking") &&
                UnionTracking.enable(context);
    }

    private boolean enableJPush(Context context) {
        return Clazz.isDependency("com.dalrevex.lib.jpush.JPushAPI") &&
                JPushAPI.getInstance().enable(context);
    }

    private boolean enableAliCloudPush(Context context) {
        return Clazz.isDependency("com.dalrevex.lib.alicloudpush.AliCloudPushAPI") &&
                AliCloudPushAPI.getInstance().enable(context);
    }

    /**
     * TPNS and OAID count as enabled whenever their class is present, without asking the library's
     * own enable method.
     */
    private boolean enableTPNS() {
        return Clazz.isDependency("com.dalrevex.lib.tpns.TPNSAPI");
    }

    private boolean enableOAID() {
        return Clazz.isDependency("com.dalrevex.plugin.oaid.UnionOAID");
    }

    @Override
    public void onActivityResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to Baidu, and only when it is enabled; no other plugin
        // receives them.
        if (enableBaidu(context)) {
            UnionBaidu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
