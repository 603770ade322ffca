// Stand-in for the ShanYan one-tap phone login SDK (com.chuanglan.shanyan_sdk), which this build
// cannot get: OneKeyLoginManager.
// It answers as ShanYan does for a user who accepts: init and number prefetch succeed (1022), the
// auth page opens (1000) and waits for the player, and a tap on its login button gives a token
// (1000) derived from the device (ANDROID_ID), so the same device is always the same phone user.
// The page is a dialog over the game holding the login button and the project's custom views (its
// other login ways). A test may set answer to CANCEL (the user closes the auth page, 1011) or FAIL
// (no one-tap service on this device: every step fails).
package com.chuanglan.shanyan_sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    public static final String ACCEPT = "accept";
    public static final String CANCEL = "cancel";
    public static final String FAIL = "fail";
    /** How the next call answers: ACCEPT (default), CANCEL or FAIL. */
    public static String answer = ACCEPT;

    private static final String FAILURE = "{\"innerCode\":-1,\"innerDesc\":\"本机不支持一键登录\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    // Answers come back later on the main thread, as they do from the service.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private ShanYanUIConfig config;
    private Dialog page;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context.getApplicationContext();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FAIL.equals(answer)) {
                    listener.getInitStatus(1023, FAILURE);
                } else {
                    listener.getInitStatus(1022, "初始化成功");
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FAIL.equals(answer)) {
                    listener.getPhoneInfoStatus(1023, FAILURE);
                } else {
                    listener.getPhoneInfoStatus(1022, "预取号成功");
                }
            }
        });
    }

    /**
     * The landscape config is dropped, so the page always takes the portrait look, unlike ShanYan,
     * which uses the landscape config when the screen is in landscape.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        config = portraitConfig;
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openLoginAuthListener, final OneKeyLoginListener oneKeyLoginListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FAIL.equals(answer)) {
                    openLoginAuthListener.getOpenLoginAuthStatus(1023, FAILURE);
                    return;
                }
                openLoginAuthListener.getOpenLoginAuthStatus(1000, "{\"innerCode\":0,\"innerDesc\":\"拉起授权页成功\"}");
                if (CANCEL.equals(answer)) {
                    oneKeyLoginListener.getOneKeyLoginStatus(1011, "{\"innerCode\":0,\"innerDesc\":\"用户取消登录\"}");
                } else {
                    showPage(oneKeyLoginListener);
                }
            }
        });
    }

    /** Shows the auth page in the activity the project built its custom views for. */
    private void showPage(final OneKeyLoginListener oneKeyLoginListener) {
        finishAuthActivity();
        Context activity = config.customViews.get(0).getContext();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button login = new Button(activity);
        login.setText(config.logBtnText);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneKeyLoginListener.getOneKeyLoginStatus(1000, "{\"token\":\"phone_" + deviceId(context) + "\"}");
            }
        });
        layout.addView(login);
        for (View view : config.customViews) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            layout.addView(view);
        }
        page = new Dialog(activity);
        page.setContentView(layout);
        page.setCancelable(false);
        page.show();
    }

    public void finishAuthActivity() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    /**
     * Empty here, unlike ShanYan, which drops the listeners; answers already posted by init,
     * getPhoneInfo or openLoginAuth still reach their listeners after this call.
     */
    public void removeAllListener() {
    }

    public CheckBox getPrivacyCheckBox() {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setChecked(ACCEPT.equals(answer));
        return checkBox;
    }

    /** ANDROID_ID, or where the device has none (a bare Robolectric device) a hash of its build. */
    private static String deviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? Integer.toHexString(Build.FINGERPRINT.hashCode()) : androidId;
    }
}
