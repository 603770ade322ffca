// Compile-only stand-in for the TTAd ads module (com.dalrevex.lib.TTAdSdk),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.lib.TTAdSdk;

import android.app.Activity;
import android.content.Context;

import com.dalrevex.bean.UnionRole;
import com.dalrevex.interfaces.AdDisplayListener;
import com.dalrevex.interfaces.AdLoadListener;

public class TTAdSdkAPI {
    private static final TTAdSdkAPI INSTANCE = new TTAdSdkAPI();

    public static TTAdSdkAPI getInstance() {
        return INSTANCE;
    }

    public boolean enable(Context context) {
        return false;
    }

    public void init(Context context, boolean debug) {
    }

    public void loadAd(Activity activity, String identify, UnionRole role, AdLoadListener adListener) {
    }

    public void showAd(Activity activity, String identify, UnionRole role, AdDisplayListener adDisplayListener) {
    }

    public void loadAdToShow(Activity activity, String identify, UnionRole role, AdDisplayListener adDisplayListener) {
    }

    public boolean isAdReady(Activity activity, String identify) {
        return false;
    }
}
