/*
 * Holds the data for one payment order: an amount as a double, SKU id and description, order id,
 * currency, and a nested pay_way_data object. toString embeds that object's own JSON-style text.
 */
package com.dalrevex.bean;

import com.google.gson.annotations.SerializedName;

public class UnionOrderInfo {

    public double amount;
    public String skuId;
    public String skuDesc;
    public String orderId;
    public String currency;
    /**
     * Mapped from the pay_way_data key; it stays null when the key is absent, and toString then
     * prints a bare null.
     */
    @SerializedName("pay_way_data")
    public UnionPayWayData payWayData;

    @Override
    public String toString() {
        return "{" +
                "\"amount\":" + amount + ", " +
                "\"skuId\":\"" + skuId + "\", " +
                "\"skuDesc\":\"" + skuDesc + "\", " +
                "\"orderId\":\"" + orderId + "\", " +
                "\"currency\":\"" + currency + "\", " +
                "\"payWayData\":" + payWayData +
                '}';
    }
}
