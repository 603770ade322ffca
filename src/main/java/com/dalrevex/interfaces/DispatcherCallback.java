package com.dalrevex.interfaces;

import com.lorneno.sdk.common.interfaces.DistributorCallBack;

/**
 * 分发器回调: onSuccess, onFailure and onError, as DistributorCallBack declares them.
 */
public interface DispatcherCallback<T> extends Dispatcher<T>, DistributorCallBack<T> {

}
