/*
 * Keeps the login token, the user id and one DoubleRoleInfo, which the role, union, area and
 * level-up setters fill field by field, converting numbers to strings. onCreate must run before
 * any of those setters because it creates the DoubleRoleInfo they write to. Login hands the stored
 * id and token to LorneNoBase and routes only a successful result back to the game. ExitGame asks
 * for confirmation and then ends the whole process.
 */
package com.lorneno.sdk.base.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorneno.sdk.bean.DoubleRoleInfo;
import com.lorneno.sdk.bean.DoubleUser;
import com.lorneno.sdk.common.interfaces.Distributor;
import com.lorneno.sdk.common.interfaces.DistributorCallBack;
import com.lorneno.sdk.common.interfaces.DistributorManager;
import com.lorneno.sdk.common.utils.ResourceUtils;
import com.lorneno.sdk.game.LorneNoBase;
import com.lorneno.sdk.http.DoubleHttpApi;
import com.lorneno.sdk.init.PlatformParamsType;
import com.lorneno.sdk.pay.DoublePayParams;

/**
 * Default platform. Lifecycle hooks do nothing, while login, pay, the pay list, events and
 * platform params are delegated to the LorneNoBase singleton.
 */
public class SDKBase implements SDKApi {

    /**
     * Both start empty and nothing in this class assigns them, so Login sends empty strings unless
     * a subclass or caller sets them first.
     */
    public String sdkToken = "";
    public String sdkUserId = "";
    /**
     * Null until onCreate; every role setter dereferences it.
     */
    public DoubleRoleInfo roleInfo;

    @Override
    public Context attachBaseContext(Context context) {
        return null;
    }

    @Override
    public void initSDK(Activity activity, Distributor<String> distributor) {
        // The HTTP layer is set up before LorneNoBase initialises.
        DoubleHttpApi.init(activity);
        LorneNoBase.getInstance().initSDK(activity, distributor);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // Each call replaces the object, so role data set before a second onCreate is lost.
        roleInfo = new DoubleRoleInfo();
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void dispatchTouchEvent(Activity activity, MotionEvent ev) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void Login(Activity activity, Distributor<DoubleUser> distributor) {
        // Only onSuccess forwards to the game's distributor; a failure or an exception goes to
        // PlatformLoginFailure instead.
        LorneNoBase.getInstance().LoginSuccess(activity, sdkUserId, sdkUserId, sdkToken, new DistributorCallBack<DoubleUser>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LorneNoBase.getInstance().PlatformLoginFailure(activity, errorMessage);
            }

            @Override
            public void onSuccess(String message, DoubleUser doubleUser) {
                // The game receives the DoubleUser with a fixed message string.
                DistributorManager.getInstance().onSuccess(distributor, "返回数据", doubleUser);
            }

            @Override
            public void onError(Exception exception) {
                LorneNoBase.getInstance().PlatformLoginFailure(activity, exception.getMessage());
            }
        });

    }

    @Override
    public void payList(Activity activity, Distributor<String> distributor) {
        // The pay list is always requested for the "cash" type.
        LorneNoBase.getInstance().PlatformGetPayList(activity, "cash", distributor);
    }

    @Override
    public void Logout(Activity activity) {
        // Only the login flag in LorneNoBase is cleared; sdkToken, sdkUserId and roleInfo keep
        // their values.
        LorneNoBase.getInstance().setLoginFlag(false);
    }

    @Override
    public void ExitGame(final Activity activity, boolean is_MGT) {
        // 确认是否退出对话框
        new AlertDialog.Builder(activity).setTitle(ResourceUtils.getStringId(activity, "permission7")).setIcon(ResourceUtils.getMipmap(activity, "ic_launcher")).setMessage(ResourceUtils.getStringId(activity, "ensureExit")).setPositiveButton("去设置", (dialog, which) -> {
            // finish only schedules the Activity to close, and killProcess then ends the app
            // process at once, so later lifecycle callbacks such as onDestroy are not guaranteed
            // to run. The negative button has no listener and just dismisses the dialog.
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }).setNegativeButton("取消", null).show();
    }


    @Override
    public void getBasePay(Activity activity, DoublePayParams GAMEparams, Distributor<DoublePayParams> distributor) {
        // The game's params and distributor are handed to LorneNoBase unchanged, and the result is
        // reported through that distributor.
        LorneNoBase.getInstance().GetPay(activity, GAMEparams, distributor);
    }

    @Override
    public void setRoleInfo(String roleName, String roleId, String profession, int reserved,
                            int gameGoldBalance, int roleLevel, long createTime) {
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleId(roleId);
        // Numbers become decimal strings; e.g. gameGoldBalance 1500 gives "1500", and createTime
        // is stored the same way.
        roleInfo.setGameGoldBalance(String.valueOf(gameGoldBalance));
        roleInfo.setRoleLevel(String.valueOf(roleLevel));
        roleInfo.setProfession(profession);
        roleInfo.setCreateRoleTime(String.valueOf(createTime));
    }

    @Override
    public void setOtherRoleInfo(String gameUnionId, String gameUnionJob, long battleValue, String vipLevel) {
        roleInfo.setGameUnionID(gameUnionId);
        roleInfo.setGameUnionName(gameUnionJob);
        // battleValue is converted the same way, while vipLevel is stored as given.
        roleInfo.setBattleValue(String.valueOf(battleValue));
        roleInfo.setVipLevel(vipLevel);
    }

    @Override
    public void setAreaInfo(String serverId, String serverName) {
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
    }

    @Override
    public void setRoleLevelUpTime(long levelUpTime) {
        // The long is stored as its decimal text; e.g. 1700000000 becomes "1700000000".
        roleInfo.setUpgradeTime(String.valueOf(levelUpTime));
    }

    @Override
    public String getEveData(Activity activity) {
        return LorneNoBase.getInstance().EveData(activity);
    }

    @Override
    public String getSdkVersion() {
        // No version is reported, so callers get an empty string.
        return "";
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    public void reportSDKEvent(Activity activity, Distributor<String> distributor, int eventType) {
        // Not part of SDKApi, so it is reachable only through an SDKBase reference.
        LorneNoBase.getInstance().ReportSDKEvent(activity, distributor, eventType);
    }

    @Override
    public String getPlatformName(Activity activity, PlatformParamsType type) {
        // The lookup for the given PlatformParamsType is left entirely to LorneNoBase.
        return LorneNoBase.getInstance().GetPlatformParams(activity, type);
    }
}
