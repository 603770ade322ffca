/*
 * Groups three kinds of calls: setup of the application, activity and user id; tracking of custom
 * events, registration, login, order creation, revenue and game roles; and forwarding of activity
 * callbacks. Implementations override only the calls their plugins use. PluginManager holds one
 * instance and starts with an empty anonymous implementation.
 */
package com.dalrevex.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dalrevex.bean.QueryOrderByMedia;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;

import java.util.HashMap;

/**
 * Lifecycle and tracking calls handed to the attribution plugins. Every call does nothing unless
 * the implementation takes it, so a bare instance is the dispatcher of a build without plugins.
 */
public interface CnPluginDispatcher {

    default void initApplication(Application application, UnionEnv unionEnv, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks) {
    }

    default void initActivity(Activity activity) {
    }

    default void setUniqueId(Activity activity, String userId) {
    }

    default void trackEvent(Context context, String eventName) {
    }

    default void trackEvent(Context context, String eventName, HashMap<String, String> extra) {
    }

    default void trackRegisterEvent(Context context, UnionUser unionUser) {
    }

    default void trackLoginEvent(Context context, UnionUser unionUser) {
    }

    default void trackCreateOrderEvent(Context context, String skuId, String skuDesc, String payWay) {
    }

    default void trackRevenueEvent(Context context, QueryOrderByMedia orderInfo, HashMap<String, String> extra) {
    }

    default void submitGameRole(Context context, UnionRole unionRole) {
    }

    default void onResume(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    /**
     * Takes requestCode, permissions and grantResults, the arguments of a permission result. Java
     * picks between the two onActivityResult overloads by argument types, so a Context with a
     * String[] chooses this one.
     */
    default void onActivityResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
