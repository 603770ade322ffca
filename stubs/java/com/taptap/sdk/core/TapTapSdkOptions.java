// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get: TapTapSdkOptions.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    public TapTapSdkOptions(String clientId, String clientToken, int region) {
    }

    public void setEnableLog(boolean enableLog) {
    }
}
