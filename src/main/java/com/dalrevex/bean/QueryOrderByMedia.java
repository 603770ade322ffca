/*
 * Read-only holder of one order's id, product, payment way, amount, currency and status; with no
 * setters or constructor arguments, any field not filled in keeps its Java default of null, 0.0 or
 * 0.
 */
package com.dalrevex.bean;

/**
 * 订单查询结果（媒体上报用）。Keys as in UnionOrderInfo.
 */
public class QueryOrderByMedia {

    private String orderId;
    private String skuId;
    private String skuDesc;
    private String payWay;
    private double amount;
    private String currency;
    //unpaid / payment / complete
    private String status;
    //0 不上报，1 上报
    private int reportedStatus;

    public String getOrderId() {
        return orderId;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public String getPayWay() {
        return payWay;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStatus() {
        return status;
    }

    public int getReportedStatus() {
        return reportedStatus;
    }
}
