package com.lorneno.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorneno.sdk.base.api.SDKBase;
import com.lorneno.sdk.bean.DoubleRoleInfo;
import com.lorneno.sdk.bean.DoubleUser;
import com.lorneno.sdk.common.interfaces.Distributor;
import com.lorneno.sdk.common.interfaces.DistributorCallBack;
import com.lorneno.sdk.common.interfaces.DistributorManager;
import com.lorneno.sdk.game.LorneNoBase;
import com.lorneno.sdk.init.PlatformDataTypes;
import com.lorneno.sdk.init.PlatformParamsType;
import com.lorneno.sdk.pay.DoublePayParams;
import com.google.gson.JsonObject;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.sdk.UnionSDK;
import com.dravalix.xiyou.BatteryReceiver;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the game's platform calls to the base SDK layer and to UnionSDK, and reports results to
 * the Unity scene through UnitySendMessage. One shared instance comes from getInstance.
 */
public class DoubleSDK extends SDKBase {

    public String eveUrl;

    public boolean isInit = false;
    /**
     * One shared callback serves every permission request made by checkPermission and routed back
     * for request codes 1001 to 1003. A one-time denial only logs. A denial with "don't ask again"
     * opens the settings guide dialog.
     */
    private final PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {
        @Override
        public void onGranted() {
            // 权限通过
            Logger.print("被授予");
        }

        @Override
        public void onDenied(Activity activity, boolean alwaysDenied) {
            // 权限拒绝
            Logger.print("被拒绝");
            if (alwaysDenied) {
                // 用户选择了“不再询问”
                showPermissionGuideDialog(activity);
            }
        }
    };

    public static DoubleSDK Instance;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating an object.
     */
    public static DoubleSDK getInstance() {
        if (Instance == null) {
            synchronized (DoubleSDK.class) {
                if (Instance == null) {
                    Instance = new DoubleSDK();
                }
            }
        }
        return Instance;
    }

    private DoubleSDK() {
    }

    /**
     * Last UnionSDK login profile as JSON, including token and sign. It is null until the first
     * quickLogin success builds it.
     */
    private JSONObject GoatUserData;

    public JSONObject getGoatUserData() {
        return GoatUserData;
    }

    public void setGoatUserData(JSONObject goatUserData) {
        this.GoatUserData = goatUserData;
    }

    /**
     * Set by initSDK. exitGame finishes it, and onDestroy unregisters batteryReceiver through it,
     * so it is null before initSDK runs.
     */
    private Activity currentActivity;

    private BroadcastReceiver batteryReceiver;

    private String userId;

