package com.dalrevex.interfaces;

import com.lorneno.sdk.common.interfaces.DistributorSuccess;

/**
 * Success-only hook; failures and errors sent to it are dropped.
 */
public interface DispatcherSuccess<T> extends Dispatcher<T>, DistributorSuccess<T> {

}
