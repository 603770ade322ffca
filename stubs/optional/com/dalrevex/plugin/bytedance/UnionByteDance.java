// Compile-only stand-in for the ByteDance attribution plugin (com.dalrevex.plugin.bytedance),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.plugin.bytedance;

import android.app.Activity;
import android.content.Context;

public class UnionByteDance {
    public static boolean enable(Context context) {
        return false;
    }

    public static void initApplication() {
    }

    public static void init(Activity activity, boolean sandbox) {
    }

    public static void setUniqueId(String userId) {
    }

    public static void trackEvent(Context context, String eventName) {
    }

    public static void trackRegisterEvent(Context context, String userType) {
    }

    public static void trackRevenueEvent(Context context, String skuId, String skuDesc, String payWay, double amount, String currency) {
    }

    public static void trackCreateRoleEvent(Context context, String roleId) {
    }
}
