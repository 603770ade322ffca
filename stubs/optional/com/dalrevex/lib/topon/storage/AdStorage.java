// Compile-only stand-in for the TopOn ads module (com.dalrevex.lib.topon),
// an optional module of the product that this build does not package. Signatures of the members
// the project calls; it is never compiled to a class file, so Clazz.isDependency finds it absent
// at run time and the feature stays off.
package com.dalrevex.lib.topon.storage;

import android.content.Context;

import com.dalrevex.interfaces.DispatcherSuccess;

public class AdStorage {
    public static void getAdPositions(Context context, DispatcherSuccess<String[]> dispatcher) {
    }
}
