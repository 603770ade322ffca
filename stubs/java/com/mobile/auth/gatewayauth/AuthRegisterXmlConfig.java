// Stand-in for the Aliyun phone number auth SDK (com.mobile.auth.gatewayauth), which this build
// cannot get: AuthRegisterXmlConfig,
// a custom layout on the auth page, which the stand-in shows none of.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
    public static class Builder {
        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
