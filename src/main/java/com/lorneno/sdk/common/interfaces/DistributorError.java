/*
 * Listener for the error (exception) outcome only.
 */
package com.lorneno.sdk.common.interfaces;

public interface DistributorError extends Distributor {
    void onError(Exception e);
}
