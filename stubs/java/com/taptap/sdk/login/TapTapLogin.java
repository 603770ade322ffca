// Stand-in for the TapTap SDK v4 (com.taptap.sdk), which this build cannot get: TapTapLogin.
// It answers as TapTap does for a user who accepts: an account whose open id is derived from the
// device (ANDROID_ID), so the same device is always the same TapTap user. A test may set
// answer to CANCEL or FAIL first.
package com.taptap.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

public class TapTapLogin {
    public static final String ACCEPT = "accept";
    public static final String CANCEL = "cancel";
    public static final String FAIL = "fail";
    /** How the next sign-in answers: ACCEPT (default), CANCEL or FAIL. */
    public static String answer = ACCEPT;

    /**
     * The scopes are ignored, where TapTap asks the user to grant each one on its sign-in page.
     */
    public static void loginWithScopes(final Activity activity, String[] scopes, final TapTapCallback<TapTapAccount> callback) {
        // The answer comes back later on the main thread, as it does from TapTap's sign-in page.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (CANCEL.equals(answer)) {
                    callback.onCancel();
                } else if (FAIL.equals(answer)) {
                    callback.onFail(new TapTapException("TapTap 登录失败"));
                } else {
                    callback.onSuccess(new TapTapAccount("taptap_" + deviceId(activity)));
                }
            }
        });
    }

    /**
     * Clears nothing, where TapTap's logout drops the signed-in account.
     */
    public static void logout() {
    }

    /** ANDROID_ID, or where the device has none (a bare Robolectric device) a hash of its build. */
    private static String deviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? Integer.toHexString(Build.FINGERPRINT.hashCode()) : androidId;
    }
}
