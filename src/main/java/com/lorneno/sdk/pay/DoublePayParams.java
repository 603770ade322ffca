/*
 * Carries one order toward payment: the game fills the item, price, currency, role and extras
 * through the setters. The getters hand every field back as stored. Only the amount is converted
 * on the way in, from text to DoubleMoney, which keeps it free of float rounding.
 */
package com.lorneno.sdk.pay;

import android.os.Bundle;

import com.lorneno.sdk.bean.DoubleMoney;
import com.lorneno.sdk.bean.DoubleRoleInfo;

import java.math.BigDecimal;

/**
 * 支付参数：游戏下单时填写，平台订单创建后由 LorneNoBase 填入 mBundle
 */
public class DoublePayParams {

    private String mExtrasParams;
    private DoubleMoney mItemAmount;
    private int mItemCount;
    private String mItemDescription;
    private String mItemId;
    private String mItemName;
    private String mItemType;
    private String mCurrency;
    private String mOrderId;
    private String mPayType;
    private String mMultPay;
    private DoubleRoleInfo mRoleInfo;
    private Bundle mBundle;

    public String getmExtrasParams() {
        return mExtrasParams;
    }
    public void setmExtrasParams(String extrasParams) {
        mExtrasParams = extrasParams;
    }

    public DoubleMoney getmItemAmount() {
        return mItemAmount;
    }
    /**
     * 金额以文本传入，例如 String.valueOf(6.0f) 即 "6.0"
     */
    public void setmItemAmount(String itemAmount) {
        // new BigDecimal parses the text exactly, so "6.0" stays 6.0 rather than the float's
        // binary value. A null throws NullPointerException and text such as "6元" throws
        // NumberFormatException; either way the old amount is kept.
        mItemAmount = DoubleMoney.createFromMoney(new BigDecimal(itemAmount));
    }

    public int getmItemCount() {
        return mItemCount;
    }
    public void setmItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public String getmItemDescription() {
        return mItemDescription;
    }
    public void setmItemDescription(String itemDescription) {
        mItemDescription = itemDescription;
    }

    public String getmItemId() {
        return mItemId;
    }
    public void setmItemId(String itemId) {
        mItemId = itemId;
    }

    public String getmItemName() {
        return mItemName;
    }
    public void setmItemName(String itemName) {
        mItemName = itemName;
    }

    public void setmItemType(String itemType) {
        mItemType = itemType;
    }

    public String getmCurrency() {
        return mCurrency;
    }
    public void setmCurrency(String currency) {
        mCurrency = currency;
    }

    public String getmOrderId() {
        return mOrderId;
    }
    public void setmOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getmPayType() {
        return mPayType;
    }

    public String getmMultPay() {
        return mMultPay;
    }

    public DoubleRoleInfo getmRoleInfo() {
        return mRoleInfo;
    }
    public void setmRoleInfo(DoubleRoleInfo roleInfo) {
        mRoleInfo = roleInfo;
    }

    public Bundle getmBundle() {
        return mBundle;
    }
    /**
     * The Bundle is stored as given, not copied, so later changes by whoever else holds it show
     * through getmBundle.
     */
    public void setmBundle(Bundle bundle) {
        mBundle = bundle;
    }
}
