// Stand-in for the Aliyun phone number auth SDK (com.mobile.auth.gatewayauth), which this build
// cannot get: AbstractPnsViewDelegate.
// The stand-in shows no auth page, so it creates no view and onViewCreated is never called.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);

    /**
     * Always null, where the SDK's delegate looks the id up in the auth page view it created.
     */
    public View findViewById(int id) {
        return null;
    }
}
