// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get:
// TapTapUpdateCallback.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
