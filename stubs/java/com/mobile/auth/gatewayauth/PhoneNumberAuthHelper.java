// Stand-in for the Aliyun phone number auth SDK (com.mobile.auth.gatewayauth), which this build
// cannot get: PhoneNumberAuthHelper.
// It answers as the service does for a user who accepts: the environment check passes (600024),
// the auth page opens (600001) and the login gives a token (600000) derived from the device
// (ANDROID_ID), so the same device is always the same phone user. A test may set answer to
// CANCEL (the user backs out of the auth page, 700000) or FAIL (no number auth on this device:
// the environment check and the token request fail).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    public static final String ACCEPT = "accept";
    public static final String CANCEL = "cancel";
    public static final String FAIL = "fail";
    /** How the next call answers: ACCEPT (default), CANCEL or FAIL. */
    public static String answer = ACCEPT;

    private static final String FAILURE = "{\"code\":\"600008\",\"msg\":\"本机不支持一键登录\"}";
    private static PhoneNumberAuthHelper INSTANCE;
    // Answers come back later on the main thread, as they do from the service.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private Context context;
    private TokenResultListener listener;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (INSTANCE == null) {
            INSTANCE = new PhoneNumberAuthHelper();
        }
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.listener = listener;
        return INSTANCE;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /**
     * Ignores the secret, where the SDK needs this key to authorize the app before its checks and
     * logins work; here every call answers without it.
     */
    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void checkEnvAvailable(int serviceType) {
        final TokenResultListener current = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FAIL.equals(answer)) {
                    current.onTokenFailed(FAILURE);
                } else {
                    current.onTokenSuccess("{\"code\":\"600024\",\"msg\":\"终端支持认证\"}");
                }
            }
        });
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener preLoginListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FAIL.equals(answer)) {
                    preLoginListener.onTokenFailed("", FAILURE);
                } else {
                    // Always names CMCC as the carrier, where the SDK names the one the device's
                    // SIM belongs to.
                    preLoginListener.onTokenSuccess("CMCC");
                }
            }
        });
    }

    /**
     * The timeout is ignored, so this answer never fails for taking too long, as the SDK's can.
     */
    public void getLoginToken(final Context context, int timeout) {
        final TokenResultListener current = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FAIL.equals(answer)) {
                    current.onTokenFailed(FAILURE);
                    return;
                }
                current.onTokenSuccess("{\"code\":\"600001\",\"msg\":\"唤起授权页成功\"}");
                if (CANCEL.equals(answer)) {
                    current.onTokenFailed("{\"code\":\"700000\",\"msg\":\"用户取消登录\"}");
                } else {
                    current.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"获取token成功\",\"token\":\"phone_" + deviceId(context) + "\"}");
                }
            }
        });
    }

    public void hideLoginLoading() {
    }

    /**
     * Closes nothing, where the SDK's call shuts the auth page it opened.
     */
    public void quitLoginPage() {
    }

    public void setUIClickListener(AuthUIControlClickListener clickListener) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setActivityResultListener(ActivityResultListener activityResultListener) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void prohibitUseUtdid() {
    }

    public void setAuthPageUseDayLight(boolean useDayLight) {
    }

    public void closeAuthPageReturnBack(boolean close) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    /** ANDROID_ID, or where the device has none (a bare Robolectric device) a hash of its build. */
    private static String deviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? Integer.toHexString(Build.FINGERPRINT.hashCode()) : androidId;
    }
}
