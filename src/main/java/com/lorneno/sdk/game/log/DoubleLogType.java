/*
 * Because the constants are lowercase, name() and toString() yield the words auth and payment
 * exactly as written.
 */
package com.lorneno.sdk.game.log;

/**
 * 日志类型：登录、支付
 */
public enum DoubleLogType {
    auth,
    payment
}
