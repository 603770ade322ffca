/*
 * Single listener that receives success, error and failure outcomes.
 */
package com.lorneno.sdk.common.interfaces;

/**
 * 分发器回调
 */
public interface DistributorCallBack<T> extends Distributor<T> {
    void onSuccess(String url, T data);
    void onError(Exception e);
    void onFailure(int respStatus, String msg);
}
