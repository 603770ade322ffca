// Compile-only stand-in for the OAID plugin (com.dalrevex.plugin.oaid),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.plugin.oaid;

import android.content.Context;

public class UnionOAID {
    public static void init(Context context) {
    }
}
