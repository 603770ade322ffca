// Compile-only stand-in for the TPNS push module (com.dalrevex.lib.tpns),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.lib.tpns;

import android.app.Activity;
import android.content.Context;

public class TPNSAPI {
    private static final TPNSAPI INSTANCE = new TPNSAPI();

    public static TPNSAPI getInstance() {
        return INSTANCE;
    }

    public void enableAutoStart(Context context, boolean enable) {
    }

    public void init(Activity activity, boolean sandbox) {
    }

    public String getRegistrationID(Context context) {
        return null;
    }
}