    //初始化SDK
    @Override
    public void initSDK(Activity activity, final Distributor<String> distributor) {
        Logger.print("发行 Method - initSDK");
        this.currentActivity = activity;
        BatteryReceiver receiver = new BatteryReceiver();
        receiver.register(activity);
        this.batteryReceiver = receiver;

        // None of these handlers forwards to the passed distributor. The init outcome reaches the
        // caller from onCreate's initActivity callback instead.
        super.initSDK(activity, new DistributorCallBack<String>() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess(String tag, String data) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    //初始化activity活动
    public void onCreate(Activity activity, Bundle savedInstanceState, DistributorCallBack<String> distributor) {
        Logger.print("Method - onCreate");
        super.onCreate(activity, savedInstanceState);
        // isInit follows the initActivity result and stays false until success arrives. The
        // distributor gets tag "initActivity" on success and code -1 on failure.
        UnionSDK.getInstance().initActivity(activity, new DispatcherCallback<None>() {
            @Override
            public void onSuccess(String tag, None none) {
                isInit = true;
                distributor.onSuccess("initActivity", "初始化成功");
            }

            @Override
            public void onFailure(int code, String message) {
                isInit = false;
                distributor.onFailure(-1, "初始化失败");
            }

            @Override
            public void onError(Exception e) {
                isInit = false;
                distributor.onError(e);
            }
        });
        // Hooks up platform-driven exit, logout and account switch once per onCreate, right after
        // initActivity is started.
        UnionSDKListener();

    }

    private void UnionSDKListener() {

        UnionSDK.getInstance().setUnionListener(new UnionListener() {
            @Override
            public void updateUserInfo(UnionUser unionUser) {
                Log.e("UnionListener", "updateUserInfo");
            }

            @Override
            public void exitGame() {
                Log.e("UnionListener", "exitGame");
                // Finishes the activity, then kills the whole process. currentActivity must have
                // been set by initSDK before this fires.
                currentActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void logout() {
                Log.e("UnionListener", "logout");
                try {
                    JSONObject Json = new JSONObject();
                    Json.put("type", "GTLogout");
                    Json.put("stopHbLog", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unity gets "PlatformToGameLogout" with an empty message.
                AndroidToUnitySendMessage("PlatformToGameLogout", "");

            }

            @Override
            public void changeAccountEvent(UnionUser unionUser) {
                // An account switch sends the same message as a logout, so the game handles both
                // the same way.
                AndroidToUnitySendMessage("PlatformToGameLogout", "");

            }

            @Override
            public void loginEvent(UnionUser unionUser) {

            }
        });
    }

    //登录SDK
    @Override
    public void Login(final Activity activity, final Distributor<DoubleUser> distributor) {
        // On failure or error the distributor is not called and Unity gets no message.
        UnionSDK.getInstance().quickLogin(activity, new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String tag, UnionUser unionUser) {
                String Union_Platform = UnionSDK.getInstance().getPlatform(activity);
                // The combined token is "<token>:::<platform>"; for example, token "t1" on
                // platform "p" gives "t1:::p". It is set before BaseLogin runs and is also stored
                // in the profile below.
                sdkToken = unionUser.getToken() + ":::" + Union_Platform;
                sdkUserId = unionUser.getUserId();
                // If building the profile throws, the previous profile stays in place and login
                // still goes on to BaseLogin.
                try {
                    JSONObject ExtendJson = new JSONObject();
                    ExtendJson.put("nick", unionUser.getNick());
                    ExtendJson.put("userId", sdkUserId);
                    ExtendJson.put("username", unionUser.getUsername());
                    ExtendJson.put("aliasId", String.valueOf(unionUser.getAliasId()));
                    ExtendJson.put("email", unionUser.getEmail());
                    ExtendJson.put("avatar", unionUser.getAvatar());
                    ExtendJson.put("token", sdkToken);
                    ExtendJson.put("userType", unionUser.getUserType());
                    ExtendJson.put("timestamp", unionUser.getTimestamp());
                    ExtendJson.put("sign", unionUser.getSign());
                    // A profile built here always carries create and reset as false.
                    ExtendJson.put("create", false);
                    ExtendJson.put("reset", false);
                    ExtendJson.put("bind_list", new JSONArray(unionUser.getBindList()));
                    setGoatUserData(ExtendJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseLogin(activity, distributor);

            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public Object gtUserEntity() {
        // 用户数据含 token 与签名，日志中只记录是否存在
        Logger.print("goat-user-login-information: " + (getGoatUserData() != null ? "available" : "null"));
        return getGoatUserData();
    }

    public void BaseLogin(final Activity activity, final Distributor<DoubleUser> distributor) {
        // The verification JSON must hold a long "create_time" and a string "area_code". If either
        // is missing, the JSONException is only logged, and Unity gets neither a success nor a
        // failure message.
        super.Login(activity, new DistributorCallBack<DoubleUser>() {
            @Override
            public void onFailure(int code, String message) {
                LorneNoBase.getInstance().PlatformLoginFailure(activity, message);
            }

            @Override
            public void onSuccess(String tag, DoubleUser data) {
                // 平台登录验证成功
                try {
                    String json = data.getmJson();                      //平台登录验证时返回的Json字符串

                    JSONObject jsonObject = new JSONObject(json);
                    long CreateTime = jsonObject.getLong("create_time");
                    String AreaCode = jsonObject.getString("area_code");

                    JSONObject loginResult = new JSONObject();
                    loginResult.put("userID", data.getmUserID());
                    loginResult.put("token", data.getmToken());
                    // sessionID is filled from the product code, not from a session value.
                    loginResult.put("sessionID", data.getmProductCode());
                    loginResult.put("createTime", CreateTime);    // 注册时间
                    loginResult.put("area_code", AreaCode);        // 注册地
                    AndroidToUnitySendMessage("LoginSuccess", loginResult.toString());

                } catch (JSONException e) {
                    Logger.print("平台登录验证失败!!");
                }


            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    //Goat开启切换账号功能
    public void GoatSwitchAccount(Activity activity) {
        UnionSDK.getInstance().showChangeAccount(activity, new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String tag, UnionUser user) {
                // As changeAccountEvent: the game logs in again and gets the new account.
                AndroidToUnitySendMessage("PlatformToGameLogout", "");
            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    //Goat打开绑定页面
    public void GoatShowBindAccount(Activity activity) {
    }


    //登出账号
    @Override
    public void Logout(Activity activity) {
        // Base logout runs first. Unity is told of the logout only when the UnionSDK logout
        // succeeds.
        super.Logout(activity);
        UnionSDK.getInstance().logout(activity, new DispatcherCallback<None>() {
            @Override
            public void onSuccess(String tag, None none) {
                AndroidToUnitySendMessage("PlatformToGameLogout", "");
            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    //退出接口，不显示弹框时交给父类处理
    @Override
    public void ExitGame(Activity activity, boolean showDialog) {
        // With showDialog true the channel's exit confirmation is shown; confirming closes the
        // game as the UnionListener's exitGame does.
        if (!showDialog) {
            super.ExitGame(activity, showDialog);

        } else {
            UnionSDK.getInstance().exitGame(activity, new DispatcherSuccess<None>() {
                @Override
                public void onSuccess(String tag, None none) {
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }


    //=========================分包重写===================================================================

    @Override
    public void payList(final Activity activity, final Distributor<String> distributor) {
        // The success data and the failure message both go to the same Unity method, so the
        // receiving side must tell them apart by their content.
        super.payList(activity, new DistributorCallBack<String>() {
            @Override
            public void onFailure(int code, String message) {
                AndroidToUnitySendMessage("getPayListCallback", message);

            }

            @Override
            public void onSuccess(String tag, String data) {

                AndroidToUnitySendMessage("getPayListCallback", data);

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void getBasePay(final Activity activity, final DoublePayParams payParams, final Distributor<DoublePayParams> distributor) {
        // Role info is attached before the base request. getPay reads server and role fields from
        // it, so role info must be set before paying.
        payParams.setmRoleInfo(roleInfo);
        super.getBasePay(activity, payParams, new DistributorCallBack<DoublePayParams>() {
            @Override
            public void onFailure(int code, String message) {
                LorneNoBase.getInstance().PlatformPayFailure(activity, message);
            }

            @Override
            public void onSuccess(String tag, DoublePayParams doublePayParams) {
                getPay(activity, doublePayParams);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * The bundle must carry MONEY, PAY_ITEM_STRING and ORDER_STRING. A missing MONEY reads as 0.0
     * and yields an amount of "0".
     */
    public void getPay(final Activity activity, final DoublePayParams payParams) {
        //ToDo 请求第三方服务器成功
        Float averagePrice = payParams.getmBundle().getFloat("MONEY");
        DoubleRoleInfo roleInfo = payParams.getmRoleInfo();
        String serviceName = roleInfo.getServerId();
        String partyName = roleInfo.getRoleId();
        String roleName = roleInfo.getRoleName();                               //角色名称
        String roleLevel = roleInfo.getRoleLevel();                                 //角色的等级
        String exInfo = payParams.getmBundle().getString("ext_data");                                //透传参数
        String productName = payParams.getmItemId();                          //物品id
        String productDes = String.valueOf(payParams.getmItemCount());                         //物品数量
        // The float amount is rounded to a whole number before it is sent. For example, 6.49 gives
        // "6" and 6.5 gives "7", so fractional prices lose their cents.
        String amount = String.valueOf(Math.round(averagePrice));                     //充值的真实货币的金额
        String gameCurrency = payParams.getmCurrency();                      //游戏的货币
        String buyNum = payParams.getmItemName();                               //无实际用处
        String hashCode = payParams.getmItemDescription();                      //无实际用处

        UnionPay unionPay = new UnionPay();
        unionPay.setSkuId(payParams.getmBundle().getString("PAY_ITEM_STRING"));
        unionPay.setAmount(amount);
        unionPay.setCurrency(payParams.getmCurrency());
        unionPay.setServerId(roleInfo.getServerId());
        unionPay.setServerName(roleInfo.getServerName());
        unionPay.setRoleId(roleInfo.getRoleId());
        unionPay.setRoleName(roleInfo.getRoleName());
        // The same order string is used as the CP order id, as the pass-through ext, and as the
        // billNo returned to Unity.
        unionPay.setCpOrderId(payParams.getmBundle().getString("ORDER_STRING"));
        unionPay.setExt(payParams.getmBundle().getString("ORDER_STRING"));

        UnionSDK.getInstance().pay(activity, unionPay, new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String tag, JsonObject jsonObject) {
                try {
                    JSONObject payInfo = new JSONObject();
                    payInfo.put("billNo", payParams.getmBundle().getString("ORDER_STRING"));
                    payInfo.put("extrasParams", payParams.getmExtrasParams());
                    AndroidToUnitySendMessage("payCallback", payInfo.toString());
                } catch (JSONException e) {
                    // A JSON failure escapes the pay callback as an unchecked exception.
                    throw new RuntimeException(e);
                }
            }

            // A pay failure or error reaches neither the distributor nor Unity.
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onError(Exception e) {

            }
        });


    }

    //激励
    public void gtRewards(Activity activity) {

    }

    public void gtPreRegReward(Activity activity) {
        // 预约领奖励
    }

    public void gtCustomService(Activity activity) {
        //ToDo 切换到客服功能
    }

    //打开公告
    public void getAnnouncement(Activity activity, Object... args) {
        //TODo 开启公告
    }

    /**
     * The role report code depends on the event: create role sends 10002, level up sends 10004,
     * and entering a server sends 10003. Other data types are ignored. Entering a server also
     * triggers the reward and heartbeat hooks.
     */
    public void setData(final Activity activity, PlatformDataTypes type) {
        if (PlatformDataTypes.DATA_CREATE_ROLE == type) {
            // TODO 创建角色
            GetUnionRoleData(activity, UnionRole.TYPE_CREATE_ROLE);

        } else if (PlatformDataTypes.DATA_ROLE_LEVELUP == type) {
            //TODo 角色升级
            GetUnionRoleData(activity, UnionRole.TYPE_LEVEL_UP);

        } else if (PlatformDataTypes.DATA_ENTER_SERVER == type) {
            //TODO 进入游戏
            GetUnionRoleData(activity, UnionRole.TYPE_ENTER_GAME);

            gtRewards(activity);
            gtUploadHBLogs(activity);

        }
    }

    /**
     * roleInfo must be set first. An empty level or VIP level is sent as 1, and an empty create
     * time becomes the current time in milliseconds. Non-numeric level, VIP level or time strings
     * throw NumberFormatException to the caller.
     */
    private void GetUnionRoleData(Activity activity, int unionRoleFlag) {
        UnionRole unionRole = new UnionRole();
        unionRole.setUnionServerId(roleInfo.getServerId());//区id
        unionRole.setUnionServerName(roleInfo.getServerName());//区名称
        unionRole.setUnionRoleId(roleInfo.getRoleId());//角色id
        unionRole.setUnionRoleName(roleInfo.getRoleName());//角色名称
        unionRole.setUnionRoleLevel((TextUtils.isEmpty(roleInfo.getRoleLevel()) ? 1 : Integer.parseInt(roleInfo.getRoleLevel())));//角色等级，为空时传1
        unionRole.setUnionBalance(roleInfo.getGameGoldBalance());//角色余额，元宝等游戏内币数量
        unionRole.setUnionVipLevel(TextUtils.isEmpty(roleInfo.getVipLevel()) ? 1 : Integer.parseInt(roleInfo.getVipLevel()));//角色VIP等级，为空时传1
        unionRole.setUnionPartyId(roleInfo.getGameUnionID());//公会id
        unionRole.setUnionPartyName(roleInfo.getGameUnionName());//公会名称
        // Gender is always reported as 1, the ext text is fixed, and the extra-info map is always
        // empty.
        unionRole.setUnionGender(1);//角色性别
        unionRole.setUnionCreateTime(TextUtils.isEmpty(roleInfo.getCreateRoleTime()) ? System.currentTimeMillis() : Long.parseLong(roleInfo.getCreateRoleTime()));//角色创建时间，为空时取当前时间
        unionRole.setUnionExt("自定义透传信息");//厂商方自定义透传消息
        unionRole.setUnionEnterType(unionRoleFlag);//角色上报类型
        HashMap<String, String> unionExtInfo = new HashMap<>();//上报额外数据
        UnionSDK.getInstance().gameRole(activity, unionRole, unionExtInfo);
    }

    private void AndroidToUnitySendMessage(String methodName, String message) {
        // Every message targets the GameObject named "SDK_Object". methodName must match a method
        // on that object in the scene, and an empty message means no payload.
        UnityPlayer.UnitySendMessage("SDK_Object", methodName, message);
    }

    /**
     * Never returns null. It returns an empty string for a null context, a null platform, or any
     * exception from UnionSDK.
     */
    public String getUnionPlatform(Context context) {
        String platformName = "";
        if (context == null) {
            return "";
        }
        try {
            String platform = UnionSDK.getInstance().getPlatform(context);
            if (platform != null) {
                platformName = platform;
            }
        } catch (Exception e) {
        }
        return platformName;
    }

    public void gtTrackEvent(Activity activity, Object... params) {
        // Runs on the UI thread. params[0] must be a JSONObject holding "event_name". Any failure,
        // such as a missing parameter, a wrong type or unset role info, is printed and the event
        // is dropped.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String eventName = ((JSONObject) params[0]).getString("event_name");
                    HashMap<String, String> eventData = new HashMap<>();
                    // Every tracked event carries the current role and server fields.
                    eventData.put("roleId", roleInfo.getRoleId());
                    eventData.put("rolename", roleInfo.getRoleName());
                    eventData.put("serverID", roleInfo.getServerId());
                    eventData.put("serverName", roleInfo.getServerName());
                    eventData.put("roleLevel", roleInfo.getRoleLevel());
                    UnionSDK.getInstance().trackEvent(activity, eventName, eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void gtSDKInfo(Activity activity, String Key, Distributor<String> distributor) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on the UI thread, and the result is delivered through
                // DistributorManager with the tag "SDKInfo".
                String sdkInfo = UnionSDK.getInstance().getSdkInfo(activity, Key);
                Log.d("unity", "gtSDKInfo-key:" + Key + "url:" + sdkInfo);
                DistributorManager.getInstance().onSuccess(distributor, "SDKInfo", sdkInfo);
            }
        });
    }

    public void gtOpenURL(Activity activity, String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnionRole unionRole = new UnionRole();

                // Empty role fields are sent as empty strings. An empty level becomes 0 here,
                // whereas role reports use 1. A non-numeric level throws inside the runnable.
                unionRole.setUnionRoleId(TextUtils.isEmpty(roleInfo.getRoleId()) ? "" : roleInfo.getRoleId());
                unionRole.setUnionRoleName(TextUtils.isEmpty(roleInfo.getRoleName()) ? "" : roleInfo.getRoleName());
                unionRole.setUnionServerId(TextUtils.isEmpty(roleInfo.getServerId()) ? "" : roleInfo.getServerId());
                unionRole.setUnionServerName(TextUtils.isEmpty(roleInfo.getServerName()) ? "" : roleInfo.getServerName());
                unionRole.setUnionRoleLevel(TextUtils.isEmpty(roleInfo.getRoleLevel()) ? 0 : Integer.parseInt(roleInfo.getRoleLevel()));

                UnionSDK.getInstance().openUrl(activity, url, unionRole);
            }
        });
    }

    public void gtFBImageShare(Activity activity, String shareTitle, String shareMessage, String userId, String inviteCode) {
        // TODO 分享图片
    }

    public void gtUploadHBLogs(Activity activity) {
        //心跳数据上报
    }

    public void gtRemoteLogin(Activity activity) {

    }

    public void gtAccountDelete(Activity activity, Object... args) {
    }

    public void gtGotoMarket(Activity activity, String packageName) {
    }

    public void launchUserCenter(Activity activity) {
    }

    public void TestDevice(String device) {
    }

    public void setLanguage(Activity activity, String language) {
    }


    public String getLanguage(Activity activity) {
        return null;
    }


    @Override
    public String getPlatformName(Activity activity, PlatformParamsType type) {
        return super.getPlatformName(activity, type);
    }

    @Override
    public void setRoleInfo(String roleId, String roleName, String serverId, int roleLevel, int vipLevel, int balance, long createTime) {
        super.setRoleInfo(roleName, roleId, serverId, vipLevel, balance, roleLevel, createTime);
    }

    @Override
    public void setOtherRoleInfo(String partyId, String partyName, long time, String extra) {
        super.setOtherRoleInfo(partyId, partyName, time, extra);
    }

    @Override
    public void setAreaInfo(String areaId, String areaName) {
        super.setAreaInfo(areaId, areaName);
    }

    @Override
    public void setRoleLevelUpTime(long levelUpTime) {
        super.setRoleLevelUpTime(levelUpTime);
    }

    @Override
    public String getEveData(Activity activity) {
        return super.getEveData(activity);
    }

    //=========================生命周期===================================================================

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Lifecycle calls go to the base layer first and then to UnionSDK, the same order in every
        // handler below.
        super.onActivityResult(activity, requestCode, resultCode, data);
        UnionSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        UnionSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        UnionSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        UnionSDK.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        UnionSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // The receiver is unregistered through currentActivity, not the passed activity. This
        // happens only when both are set, and before base and UnionSDK teardown.
        BroadcastReceiver receiver = this.batteryReceiver;
        if (receiver != null) {
            Activity current = this.currentActivity;
            if (current != null) {
                current.unregisterReceiver(receiver);
            }
        }
        super.onDestroy(activity);
        UnionSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);
        UnionSDK.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        UnionSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        UnionSDK.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.PermissionCallback callback;
        // Codes 1001 to 1003 get the shared callback, and other codes skip PermissionUtils.
        // UnionSDK still receives every result.
        switch (requestCode) {
            case PermissionUtils.REQUEST_CODE_NOTIFICATION:
                callback = this.permissionCallback;
                break;
            case PermissionUtils.REQUEST_CODE_STORAGE:
                callback = this.permissionCallback;
                break;
            case PermissionUtils.REQUEST_CODE_RECORD_AUDIO:
                callback = this.permissionCallback;
                break;
            default:
                callback = null;
                break;
        }
        if (callback != null) {
            PermissionUtils.handlePermissionResult(activity, requestCode, permissions, grantResults, callback);
        }
        UnionSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    // 11: 通知权限, 12: 存储权限, 13: 录音权限
    public void checkPermission(Activity activity, int permissionType) {
        // Type 11 is notification, 12 is storage and 13 is record audio. A request is made only
        // when the check reports the permission missing. Other types are ignored.
        switch (permissionType) {
            case 11:
                if (!PermissionUtils.checkNotificationPermission(activity)) {
                    PermissionUtils.requestNotificationPermission(activity, permissionCallback);
                }
                break;
            case 12:
                if (!PermissionUtils.checkStoragePermission(activity)) {
                    PermissionUtils.requestStoragePermission(activity, permissionCallback);
                }
                break;
            case 13:
                if (!PermissionUtils.checkRecordAudioPermission(activity)) {
                    PermissionUtils.requestRecordAudioPermission(activity, permissionCallback);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        UnionSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Back and key events go only to UnionSDK, not the base layer. onKeyDown returns
        // UnionSDK's answer.
        UnionSDK.getInstance().onBackPressed(activity);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return UnionSDK.getInstance().onKeyDown(activity, keyCode, event);
    }

    @Override
    public Context attachBaseContext(Context context) {
        return super.attachBaseContext(context);
    }

    @Override
    public void dispatchTouchEvent(Activity activity, MotionEvent event) {
        super.dispatchTouchEvent(activity, event);
    }

    // 权限被永久拒绝后引导用户去设置页开启
    private void showPermissionGuideDialog(Context context) {
        // The context must be able to show a dialog. The permission callback passes the Activity
        // here.
        new AlertDialog.Builder(context).setTitle("需要权限")
                .setMessage("您已永久拒绝权限，请前往设置页面开启")
                .setPositiveButton("去设置", (dialog, which) -> openAppSettings(context))
                .setNegativeButton("取消", null).show();
    }

    private void openAppSettings(Context context) {
        // Opens this app's details page in system settings. The data URI has the form
        // "package:<this package name>".
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

}
