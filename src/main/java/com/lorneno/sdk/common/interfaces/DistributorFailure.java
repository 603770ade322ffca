/*
 * Listener for the failure outcome, with status and message.
 */
package com.lorneno.sdk.common.interfaces;

public interface DistributorFailure extends Distributor {
    void onFailure(int respStatus, String msg);
}
