// Stand-in for the ShanYan one-tap phone login SDK (com.chuanglan.shanyan_sdk), which this build
// cannot get: ShanYanCustomInterface,
// the click handler of a custom view on the auth page (the project passes none).
package com.chuanglan.shanyan_sdk.listener;

public interface ShanYanCustomInterface {
}
