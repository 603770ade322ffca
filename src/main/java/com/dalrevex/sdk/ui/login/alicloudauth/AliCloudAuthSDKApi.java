/*
 * Wraps the phone-number one-click login helper as a lazily created singleton that the rest of the
 * SDK drives in a fixed order: enable checks that the ALICLOUD_AUTH_SECRET meta-data value exists,
 * initSDK registers the secret and runs the environment check, and openLoginAuth configures and
 * shows the authorization page and fetches a token. A successful token is exchanged with the
 * backend through UnionHttpApi.thirdLogin, and the result goes back to the caller's
 * DispatcherCallback. The steps share three pieces of state: the helper, the sdkAvailable flag set
 * by the init listener, and the screen sizes written by updateScreenSize. finishAuthActivity
 * closes the page and detaches the listener on the failure paths.
 */
package com.dalrevex.sdk.ui.login.alicloudauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.ActivityResultListener;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.lib.floatingview.utils.ScreenUtils;
import com.dalrevex.sdk.ui.UnionActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AliCloudAuthSDKApi {
    private static final String TAG = "lib-ali-cloud-auth";
    /**
     * Login type sent with the token; in this class it is read only by requestLogin.
     */
    private static final String type = "phone";
    private static AliCloudAuthSDKApi INSTANCE;
    /**
     * Request code for the fallback login screen started from the custom "other login" view; the
     * activity result listener set in configLoginTokenPort only logs whatever comes back.
     */
    private final int REQUEST_CODE = 1212;
    /**
     * Obtained in initSDK, or on demand by configLoginTokenPort, and shared by every method. The
     * sdkAvailable flag below is set true by any success callback of the init listener and false
     * on its failure, and openLoginAuth refuses to run while it is false.
     */
    private PhoneNumberAuthHelper phoneNumberAuthHelper;
    /**
     * 初始化是否正常
     */
    private boolean sdkAvailable;

    /**
     * Double-checked locking: the unsynchronized null test avoids taking the class lock after the
     * first call, and the second test inside the lock keeps two racing threads from each creating
     * an instance.
     */
    public static AliCloudAuthSDKApi getInstance() {
        if (INSTANCE == null) {
            synchronized (AliCloudAuthSDKApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AliCloudAuthSDKApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Decides whether one-click login can be used at all, judged only by a non-empty
     * ALICLOUD_AUTH_SECRET meta-data value; a null or empty value returns false and logs why.
     */
    public boolean enable(Context context) {
        String secret = MetaData.getInstance(context).getValue("ALICLOUD_AUTH_SECRET");
        if (TextUtils.isEmpty(secret)) {
            Log.d(TAG, "ALICLOUD_AUTH_SECRET未设置，不整合一键登录模块");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts the asynchronous environment check, so the dispatcher is normally called later from
     * the listener rather than before this method returns; it is called at once with a failure
     * only when no helper could be obtained.
     */
    public void initSDK(Activity activity, boolean isDebug, DispatcherCallback<Boolean> dispatcher) {
        Log.i(TAG, "initSDK：");
        String secret = MetaData.getInstance(activity).getValue("ALICLOUD_AUTH_SECRET");
        TokenResultListener tokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String response) {
                Log.i(TAG, "onTokenSuccess：" + response);
                // Any success callback marks the SDK usable, but only code 600024 (environment
                // check passed, per the comment below) starts number pre-fetching and reports
                // success to the dispatcher.
                sdkAvailable = true;
                TokenRet tokenRet = TokenRet.fromJson(response);
                if ("600024".equals(tokenRet.getCode())) {
                    // 环境检查成功后，开始加速拉起授权页
                    accelerateLoginPage(5000);
                    dispatcher.onSuccess(response, true);
                }
            }

            @Override
            public void onTokenFailed(String response) {
                Log.i(TAG, "onTokenFailed：" + response);
                // A failed check disables openLoginAuth, reports -1 with the raw response text,
                // and closes any auth page still open.
                sdkAvailable = false;
                dispatcher.onFailure(-1, response);
                finishAuthActivity();
            }
        };
        // 初始化
        phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity.getApplicationContext(), tokenResultListener);
        // Logs true when the helper is null and false when it was obtained.
        Log.i(TAG, "initSDK phoneNumberAuthHelper：" + (phoneNumberAuthHelper == null));
        if (phoneNumberAuthHelper != null) {
            // 设置日志开关
            phoneNumberAuthHelper.getReporter().setLoggerEnable(isDebug);
            // The secret is set before checkEnvAvailable, which is the call that later fires the
            // listener above.
            phoneNumberAuthHelper.setAuthSDKInfo(secret);
            // 检查当前环境是否可以支持认证 这里如果环境支持是会有回调的
            phoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        } else {
            sdkAvailable = false;
            dispatcher.onFailure(-1, "phoneNumberAuthHelper 为空");
            finishAuthActivity();
        }
    }

    /**
     * Asks the helper to pre-fetch the number within timeOut milliseconds (initSDK passes 5000) so
     * the page opens faster; outcomes are only logged, and nothing happens if the helper is null.
     */
    public void accelerateLoginPage(int timeOut) {
        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String vendor) {
                    Log.e(TAG, "预取号成功: " + vendor);
                }

                @Override
                public void onTokenFailed(String vendor, String response) {
                    Log.e(TAG, "预取号失败：, " + response);
                }
            });
        }
    }

    /**
     * Shows the authorization page and fetches a login token; resetLogin adds a close button for
     * account switching. The order matters: the page is configured first, then this attempt's
     * listener is installed, and only then is getLoginToken called.
     */
    public void openLoginAuth(Activity activity, boolean resetLogin, DispatcherCallback<UnionUser> dispatcher) {
        Log.e(TAG, "openLoginAuth: " + sdkAvailable);
        // Nothing is configured or shown until the init listener has seen a success callback.
        if (!sdkAvailable) {
            dispatcher.onFailure(-1, "阿里云一键登录还未初始化完成");
            return;
        }
        configLoginTokenPort(activity, resetLogin, dispatcher);
        TokenResultListener listener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String response) {
                Log.e(TAG, "获取token成功啦：" + response);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(response);
                    // 600001 means the page is on screen (see the comment below): the loading HUD
                    // is dismissed and a show event is logged, but no token exists yet.
                    if ("600001".equals(tokenRet.getCode())) {
                        // 授权页已经唤起，隐藏加载框
                        ProgressHUD.dismiss(activity);
                        Log.i(TAG, "唤起授权页成功：" + response);
                        LogManager.getInstance().sdkLog(activity, "sdk_login_oneclick_show");
                    }
                    // 600000 carries the token. It is exchanged with the backend, then the
                    // listener is cleared so later callbacks cannot reach this attempt's
                    // dispatcher.
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i(TAG, "获取token成功：" + response);
                        requestLogin(activity, tokenRet.getToken(), dispatcher);
                        phoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String response) {
                Log.e(TAG, "获取token失败：" + response);
                ProgressHUD.dismiss(activity);
                // Every token failure ends switch-account mode and hides both the HUD and the
                // helper's own loading indicator before the code is examined.
                UnionApi.SWITCH_ACCOUNT_MODE = false;
                phoneNumberAuthHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(response);
                    Log.e(TAG, "onTokenFailed: " + tokenRet);
                    // Code 700000 is the default back button, as logged in the click handler of
                    // configLoginTokenPort, so it closes without reporting. Any other code is
                    // passed to the dispatcher as the message with -1. A response that fails to
                    // parse skips the report but still reaches finishAuthActivity.
                    if (!"700000".equals(tokenRet.getCode())) {
                        dispatcher.onFailure(-1, tokenRet.getCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finishAuthActivity();
            }
        };

        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.setAuthListener(listener);
            // Timeout in milliseconds for the token request; with a null helper nothing is shown
            // and the dispatcher is never called.
            phoneNumberAuthHelper.getLoginToken(activity, 5000);
        }
    }

    /**
     * Sends {"token": ..., "token_type": "aliyun"} with login type "phone", wrapping the caller's
     * callback in DispatcherWithLoading. Each outcome is forwarded first, then logged as an
     * sdk_login_oneclick event with is_success 1 or 0 and the response or error text.
     */
    private void requestLogin(Activity activity, String token, DispatcherCallback<UnionUser> dispatcher) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", token);
            params.put("token_type", "aliyun");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnionHttpApi.thirdLogin(activity, type, params.toString(), new DispatcherWithLoading<>(activity, new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String response, UnionUser user) {
                // Unlike the failure and error paths below, success does not call
                // finishAuthActivity here.
                dispatcher.onSuccess(response, user);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("is_success", "1");
                parameters.put("message", response);
                LogManager.getInstance().sdkLog(activity, "sdk_login_oneclick", parameters);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                dispatcher.onFailure(errCode, errMsg);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("is_success", "0");
                parameters.put("message", errMsg);
                LogManager.getInstance().sdkLog(activity, "sdk_login_oneclick", parameters);
                finishAuthActivity();
            }

            @Override
            public void onError(Exception e) {
                dispatcher.onError(e);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("is_success", "0");
                parameters.put("message", e.getMessage());
                LogManager.getInstance().sdkLog(activity, "sdk_login_oneclick", parameters);
                finishAuthActivity();
            }
        }));
    }

    /**
     * Closes the auth page and detaches the token listener so a finished attempt gets no further
     * callbacks; with no helper it only logs.
     */
    public void finishAuthActivity() {
        Log.e(TAG, "finishAuthActivity: ");
        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.quitLoginPage();
            Log.e(TAG, "finishAuthActivity quitLoginPage: ");
            phoneNumberAuthHelper.setAuthListener(null);
        }
    }

    /**
     * Prepares the helper before getLoginToken. It registers click handling and clears earlier
     * custom views and layouts so repeated logins do not stack them. It then sizes the page from
     * the screen and applies the UI config.
     */
    private void configLoginTokenPort(final Activity activity, boolean resetLogin, DispatcherCallback<UnionUser> dispatcher) {
        if (phoneNumberAuthHelper == null) {
            // Initializes on demand, with helper logging on when UNION_ENV is "sandbox" or
            // "feature" in any letter case.
            initSDK(activity, TextUtils.equals("sandbox", MetaData.getInstance(activity).getValue("UNION_ENV")) || MetaData.getInstance(activity).getValue("UNION_ENV").equalsIgnoreCase("feature"), null);
        }
        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
                @Override
                public void onClick(String code, Context context, String jsonObj) {
                    // An empty or null jsonObj leaves selectObject null, while unparseable text
                    // yields an empty object instead.
                    JSONObject selectObject = null;
                    try {
                        if (!TextUtils.isEmpty(jsonObj)) {
                            selectObject = new JSONObject(jsonObj);
                        }
                    } catch (JSONException exception) {
                        selectObject = new JSONObject();
                    }

                    Log.e(TAG, "code: " + code);
                    // Codes come from the helper's UI events. Only 700001 (switch to another login
                    // method) reports to the dispatcher. The back-button codes and any unknown
                    // code quit the page, and the checkbox, protocol and login-button codes only
                    // log.
                    switch (code) {
                        case
                                "700002":
                            Log.e(TAG, "onClick: CODE_ERROR_USER_LOGIN_BTN");
                            boolean isChecked = selectObject.optBoolean("isChecked");
                            break;
                        case
                                "700003":
                            // checkbox选中状态变化
                            boolean currentState = selectObject.optBoolean("isChecked");
                            Log.e(TAG, "checkbox状态变为" + currentState);
                            break;
                        case
                                "700004":
                            // 点击协议
                            String name = selectObject.optString("name");
                            String url = selectObject.optString("url");
                            Log.e(TAG, "点击协议，name: " + name + ", url: " + url);
                            break;
                        case
                                "700010":
                            Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                            Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制 quitLoginPage: ");
                            phoneNumberAuthHelper.quitLoginPage();
                            break;
                        case
                                "700011":
                            Log.e(TAG, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                            phoneNumberAuthHelper.quitLoginPage();
                            break;
                        // 点击授权页默认切换其他登录方式
                        case "700001":
                            Log.e(TAG, "点击了授权页默认切换其他登录方式");
                            // Reports -1 so the caller can fall back to another login method, then
                            // closes the page and detaches the listener.
                            dispatcher.onFailure(-1, "点击了授权页默认切换其他登录方式");
                            finishAuthActivity();
                            break;
                        case "700000":
                            Log.e(TAG, "点击了授权页默认返回按钮");
                            Log.e(TAG, "点击了授权页默认返回按钮 quitLoginPage: ");
                            phoneNumberAuthHelper.quitLoginPage();
                            break;
                        default:
                            Log.e(TAG, "default quitLoginPage: ");
                            phoneNumberAuthHelper.quitLoginPage();
                            break;
                    }
                }
            });
            // 清除已注册的自定义配置
            phoneNumberAuthHelper.removeAuthRegisterXmlConfig();
            phoneNumberAuthHelper.removeAuthRegisterViewConfig();
            phoneNumberAuthHelper.removePrivacyAuthRegisterViewConfig();
            phoneNumberAuthHelper.removePrivacyRegisterXmlConfig();

            // Starts from the host activity's requested orientation. On API 26 exactly it becomes
            // SCREEN_ORIENTATION_BEHIND: updateScreenSize resolves that back to the requested
            // orientation, while the UI config receives BEHIND itself.
            int orientation = activity.getRequestedOrientation();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            }
            updateScreenSize(activity, orientation);

            // Layout is derived in dp from the orientation-adjusted screen size. Example, portrait
            // 800 x 360 dp: offset = 520 and dialogWidth = 288, so the login button is 228 wide
            // with 30 dp side margins.
            int authPageWindowOffsetY = (int) (screenHeightDp * 0.65f);
            int dialogWidth = (int) (screenWidthDp * 0.8f);

            // Base unit for vertical positions. With the example, integer division gives (520 -
            // 50) / 10 = 47; after truncation the custom view's top margin is 159 (47 * 3.4), the
            // slogan offset 51 and the button offset 98.
            int logoHeight = (authPageWindowOffsetY - 50) / 10;

            Log.e("AliCloudAuthSDKApi", "configLoginTokenPort: " + logoHeight);
            //融合自定义View
            phoneNumberAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder()
                    .setView(initDynamicView(activity, (int) (logoHeight * 3.4))).setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setCustomInterface(new CustomInterface() {
                        // Tapping "other login" closes the page and logs the click. It then opens
                        // UnionActivity in LoginFgt mode with a back button, with
                        // FLAG_ACTIVITY_NEW_TASK set on the intent.
                        @Override
                        public void onClick(Context context) {
                            Log.e(TAG, "onClick: 添加自定义切换其他登录方式");
                            LogManager.getInstance().sdkLog(activity, "sdk_login_other_click");
                            finishAuthActivity();
                            Intent lIntent = new Intent(activity, UnionActivity.class);
                            lIntent.putExtra("UiMode", "LoginFgt");
                            lIntent.putExtra("showBack", true);
                            lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivityForResult(lIntent, REQUEST_CODE);
                        }
                    }).build());
            // 切换账号时，授权页带关闭按钮
            if (resetLogin) {
                // In switch-account mode the union_action_bar layout is added; its iv_close button
                // ends that mode and closes the page without notifying the dispatcher.
                phoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(Resource.getLayout(activity, "union_action_bar"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(Resource.getId(activity, "iv_close")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UnionApi.SWITCH_ACCOUNT_MODE = false;
                                finishAuthActivity();
                            }
                        });
                    }
                }).build());
            }
            // Results from the activity started with REQUEST_CODE arrive here and are only logged.
            phoneNumberAuthHelper.setActivityResultListener(new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.i(TAG, "requestcode=" + requestCode + ";resultcode=" + resultCode + ";data=" + data);
                }
            });
            // Privacy links come from the stored config, and the dialog is a fixed 300 x 327;
            // button width and the slogan and button offsets scale with the screen size computed
            // above.
            phoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                    .setAppPrivacyOne("《服务条款》", ConfigStorage.getCfg().getTermsOfServiceUrl())
                    .setAppPrivacyTwo("《隐私协议》", ConfigStorage.getCfg().getPrivacyAgreementUrl())
                    .setAppPrivacyColor(Color.GRAY, Color.parseColor("#D24A58"))
                    .setStatusBarHidden(true)
                    .setSwitchAccHidden(true)
                    .setNavHidden(true)
                    .setNumFieldOffsetY(2)
                    .setNumberSizeDp(20)
                    .setSloganOffsetY((int) (logoHeight * 1.1))
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setPageBackgroundPath("union_solid_radius_12")
                    .setLogBtnWidth(dialogWidth - 60)
                    .setLogBtnMarginLeftAndRight(30)
                    .setLogBtnHeight(35)
                    .setLogBtnTextSizeDp(15)
                    .setLogBtnBackgroundPath("union_btn_bg_check")
                    .setLogBtnOffsetY((int) (logoHeight * 2.1))
                    .setSloganTextSizeDp(15)
                    .setDialogWidth(300)
                    .setDialogHeight(327)
                    .setScreenOrientation(orientation)
                    .create());
            phoneNumberAuthHelper.prohibitUseUtdid();
            phoneNumberAuthHelper.setAuthPageUseDayLight(true);
            phoneNumberAuthHelper.closeAuthPageReturnBack(true);
            phoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
            phoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        }
    }

    /**
     * Stores the screen size in dp, adjusted for orientation, for configLoginTokenPort. A portrait
     * request forces ROTATION_180 and a landscape request ROTATION_90; any other orientation keeps
     * the display's actual rotation. At 90 or 270 the measures are swapped, e.g. measured 800 high
     * and 360 wide become height 360 and width 800.
     */
    protected void updateScreenSize(Activity activity, int currentOrientation) {
        int screenHeightDp = ScreenUtils.px2dip(activity, ScreenUtils.getPhoneHeightPixels(activity));
        int screenWidthDp = ScreenUtils.px2dip(activity, ScreenUtils.getPhoneWidthPixels(activity));
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // BEHIND is the API 26 substitute set in configLoginTokenPort; it is resolved to the
        // activity's own request so the switch below can classify it.
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            currentOrientation = activity.getRequestedOrientation();
        }

        switch (currentOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                rotation = Surface.ROTATION_180;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                rotation = Surface.ROTATION_90;
                break;
        }

        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                this.screenHeightDp = screenHeightDp;
                this.screenWidthDp = screenWidthDp;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                this.screenHeightDp = screenWidthDp;
                this.screenWidthDp = screenHeightDp;
                break;
        }
    }

    /**
     * Written only by updateScreenSize and read by configLoginTokenPort right after that call;
     * both stay 0 until the first call.
     */
    private int screenWidthDp;
    private int screenHeightDp;

    /**
     * Builds the "other login" text link: 50 dp tall and horizontally centered, with topMargin
     * given in dp and converted to pixels. configLoginTokenPort passes logoHeight * 3.4 as that
     * margin.
     */
    private View initDynamicView(Activity activity, int topMargin) {
        TextView textview = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(activity, 50));
        layoutParams.setMargins(0, ScreenUtils.dip2px(activity, topMargin), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textview.setText("其它登录方式");
        textview.setTextColor(Color.BLACK);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textview.setLayoutParams(layoutParams);
        return textview;
    }
}
