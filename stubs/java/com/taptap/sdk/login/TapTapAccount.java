// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get: TapTapAccount, the
// signed-in TapTap user.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String openId;

    public TapTapAccount(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
