/*
 * Holds the payment-method data nested in an order: a single callback URL read from the
 * callback_url key.
 */
package com.dalrevex.bean;

import com.google.gson.annotations.SerializedName;

public class UnionPayWayData {

    @SerializedName("callback_url")
    public String callbackUrl;

    @Override
    public String toString() {
        return "{" +
                "\"callbackUrl\":\"" + callbackUrl + "\"" +
                '}';
    }
}
