// Compile-only stand-in for the Aliyun push module (com.dalrevex.lib.alicloudpush),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.lib.alicloudpush;

import android.app.Application;
import android.content.Context;

public class AliCloudPushAPI {
    private static final AliCloudPushAPI INSTANCE = new AliCloudPushAPI();

    public static AliCloudPushAPI getInstance() {
        return INSTANCE;
    }

    public boolean enable(Context context) {
        return false;
    }

    public void init(Application application, boolean sandbox) {
    }

    public String getRegistrationID(Context context) {
        return null;
    }
}
