/*
 * Wraps a BigDecimal purchase amount; instances come only from createFromMoney, and valueOfMoney
 * returns the stored value unchanged.
 */
package com.lorneno.sdk.bean;

import java.math.BigDecimal;

/**
 * 内购金额信息类
 */
public class DoubleMoney {

    private BigDecimal mMoney;

    private DoubleMoney(BigDecimal money) {
        mMoney = money;
    }

    /**
     * 内购金额信息
     *
     * @return BigDecimal
     */
    public BigDecimal valueOfMoney() {
        return mMoney;
    }

    /**
     * Passes the argument straight through, so a null money gives an instance whose valueOfMoney
     * returns null.
     */
    public static DoubleMoney createFromMoney(BigDecimal money) {
        return new DoubleMoney(money);
    }
}
