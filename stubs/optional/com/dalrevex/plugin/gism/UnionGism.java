// Compile-only stand-in for the Gism (UC) attribution plugin (com.dalrevex.plugin.gism),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.plugin.gism;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class UnionGism {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Application application, boolean sandbox) {
    }

    public static void onAppActive(Activity activity) {
    }

    public static void trackRegisterEvent(Context context, String userType) {
    }

    public static void trackRevenueEvent(Context context, double amount, String skuDesc, String payWay, String currency) {
    }

    public static void trackCreateRoleEvent(Context context) {
    }

    public static void onExit() {
    }
}
