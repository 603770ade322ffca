/*
 * Receives the outcome of the union-server login that doLogin forwards.
 */
package com.dalrevex.sdk.taptap.callback;

import com.dalrevex.bean.UnionUser;

public interface LoginCallback {

    void onLoginSuccess(String msg, UnionUser data);

    void onLoginFailure(int code , String msg);

    void onLoginError(Exception exception);

}
