package com.dalrevex.interfaces;

import com.lorneno.sdk.common.interfaces.Distributor;

/**
 * 分发器: the channel layer's name for the platform layer's Distributor, so a dispatcher can be
 * handed to either manager.
 */
public interface Dispatcher<T> extends Distributor<T> {

}
