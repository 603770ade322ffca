// Stand-in for the ShanYan one-tap phone login SDK (com.chuanglan.shanyan_sdk), which this build
// cannot get: InitListener.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
