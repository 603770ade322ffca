// Compile-only stand-in for the KuaiShou attribution plugin (com.dalrevex.plugin.kuaishou),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.plugin.kuaishou;

import android.app.Activity;
import android.content.Context;

public class UnionKuaiShou {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Activity activity, boolean sandbox) {
    }

    public static void trackRegisterEvent(Context context) {
    }

    public static void trackRevenueEvent(Context context, double amount) {
    }

    public static void trackCreateRoleEvent(Context context, String roleName) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
