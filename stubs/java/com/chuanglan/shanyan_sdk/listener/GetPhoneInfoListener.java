// Stand-in for the ShanYan one-tap phone login SDK (com.chuanglan.shanyan_sdk), which this build
// cannot get: GetPhoneInfoListener.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
