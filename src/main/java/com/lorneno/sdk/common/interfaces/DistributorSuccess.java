/*
 * Listener for the success outcome only, with path and data.
 */
package com.lorneno.sdk.common.interfaces;

public interface DistributorSuccess<T> extends Distributor<T> {
    void onSuccess(String url, T data);
}
