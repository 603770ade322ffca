/*
 * Holds the fields returned after a payment: an order id and an ext-data string, both null until
 * set.
 */
package com.lorneno.sdk.bean;

/**
 * 支付信息返回参数
 */
public class PaymentDataBean {
    private String f_orderid;
    private String ext_data;

    public String getF_orderid() {
        return f_orderid;
    }
    public void setF_orderid(String f_orderid) { this.f_orderid = f_orderid; }

    public String getExt_data() {
        return ext_data;
    }
    public void setExt_data(String ext_data) { this.ext_data = ext_data; }
}
