package com.dalrevex.bean;

/**
 * 待验证的本地订单
 */
public class VerifyOrder {

    private String orderId;
    //下单时间，毫秒
    private long time;
    //是否已上报
    private boolean report;

    public VerifyOrder(String orderId, long time) {
        this.orderId = orderId;
        this.time = time;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getTime() {
        return time;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    @Override
    public String toString() {
        return "{" +
                "\"orderId\":\"" + orderId + "\", " +
                "\"time\":" + time + ", " +
                "\"report\":" + report +
                '}';
    }
}
