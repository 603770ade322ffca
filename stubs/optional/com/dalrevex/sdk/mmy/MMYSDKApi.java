// Compile-only stand-in for the MMY pay module (com.dalrevex.sdk.mmy),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.sdk.mmy;

import android.app.Activity;

import com.dalrevex.bean.UnionPay;
import com.dalrevex.interfaces.Dispatcher;
import com.google.gson.JsonObject;

public class MMYSDKApi {
    private static final MMYSDKApi INSTANCE = new MMYSDKApi();

    public static MMYSDKApi getInstance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity) {
    }

    public void goPay(Activity activity, UnionPay unionPay, Dispatcher<JsonObject> dispatcher) {
    }
}
