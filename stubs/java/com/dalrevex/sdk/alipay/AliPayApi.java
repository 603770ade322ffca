// Stand-in for the product's Alipay pay module (com.dalrevex.sdk.alipay.AliPayApi), which this
// build does not package. Billing: it always answers not paid, through the project's own pay
// result path (CallbackManager.doPayResult with code 1), and closes the pay screen.
package com.dalrevex.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.google.gson.JsonObject;

public class AliPayApi {
    private static final AliPayApi INSTANCE = new AliPayApi();

    public static AliPayApi getInstance() {
        return INSTANCE;
    }

    public void pay(final Activity activity, String orderInfo) {
        Logger.print("AliPayApi", "Method - pay", orderInfo);
        // The answer comes back later on the main thread, as it does from the Alipay page.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CallbackManager.getInstance().doPayResult(1, "支付未完成", new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        activity.finish();
                    }
                });
            }
        });
    }
}
