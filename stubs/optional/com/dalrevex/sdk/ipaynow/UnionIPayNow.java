// Compile-only stand-in for the iPayNow pay module (com.dalrevex.sdk.ipaynow),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.sdk.ipaynow;

import android.app.Activity;
import android.content.Context;

public class UnionIPayNow {
    private static final UnionIPayNow INSTANCE = new UnionIPayNow();

    public static UnionIPayNow getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }

    public void onDestroy() {
    }

    public void pay(Context context, String payWayData, IPayNowCallBack callBack) {
    }
}
