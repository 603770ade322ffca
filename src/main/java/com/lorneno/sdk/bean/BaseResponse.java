/*
 * Every subclass, such as LoginDataBean, keeps the raw response JSON and the request JSON it
 * answered, both set through setters.
 */
package com.lorneno.sdk.bean;

/**
 * 接口返回 Bean 的基类，保存返回的 data 与请求内容
 */
public class BaseResponse {

    private String responseJson;
    private String requestJson;

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }
}
