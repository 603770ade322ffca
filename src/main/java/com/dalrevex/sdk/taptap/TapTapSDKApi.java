/*
 * Wraps the TapTap SDK for the union layer: enable checks that the manifest metadata holds a
 * client id, client token and server URL, and initSDK reads the first two to start the SDK with
 * event options. Two login paths share the same TapTap scope request. login exchanges the returned
 * open id with the union server through doLogin and reports a UnionUser, while loginWithTapTap
 * hands the open id straight back to its caller. The remaining methods forward user id, logout,
 * update checks and purchase events to the SDK. State is limited to the lazily created singleton.
 */
package com.dalrevex.sdk.taptap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapEventOptions;
import com.taptap.sdk.core.TapTapPurchasedEvent;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.taptap.callback.LoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapSDKApi {
    private static final String TAG = "sdk-TapTap" ;
    private static final String UNION_PLATFORM = "TapTap" ;
    private static TapTapSDKApi INSTANCE;

    /**
     * Double-checked lazy creation, so every caller shares one instance.
     */
    public static TapTapSDKApi getInstance() {
        if (INSTANCE == null) {
            synchronized (TapTapSDKApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TapTapSDKApi();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Returns false at the first empty key, in the order client id, token, server URL, logging
     * which key is missing. All three must be present for true.
     */
    public boolean enable(Context context) {
        MetaData metaData = MetaData.getInstance(context);
        if (TextUtils.isEmpty(metaData.getValue("TAPTAP_CLIENT_ID"))) {
            Log.e(TAG, "TAPTAP_CLIENT_ID不能为空");
            return false;
        }
        if (TextUtils.isEmpty(metaData.getValue("TAPTAP_CLIENT_TOKEN"))) {
            Log.e(TAG, "TAPTAP_CLIENT_TOKEN不能为空");
            return false;
        }

        if (TextUtils.isEmpty(metaData.getValue("TAPTAP_SERVER_URL"))) {
            Log.e(TAG, "TAPTAP_SERVER_URL不能为空");
            return false;
        }
        return true;
    }

    public void initSDK(Activity context) {
        Log.d(TAG, "TapBootstrap init");

        // The event channel is the platform name from metadata. With automatic purchase events
        // turned off, trackRevenueEvent is this class's path for reporting purchases.
        TapTapEventOptions tapTapEventOptions = TapTapEventOptions.builder()
                .channel(MetaData.getInstance(context).getPlatform())
                .autoIAPEventEnabled(false)
                .overrideBuiltInParameters(false)
                .properties(new JSONObject())
                .disableAutoLogDeviceLogin(false)
                .disableReflectionOAID(true).build();

        // Client id and token come from the same metadata keys that enable checks, so calling
        // enable first tells whether these reads will be non-empty.
        TapTapSdkOptions options = new TapTapSdkOptions(MetaData.getInstance(context).getValue("TAPTAP_CLIENT_ID"),
                MetaData.getInstance(context).getValue("TAPTAP_CLIENT_TOKEN"),0);
        options.setEnableLog(false);

        TapTapSdk.init(context, options, tapTapEventOptions);
    }


    /**
     * The progress HUD shown here is dismissed in each of the three callbacks, so it closes on
     * success, cancel and failure alike. Cancel and failure both report code -1.
     */
    public void login(Activity context, LoginCallback loginCallback) {
        ProgressHUD.show(context);
        TapTapLogin.loginWithScopes(context, new String[]{"public_profile"}, new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount data) {
                ProgressHUD.dismiss(context);
                // A null account is treated as a failure with code -1 after a toast, so doLogin
                // never receives null.
                if (data == null) {
                    Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    loginCallback.onLoginFailure(-1 , "数据异常");
                    return;
                }
                doLogin(context, data, loginCallback);
            }

            @Override
            public void onCancel() {
                ProgressHUD.dismiss(context);
                loginCallback.onLoginFailure(-1 , "取消登录");
            }

            @Override
            public void onFail(TapTapException exception) {
                ProgressHUD.dismiss(context);
                Log.e(TAG, exception.getMessage());
                loginCallback.onLoginFailure(-1 , exception.getMessage());
            }


        });
    }

    /**
     * Same TapTap login as login, but no union-server call is made: success delivers only the
     * account's open id as the data argument, and failures use code -1.
     */
    public void loginWithTapTap(Activity context, DispatcherCallback<String> loginCallback) {

        ProgressHUD.show(context);
        TapTapLogin.loginWithScopes(context, new String[]{"public_profile"}, new TapTapCallback<TapTapAccount>() {

            @Override
            public void onCancel() {
                ProgressHUD.dismiss(context);
                loginCallback.onFailure(-1 , "取消登录");
            }

            @Override
            public void onSuccess(TapTapAccount data) {
                ProgressHUD.dismiss(context);
                if (data == null) {
                    Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
                    loginCallback.onFailure(-1 , "数据异常");
                    return;
                }
                loginCallback.onSuccess("成功" , data.getOpenId());
            }

            @Override
            public void onFail(TapTapException exception) {
                ProgressHUD.dismiss(context);
                Log.e(TAG, exception.getMessage());
                loginCallback.onFailure(-1 , exception.getMessage());
            }

        });
    }

    public void setRole(UnionRole unionRole) {
    }


    /**
     * Clears the user bound to events before ending the TapTap login session.
     */
    public void logout() {
        TapTapEvent.clearUser();
        TapTapLogin.logout();
    }


    /**
     * Binds events to this id with an empty property set.
     */
    public void setUserId(String userId) {
        TapTapEvent.setUserId(userId, new JSONObject());
    }
    /**
     * Sends the open id as a one-field JSON body, for example {"open_id":"abc"}, to the union
     * third-party login under the platform name TapTap. If put were to throw, the body would go
     * out as an empty object. The dispatcher's success, failure and error map one-to-one onto the
     * LoginCallback methods.
     */
    private void doLogin(Activity context, TapTapAccount data , LoginCallback loginCallback) {
        JSONObject jsonObject = new JSONObject() ;
        try {
            jsonObject.put("open_id" ,  data.getOpenId()) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        UnionHttpApi.thirdLogin(context , UNION_PLATFORM , jsonObject.toString() , new DispatcherWithLoading<UnionUser>(context, new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String msg, UnionUser data) {
                loginCallback.onLoginSuccess(msg , data);
            }

            @Override
            public void onFailure(int code, String msg) {
                loginCallback.onLoginFailure(code , msg);
            }

            @Override
            public void onError(Exception error) {
                loginCallback.onLoginError(error);
            }
        }));
    }

    public void updateGame(Activity activity) {
        TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
            @Override
            public void onCancel() {
            }
        });
    }

  
  
  
   
   
    /**
     * Reads orderId, amount and currency from the order JSON and copies them into the event's
     * custom properties. A missing key makes get return null, so the getAs call throws before
     * anything is logged.
     */
    public void trackRevenueEvent(UnionPay unionPay, JsonObject orderJsonObject, String description) {
        String id = orderJsonObject.get("orderId").getAsString();// id 订单号
        double price = orderJsonObject.get("amount").getAsDouble();// price 订单实际支付金额
        String currencyUnit = orderJsonObject.get("currency").getAsString();// currencyUnit  货币单位
        JSONObject customPropertiesObj = new JSONObject();
        try {
            customPropertiesObj.put("orderId", id);
            customPropertiesObj.put("amount", price);
            customPropertiesObj.put("currency", currencyUnit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The amount is converted to the smallest currency unit and rounded: 12.345 becomes 1234.5
        // and rounds to 1235, while 6.0 becomes 600.
        double realPrice = Math.round(price * 100);// TapTap单位为分

        // The SKU comes from the UnionPay object, while the order id, currency and description
        // come from the order data and the caller.
        TapTapPurchasedEvent purchasedEvent = new TapTapPurchasedEvent(id, unionPay.getSkuId(), realPrice, currencyUnit, description, customPropertiesObj);
        TapTapEvent.logPurchasedEvent(purchasedEvent);
    }

}
