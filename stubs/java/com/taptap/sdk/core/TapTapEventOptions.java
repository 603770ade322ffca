// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get: TapTapEventOptions
// and its builder.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapEventOptions {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder channel(String channel) {
            return this;
        }

        public Builder autoIAPEventEnabled(boolean enabled) {
            return this;
        }

        public Builder overrideBuiltInParameters(boolean override) {
            return this;
        }

        public Builder properties(JSONObject properties) {
            return this;
        }

        public Builder disableAutoLogDeviceLogin(boolean disable) {
            return this;
        }

        public Builder disableReflectionOAID(boolean disable) {
            return this;
        }

        /**
         * Every setter above ignores its value, so these options carry no channel, properties or
         * flags, unlike TapTap's builder.
         */
        public TapTapEventOptions build() {
            return new TapTapEventOptions();
        }
    }
}
