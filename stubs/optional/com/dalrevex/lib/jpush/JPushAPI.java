// Compile-only stand-in for the JPush push module (com.dalrevex.lib.jpush),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.lib.jpush;

import android.app.Activity;
import android.content.Context;

public class JPushAPI {
    private static final JPushAPI INSTANCE = new JPushAPI();

    public static JPushAPI getInstance() {
        return INSTANCE;
    }

    public boolean enable(Context context) {
        return false;
    }

    public void init(Activity activity, boolean sandbox) {
    }

    public String getRegistrationID(Context context) {
        return null;
    }
}
