// Stand-in for the Aliyun phone number auth SDK (com.mobile.auth.gatewayauth), which this build
// cannot get: PnsReporter.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    /**
     * Ignored, where the SDK turns its own logging on or off here.
     */
    public void setLoggerEnable(boolean enable) {
    }
}
