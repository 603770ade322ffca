/*
 * Wraps the ShanYan one-key login SDK as a lazily created singleton that runs the phone-number
 * login in three stages. initSDK sets debug mode and starts the SDK with the SHANYAN_APP_ID
 * meta-data value, and on code 1022 moves straight into getPhoneInfo, which pre-fetches the number
 * and retries after failures. openLoginAuth applies the dialog config from ConfigUtils, opens the
 * authorisation page, and on a 1000 login status sends the token to the backend through
 * UnionHttpApi.thirdLogin as a "phone" login. The retry counter is static, so every getPhoneInfo
 * chain shares it. finishAuthActivity closes the page and drops the SDK listeners; it runs after a
 * failed or errored backend login and from ConfigUtils' click handlers.
 */
package com.dalrevex.sdk.ui.login.shanyan;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.login.shanyan.callback.LoginCallback;
import com.dalrevex.sdk.ui.login.shanyan.callback.ShanYanCallback;
import com.dalrevex.sdk.ui.login.shanyan.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanYanSDKApi {
    private static final String TAG = "lib-shanyan";

    /**
     * Created on the first getInstance call; the second null check inside the lock keeps two
     * racing callers from each building an instance.
     */
    private static ShanYanSDKApi INSTANCE = null;

    /**
     * Success codes differ by stage: 1022 marks a successful init and pre-fetch, 1000 marks both
     * opening the page and a successful login click.
     */
    private static final int CODE_STATE_SUCCESS_NORMAL = 1022;
    private static final int CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH = 1000;
    /**
     * Both counters are static, so a second getPhoneInfo chain started while one is retrying adds
     * to the same count.
     */
    private static int maxRetryTimes = 2;
    private static int curRetryTimes = 0;

    public static ShanYanSDKApi getInstance() {
        if (INSTANCE == null) {
            synchronized (ShanYanSDKApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShanYanSDKApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns false, with a debug log, when the SHANYAN_APP_ID meta-data is missing or empty;
     * initSDK reads the same key.
     */
    public boolean enable(Context context) {
        MetaData metaData = MetaData.getInstance(context);
        if (TextUtils.isEmpty(metaData.getValue("SHANYAN_APP_ID"))) {
            Log.d(TAG, "SHANYAN_APP_ID未设置，不整合一键登录模块");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The outcome arrives later through the SDK's InitListener, so initSDK returns before it is
     * known; any code other than 1022 goes to onFailure and no pre-fetch is attempted.
     */
    public void initSDK(Activity activity, boolean debugMode, ShanYanCallback shanYanCallback) {
        OneKeyLoginManager.getInstance().setDebug(debugMode);
        OneKeyLoginManager.getInstance().init(activity, MetaData.getInstance(activity).getValue("SHANYAN_APP_ID"), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d(TAG, "闪验SDK初始化：" + " code==" + code + "   result==" + result);
                if (code == CODE_STATE_SUCCESS_NORMAL) {
                    getPhoneInfo(activity, shanYanCallback);// 预取号只需调用这一步即可
                } else {
                    shanYanCallback.onFailure(code, result);
                }
            }
        });
    }

    /**
     * 该方法两个作用
     * 1、判断是否支持一键登录
     * 2、预取号 缓存号码信息，为授权页展示做准备
     */
    public void getPhoneInfo(Activity activity, ShanYanCallback shanYanCallback) {
        // A zero delay still defers the attempt to a later turn of the looper instead of running
        // it inline. A no-argument Handler binds to the calling thread's looper, so the caller's
        // thread must have one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The SDK call is always made on the activity's UI thread, whichever thread
                // drained the Handler.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // curRetryTimes counts the attempts of one call: with maxRetryTimes = 2,
                        // attempts 1 and 2 run, and a third ends the retries. A success or the
                        // end of the retries resets it for the next call.
                        curRetryTimes++;
                        if (curRetryTimes > maxRetryTimes) {
                            curRetryTimes = 0;
                            return;
                        }
                        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                            @Override
                            public void getPhoneInfoStatus(int code, String result) {
                                Log.d(TAG, "预取号： code==" + code + "   result==" + result);
                                if (code == CODE_STATE_SUCCESS_NORMAL) {
                                    curRetryTimes = 0;
                                    shanYanCallback.onSuccess(result);
                                } else {
                                    shanYanCallback.onFailure(code, result);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getPhoneInfo(activity, shanYanCallback);
                                                }
                                            });
                                        }
                                    }, 4000);
                                }
                            }
                        });
                    }
                });
            }
        }, 0);
    }

    /**
     * 拉起授权页方法
     */
    public void openLoginAuth(Activity activity, LoginCallback loginCallback) {
        // The UI config is rebuilt on each call, so a changed UnionApi.SWITCH_ACCOUNT_MODE or
        // stored Cfg shows up the next time the page opens.
        ShanYanUIConfig eConfig = ConfigUtils.getInstance().getEConfig(activity);
        OneKeyLoginManager.getInstance().setAuthThemeConfig(eConfig, null);
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // The loading HUD is dismissed whatever the code. On failure, the innerDesc field
                // of the JSON result is passed to onLoginFailure; if result is not JSON, the
                // exception is printed instead.
                ProgressHUD.dismiss(activity);
                if (code != CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH) {
                    try {
                        Log.d(TAG, "拉起授权页失败：" + " code==" + code + "    result==" + new JSONObject(result).optString("innerDesc"));
                        loginCallback.onLoginFailure(code, new JSONObject(result).optString("innerDesc"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                try {
                    // The token is copied into a new {"token": ...} object before the request. If
                    // result cannot be parsed, the JSONException is printed and the request still
                    // goes out with an object that has no token.
                    if (code == CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH) {//SDK拉起授权页成功并且点击登录成功后回调
                        JSONObject object = new JSONObject();
                        try {
                            object.put("token", new JSONObject(result).optString("token"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnionHttpApi.thirdLogin(activity, type, object.toString(), new DispatcherWithLoading<UnionUser>(activity, new DispatcherCallback<UnionUser>() {
                            @Override
                            public void onSuccess(String message, UnionUser userInfo) {
                                // Only the failure and error paths below close the authorisation
                                // page here.
                                loginCallback.onLoginSuccess(message, userInfo);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                loginCallback.onLoginFailure(code, message);
                                finishAuthActivity();
                            }

                            @Override
                            public void onError(Exception e) {
                                loginCallback.onLoginError(e);
                                finishAuthActivity();
                            }
                        }));
                    } else {
                        // Statuses other than 1000 are only logged. Status 1011 also clears
                        // UnionApi.SWITCH_ACCOUNT_MODE, which ConfigUtils.getEConfig reads to
                        // decide whether the return button is shown.
                        Log.d(TAG, new JSONObject(result).optString("innerDesc"));
                        if (code == 1011) {
                            UnionApi.SWITCH_ACCOUNT_MODE = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //关闭授权页
    public void finishAuthActivity() {
        // Once all listeners are removed, a later openLoginAuth must register its own, which it
        // does on each call.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
    }

    //获取一键登录选择框选中状态，同意协议为true，默认false
    public boolean getPrivacyCheckBoxState() {
        // Reads the checkbox of the page built from getEConfig, which starts unchecked because of
        // setPrivacyState(false).
        return OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked();
    }

    /**
     * Login type sent to thirdLogin for the one-key flow.
     */
    private static final String type = "phone";
}
