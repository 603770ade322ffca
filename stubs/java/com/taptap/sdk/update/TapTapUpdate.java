// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get: TapTapUpdate.
// TapTap knows no newer build of this game, so no update page opens and the callback is not called.
package com.taptap.sdk.update;

import android.app.Activity;

public class TapTapUpdate {
    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
    }
}
