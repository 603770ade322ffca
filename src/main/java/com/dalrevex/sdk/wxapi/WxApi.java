/*
 * Holds one IWXAPI in a lazily created singleton. init reads WX_APP_ID from the app's meta-data
 * and registers it with WeChat, and onDestroy unregisters and drops it. The two pay methods build
 * a request from server JSON and send it through that api, so init must have succeeded first. A
 * send that WeChat refuses is reported through CallbackManager as PAY_FAILURE.
 */
package com.dalrevex.sdk.wxapi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat through the WeChat OpenSDK. api stays null while WX_APP_ID is not set, and PayFgt checks
 * api.isWXAppInstalled() before any pay call.
 */
public class WxApi {
    private static final String TAG = "WxApi";
    private static WxApi INSTANCE;
    public IWXAPI api;

    public static WxApi getInstance() {
        // The second check inside the lock keeps two threads from both creating an instance.
        if (INSTANCE == null) {
            synchronized (WxApi.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WxApi();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Activity activity) {
        String appId = MetaData.getInstance(activity).getValue("WX_APP_ID");
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "WX_APP_ID未设置");
            return;
        }
        // The third argument asks the OpenSDK to check the app signature.
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    public void onDestroy(Activity activity) {
        if (api != null) {
            api.unregisterApp();
            // detach releases the api's hold on the activity; once api is null, init must run
            // again before any pay call.
            api.detach();
            api = null;
        }
    }

    /**
     * payWayData holds the APP pay parameters signed by the server. WeChat reports the result to
     * the app's WXPayEntryActivity; only a request WeChat refuses is reported here.
     */
    public void pay(JsonObject payWayData) {
        PayReq req = new PayReq();
        // Every key must be present in payWayData, because JsonObject.get returns null for a
        // missing one.
        req.appId = payWayData.get("appid").getAsString();
        req.partnerId = payWayData.get("partnerid").getAsString();
        req.prepayId = payWayData.get("prepayid").getAsString();
        req.packageValue = payWayData.get("package").getAsString();
        req.nonceStr = payWayData.get("noncestr").getAsString();
        req.timeStamp = payWayData.get("timestamp").getAsString();
        req.sign = payWayData.get("sign").getAsString();
        // When sendReq returns false, WeChat did not take the request; the failure is reported
        // with an empty JsonObject and no follow-up UI action.
        if (!api.sendReq(req)) {
            CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, "调起微信支付失败", new JsonObject(), null);
        }
    }

    /**
     * Opens the pay mini program named by payWayData. PayFgt queries the order when the player
     * comes back, so only a launch WeChat refuses is reported here, closing the pay screen.
     */
    public void payWithMiniProgram(final Activity activity, JsonObject payWayData) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = payWayData.get("user_name").getAsString();
        req.path = payWayData.get("path").getAsString();
        // Always the release build of the mini program, never a trial or preview one.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        if (!api.sendReq(req)) {
            CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, "调起微信小程序失败", new JsonObject(), new UiActionCallback() {
                @Override
                public void action() {
                    // Closing the given activity is the UI action that runs together with the
                    // failure result.
                    activity.finish();
                }
            });
        }
    }
}
