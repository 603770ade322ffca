// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get: TapTapCallback.
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T data);

    void onCancel();

    void onFail(TapTapException exception);
}
