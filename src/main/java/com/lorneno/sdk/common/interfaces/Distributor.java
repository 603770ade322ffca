package com.lorneno.sdk.common.interfaces;

/**
 * 分发器
 */
public interface Distributor<T> {

}
