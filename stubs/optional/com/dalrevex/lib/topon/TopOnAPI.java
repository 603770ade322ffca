// Compile-only stand-in for the TopOn ads module (com.dalrevex.lib.topon),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.lib.topon;

import android.app.Activity;
import android.content.Context;

import com.dalrevex.bean.UnionRole;
import com.dalrevex.interfaces.AdDisplayListener;
import com.dalrevex.interfaces.AdLoadListener;

public class TopOnAPI {
    private static final TopOnAPI INSTANCE = new TopOnAPI();

    public static TopOnAPI getInstance() {
        return INSTANCE;
    }

    public boolean enable(Context context) {
        return false;
    }

    public void init(Activity activity, boolean debug) {
    }

    public void AutoAd(Activity activity, String[] positions) {
    }

    public void setRole(UnionRole unionRole) {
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
