/*
 * Declares the contract a platform implementation fulfils for the game: SDK start-up, forwarding
 * of each Activity lifecycle and input event, storage of role and server details, login, logout,
 * exit, payment and the pay list, event data and platform parameters. Asynchronous results go back
 * through Distributor objects typed by payload, such as DoubleUser for login and DoublePayParams
 * for payment, rather than through return values.
 */
package com.lorneno.sdk.base.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorneno.sdk.bean.DoubleUser;
import com.lorneno.sdk.common.interfaces.Distributor;
import com.lorneno.sdk.init.PlatformParamsType;
import com.lorneno.sdk.pay.DoublePayParams;

public interface SDKApi {

    void initSDK(Activity activity, Distributor<String> distributor);

    void onCreate(Activity activity, Bundle bundle);

    void onBackPressed(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * The boolean tells the caller whether the key was consumed; SDKBase returns false.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    /**
     * SDKBase stores these numbers as decimal strings in its DoubleRoleInfo.
     */
    void setRoleInfo(String roleName, String roleId, String profession, int reserved,
                     int gameGoldBalance, int roleLevel, long createTime);

    void setOtherRoleInfo(String gameUnionId, String gameUnionJob, long battleValue, String vipLevel);

    void setAreaInfo(String serverId, String serverName);

    void setRoleLevelUpTime(long levelUpTime);

    void Login(Activity activity, Distributor<DoubleUser> distributor);

    void Logout(Activity activity);

    void ExitGame(Activity activity, boolean is_MGT);

    void getBasePay(Activity activity, DoublePayParams GAMEparams,
                    Distributor<DoublePayParams> distributor);

    void payList(Activity activity, Distributor<String> distributor);

    String getEveData(Activity activity);

    String getPlatformName(Activity activity, PlatformParamsType type);

    /**
     * Has the same shape as Activity.onRequestPermissionsResult;
     * PermissionUtils.handlePermissionResult is the helper that turns such arrays into
     * PermissionCallback calls.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode,
                                    String[] permissions, int[] grantResults);

    String getSdkVersion();

    Context attachBaseContext(Context context);

    void dispatchTouchEvent(Activity activity, MotionEvent ev);
}
