/*
 * Reports how a login ended: success with the user, failure with a code and message, or an
 * exception.
 */
package com.dalrevex.sdk.ui.login.shanyan.callback;

import com.dalrevex.bean.UnionUser;

public interface LoginCallback {

    void onLoginSuccess(String msg, UnionUser data);

    void onLoginFailure(int code, String msg);

    void onLoginError(Exception exception);

}
