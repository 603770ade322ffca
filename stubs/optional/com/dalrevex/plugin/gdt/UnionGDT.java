// Compile-only stand-in for the GDT attribution plugin (com.dalrevex.plugin.gdt),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.plugin.gdt;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class UnionGDT {
    public static boolean enable(Context context) {
        return false;
    }

    public static void init(Context context) {
    }

    public static void setUniqueId(String userId) {
    }

    public static void trackEvent(Context context, String eventName, HashMap<String, String> extra) {
    }

    public static void trackRegisterEvent(Context context, String userType) {
    }

    public static void trackRevenueEvent(Context context, double amount, String skuDesc) {
    }

    public static void trackCreateRoleEvent(Context context, String roleName) {
    }

    public static void onResume(Activity activity) {
    }
}
