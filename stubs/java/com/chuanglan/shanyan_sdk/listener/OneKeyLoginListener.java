// Stand-in for the ShanYan one-tap phone login SDK (com.chuanglan.shanyan_sdk), which this build
// cannot get: OneKeyLoginListener.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
