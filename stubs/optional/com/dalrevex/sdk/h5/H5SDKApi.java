// Compile-only stand-in for the mini-game H5 module (com.dalrevex.sdk.h5),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.sdk.h5;

import android.content.Context;

public class H5SDKApi {
    private static final H5SDKApi INSTANCE = new H5SDKApi();

    public static H5SDKApi getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context) {
    }
}
