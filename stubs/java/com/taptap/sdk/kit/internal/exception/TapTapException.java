// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get: TapTapException.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
