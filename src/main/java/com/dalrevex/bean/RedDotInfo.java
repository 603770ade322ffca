/*
 * Flags and a link that Gson fills from snake_case keys through @SerializedName; a key missing
 * from the JSON leaves its flag false or vipUrl null.
 */
package com.dalrevex.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户中心小红点
 */
public class RedDotInfo {

    //客服有新消息
    @SerializedName("has_customer_red_dot")
    private boolean hasCustomerRedDot;

    //是否会员
    @SerializedName("has_vip")
    private boolean hasVip;

    //会员有新内容
    @SerializedName("has_vip_red_dot")
    private boolean hasVipRedDot;

    @SerializedName("vip_url")
    private String vipUrl;

    public boolean isHasCustomerRedDot() {
        return hasCustomerRedDot;
    }

    public boolean isHasVip() {
        return hasVip;
    }

    public boolean isHasVipRedDot() {
        return hasVipRedDot;
    }

    public String getVipUrl() {
        return vipUrl;
    }
}
