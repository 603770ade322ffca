package com.lorneno.sdk.bean;

/**
 * 充值列表中的一项；列表原样的 Json 字符串交给游戏
 */
public class PayDataBean extends BaseResponse {
}
