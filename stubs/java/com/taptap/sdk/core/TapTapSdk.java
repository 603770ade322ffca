// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get: TapTapSdk, SDK
// start-up.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    /**
     * Does nothing, where TapTap's init starts the SDK with these options.
     */
    public static void init(Context context, TapTapSdkOptions options, TapTapEventOptions eventOptions) {
    }
}
