/*
 * Each test boots the game with meta-data that switches on the one-tap, TapTap and WeChat logins,
 * then drives the login screens and counts LoginSuccess messages. The one-tap manager and TapTap
 * login reply from their static answer fields; stop resets both to ACCEPT so a changed answer
 * never reaches the next test. The WeChat test starts WXEntryActivity as WeChat would and feeds it
 * answers directly.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.dalrevex.sdk.ui.login.shanyan.ShanYanSDKApi;
import com.dalrevex.sdk.ui.login.shanyan.callback.ShanYanCallback;
import com.dravalix.xiyou.wxapi.WXEntryActivity;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 2 with the sign-in services the manifest leaves off switched on by meta-data: the one-tap
 * phone login page (ShanYan) offering TapTap and WeChat, TapTap login, WeChat not installed, and
 * WeChat's answer as WeChat would give it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginMetaTest extends GameTest {

    /**
     * Static, so it grows across the tests of this class; each test's clock starts one day later
     * than the previous test's.
     */
    private static int days;

    @Before
    public void start() throws Exception {
        // each test's clock starts anew, while the login click guard keeps the times of the tests before
        ShadowSystemClock.advanceBy(Duration.ofDays(++days));
        Map<String, String> meta = new HashMap<>();
        meta.put("SHANYAN_APP_ID", "sy0standin");
        meta.put("TAPTAP_CLIENT_ID", "tap0standin");
        meta.put("TAPTAP_CLIENT_TOKEN", "tap0token");
        // A local address, so TapTap's server calls go to this machine.
        meta.put("TAPTAP_SERVER_URL", "http://127.0.0.1:18080/");
        meta.put("WX_APP_ID", "wx0standin");
        meta.put("WX_LOGIN_ENABLE", "true");
        startGame(meta);
    }

    @After
    public void stop() {
        // Runs after every test, passed or failed, because the answers are static and would
        // otherwise carry over.
        OneKeyLoginManager.answer = OneKeyLoginManager.ACCEPT;
        TapTapLogin.answer = TapTapLogin.ACCEPT;
    }

    @Test
    public void oneTapPageLogsInWithThePhoneOfTheDevice() {
        PlatformInterface.doSdkLogin();
        device.settle();
        // The one-tap page offers TapTap and WeChat as other ways before the phone button is
        // clicked.
        assertTrue(shown("TapTap登录"));
        assertTrue(shown("微信登录"));
        device.click("本机号码一键登录");
        assertEquals(1, messages("LoginSuccess").size());
        assertFalse(shown("本机号码一键登录"));
    }

    @Test
    public void tapTapChosenOnTheOneTapPageStaysOnItsScreenWhenCancelled() {
        PlatformInterface.doSdkLogin();
        device.settle();
        device.click("TapTap登录");
        // Choosing TapTap leaves the one-tap page for TapTap's own screen.
        assertFalse(shown("本机号码一键登录"));
        device.click("cb_agree_scheme");
        // CANCEL makes the next TapTap login end without success while the player stays on the
        // screen; the second click, with ACCEPT, gives the single success.
        TapTapLogin.answer = TapTapLogin.CANCEL;
        device.click("TapTap一键登录");
        assertEquals(0, messages("LoginSuccess").size());
        TapTapLogin.answer = TapTapLogin.ACCEPT;
        device.click("TapTap一键登录");
        assertEquals(1, messages("LoginSuccess").size());
    }

    @Test
    public void withoutOneTapServiceTheLoginScreenOpensAndWeChatIsNotInstalled() {
        // FAIL makes the one-tap service unavailable, so login falls back to the regular screen,
        // recognised by cb_agree_scheme.
        OneKeyLoginManager.answer = OneKeyLoginManager.FAIL;
        PlatformInterface.doSdkLogin();
        device.settle();
        assertTrue(shown("cb_agree_scheme"));
        device.click("微信登录");
        device.click("cb_agree_scheme");
        device.click("btn_confirm_login");
        // WeChat is not installed on this device, so confirming the WeChat login only toasts and
        // logs nobody in.
        assertEquals("未检测到微信客户端，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages("LoginSuccess").size());
    }

    /** WeChat answers through WXEntryActivity: a cancel logs nobody in, an approval logs in with its code. */
    @Test
    public void weChatAnswersTheLoginThroughItsEntryActivity() {
        OneKeyLoginManager.answer = OneKeyLoginManager.FAIL;
        PlatformInterface.doSdkLogin();
        device.settle();
        device.click("微信登录");
        // The answer is built by hand and passed to onResp, bypassing handleIntent's reading of
        // WeChat's intent.
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        startedByOtherApp(WXEntryActivity.class).onResp(cancelled);
        device.settle();
        assertEquals("微信授权未完成，请重试或选择其他登录方式", ShadowToast.getTextOfLatestToast());
        // After a cancel the login screen still shows, since onResp finishes only the entry
        // activity.
        assertTrue(shown("cb_agree_scheme"));

        SendAuth.Resp approved = new SendAuth.Resp();
        approved.errCode = BaseResp.ErrCode.ERR_OK;
        // The code is wx-code-N, where N is this test's day count.
        approved.code = "wx-code-" + days;
        startedByOtherApp(WXEntryActivity.class).onResp(approved);
        device.settle();
        assertEquals(1, messages("LoginSuccess").size());
        // The approved login closes the login screen through its UiActionCallback, so
        // cb_agree_scheme is gone from the screen.
        assertFalse(onScreen("cb_agree_scheme"));
    }

    /** Each init of the one-tap service prefetches the number, however many came before. */
    @Test
    public void everyOneTapInitIsAnswered() {
        // An array, so the anonymous callback can count into a final local.
        final int[] answers = {0};
        ShanYanCallback callback = new ShanYanCallback() {
            @Override
            public void onSuccess(String msg) {
                answers[0]++;
            }

            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onError(Exception exception) {
            }
        };
        // Both inits use the same callback on the top activity; two counted answers prove the
        // second init succeeded too.
        ShanYanSDKApi.getInstance().initSDK(device.top(), false, callback);
        device.settle();
        ShanYanSDKApi.getInstance().initSDK(device.top(), false, callback);
        device.settle();
        assertEquals(2, answers[0]);
    }

    /** Whether the top window shows a view with this id name or text. */
    private boolean shown(String idOrText) {
        for (String line : device.screen()) {
            // A line counts when it starts with the id name and a space, or holds the text in
            // double quotes, and also ends in " visible"; a hidden view's line fails that last
            // check.
            if ((line.trim().startsWith(idOrText + " ") || line.contains("\"" + idOrText + "\"")) && line.endsWith(" visible")) {
                return true;
            }
        }
        return false;
    }
}
