/*
 * Reports a result as success with a message, failure with a code and message, or an exception.
 */
package com.dalrevex.sdk.ui.login.shanyan.callback;

public interface ShanYanCallback {

    void onSuccess(String msg);

    void onFailure(int code, String msg);

    void onError(Exception exception);

}
