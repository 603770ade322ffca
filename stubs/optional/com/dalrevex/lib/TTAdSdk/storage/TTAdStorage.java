// Compile-only stand-in for the TTAd ads module (com.dalrevex.lib.TTAdSdk),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.lib.TTAdSdk.storage;

import android.app.Activity;

public class TTAdStorage {
    public static void getAdPositions(Activity activity) {
    }
}
