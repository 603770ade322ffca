// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get: TapTapEvent, event
// reporting (nothing is sent).
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapEvent {
    public static void clearUser() {
    }

    public static void setUserId(String userId, JSONObject properties) {
    }

    public static void logPurchasedEvent(TapTapPurchasedEvent event) {
    }
}
