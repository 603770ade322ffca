/*
 * Immutable result of one call: the constructor sets the code, message and payload, and the
 * getters only read them.
 */
package com.lorneno.sdk.http.bean;

/**
 * 接口返回结果，errCode 为 0 表示成功
 */
public class Resp<T> {

    private int errCode;
    private String message;
    private T data;

    public Resp(int errCode, String message, T data) {
        this.errCode = errCode;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        // Any code other than 0, negatives included, counts as failure; the constructor still
        // accepts data in that case.
        return errCode == 0;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
