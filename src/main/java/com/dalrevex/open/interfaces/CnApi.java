/*
 * Public contract of the SDK facade, combining Api with the lifecycle hooks so one implementation
 * both serves game calls and receives forwarded Activity callbacks; because CnApi is public, the
 * hooks of the package-private ActivityLifeCycle are reachable through it. Asynchronous operations
 * report through a Dispatcher typed by the result or through ad listeners, while the platform and
 * info queries return strings directly.
 */
package com.dalrevex.open.interfaces;

import android.app.Activity;
import android.content.Context;

import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.bean.UserInfo;
import com.dalrevex.interfaces.AdDisplayListener;
import com.dalrevex.interfaces.AdLoadListener;
import com.dalrevex.interfaces.Dispatcher;

/**
 * @Desc: 联运SDK公开API接口
 */
public interface CnApi extends Api, ActivityLifeCycle {

    /**
     * The outcome arrives through the dispatcher, not as a return value, so callers must wait for
     * it before treating the activity as initialised.
     */
    void initActivity(Activity activity, Dispatcher<None> dispatcher);

    void showChangeAccount(Activity activity, Dispatcher<UnionUser> dispatcher);

    /**
     * Role data is passed in by the caller on each call rather than being held by the interface.
     */
    void openUrl(Activity activity, String url, UnionRole unionRole);

    void showUserCenter(Activity activity, UnionRole unionRole);

    void frozenAccount(Context context, String reason, Dispatcher<None> dispatcher);

    void getUserInfo(Activity activity, Dispatcher<UserInfo> dispatcher);

    void showBBS(Activity activity);

    void showPlayMustRealNameAuth(Activity activity, Dispatcher<UnionUser> dispatcher);

    void bindPhone(Activity activity, String phoneNumber, String code, Dispatcher<UnionUser> dispatcher);

    void sendSms(Activity activity, String phone, Dispatcher<None> dispatcher);

    /**
     * These three lookups are synchronous and need only a Context, not an Activity.
     */
    String getPlatform(Context context);

    String getSystemInfo(Context context, String info);

    String getSdkInfo(Context context, String info);

    void gameLog(Activity activity, String msg);

    /**
     * The second overload differs only by also taking a UnionRole.
     */
    void loadAdToShow(Activity context, String posId, AdDisplayListener adDisplayListener);

    void loadAdToShow(Activity context, String posId, UnionRole unionRole, AdDisplayListener adDisplayListener);

    boolean isAdReady(Activity context, String posId);

    /**
     * Loading and showing take separate calls with separate listener types; isAdReady is the query
     * between them.
     */
    void loadAd(Activity context, String posId, UnionRole unionRole, AdLoadListener listener);

    void showAd(Activity context, String posId, UnionRole unionRole, AdDisplayListener listener);
}
