// Stand-in for the callback of the product's iPayNow pay module (com.dalrevex.sdk.ipaynow), which
// this build does not package; PayFgt implements it, so it must load at run time.
package com.dalrevex.sdk.ipaynow;

public interface IPayNowCallBack {
    void onSuccess();

    void onFailure(String merchantOrderId, String message);

    void onError(Exception e);
}
