// Compile-only stand-in for the Baidu attribution plugin (com.dalrevex.plugin.baidu),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.plugin.baidu;

import android.content.Context;

public class UnionBaidu {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Context context, boolean sandbox) {
    }

    public static void initOAID(Context context) {
    }

    public static void trackRegisterEvent(Context context) {
    }

    public static void trackRevenueEvent(Context context, double amount) {
    }

    public static void trackCreateRoleEvent(Context context) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
