/*
 * initApplication takes the application, the environment and the shared lifecycle holder. Account
 * and payment calls report back through a Dispatcher typed by their result: UnionUser for
 * quickLogin, JsonObject for pay, and None for consume, logout and exit. Role and event calls
 * return nothing and take their extra fields as string maps. Events the SDK raises on its own go
 * to the listener passed to setUnionListener.
 */
package com.dalrevex.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.Dispatcher;
import com.dalrevex.open.UnionActivityLifecycleCallbacks;
import com.dalrevex.open.UnionEnv;

import java.util.HashMap;
import java.util.Map;

/**
 * The account, payment, role and event calls of the channel SDK.
 */
public interface Api {

    void initApplication(Application application, UnionEnv unionEnv, UnionActivityLifecycleCallbacks unionActivityLifecycleCallbacks);

    void quickLogin(Activity activity, Dispatcher<UnionUser> dispatcher);

    void pay(Activity activity, UnionPay unionPay, Dispatcher<JsonObject> dispatcher);

    void apiConsumeOrders(Activity activity, Dispatcher<None> dispatcher);

    void logout(Activity activity, Dispatcher<None> dispatcher);

    void exitGame(Activity activity, Dispatcher<None> dispatcher);

    void gameRole(Activity activity, UnionRole unionRole, HashMap<String, String> ext);

    void trackEvent(Context context, String event);

    void trackEvent(Context context, String event, HashMap<String, String> ext);

    void showFloatWindow(Activity activity);

    void dismissFloatWindow(Activity activity);

    void showCs(Activity activity, UnionRole unionRole);

    void share(Activity activity, Map<String, Object> param);

    void setUnionListener(UnionListener unionListener);
}
