// Compile-only stand-in for the Tracking attribution plugin (com.dalrevex.plugin.tracking),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.plugin.tracking;

import android.app.Application;
import android.content.Context;

public class UnionTracking {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Application application, boolean sandbox) {
    }

    public static void trackRegisterWithAccountIDEvent(Context context, String userId) {
    }

    public static void trackLoginEvent(Context context, String userId) {
    }

    public static void trackCreateOrderEvent(Context context, String skuId, String skuDesc, String payWay) {
    }

    public static void trackRevenueEvent(Context context, String orderId, String payWay, String currency, double amount) {
    }

    public static void trackExitSdkEvent(Context context) {
    }
}
