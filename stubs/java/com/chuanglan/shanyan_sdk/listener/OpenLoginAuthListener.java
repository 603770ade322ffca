// Stand-in for the ShanYan one-tap phone login SDK (com.chuanglan.shanyan_sdk), which this build
// cannot get: OpenLoginAuthListener.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
