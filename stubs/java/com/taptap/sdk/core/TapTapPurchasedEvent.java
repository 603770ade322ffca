// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get:
// TapTapPurchasedEvent.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapPurchasedEvent {
    public TapTapPurchasedEvent(String orderId, String productId, double amount, String currency, String paymentMethod, JSONObject properties) {
    }
}
