/*
 * Runs the start, login, account switch, logout and exit paths end to end against the device and
 * server helpers, each test starting a fresh game. listen() moves the system clock a day forward
 * per test and clears the SDK's init flag, because those statics outlive a single test. Outcomes
 * are read from what the game receives (messages), toasts, views found by id or text, and logs
 * counted on the channel server. For that reason counts are taken before an action and compared
 * after it.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.bean.UnionUser;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dravalix.stub.host.Device;
import com.dravalix.stub.host.MediaStoreProvider;
import com.dravalix.stub.server.ChannelServer;
import com.dravalix.stub.server.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorneno.sdk.DoubleSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * Jobs 1, 2 (the ways of the default login screen), 3, 7 and 8 with the manifest's settings:
 * start and init, log in, switch account, log out and exit, as the game and the player do them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest extends GameTest {

    /**
     * Counts the tests run so far in this class. It is static so that each test's clock lands
     * later than the one before.
     */
    private static int days;

    @Before
    public void listen() {
        // each test's clock starts anew, while the SDKs' statics (the login click guard) keep the
        // times of the tests before
        ShadowSystemClock.advanceBy(Duration.ofDays(++days));
        // a fresh process has not initialised the SDK yet
        DoubleSDK.getInstance().isInit = false;
    }

    @Test
    public void startMovesHotUpdatedIl2cppAndInitsAfterAgreementAndPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The update is staged before the device starts, so this start has a library to move.
        File newLib = downloadedIl2cpp("il2cpp v2");
        // The hit count is read before starting, so the check below can require exactly one more
        // config request from this start, however many earlier tests made.
        int configs = StandInServer.start().hits("/config/");

        device = Device.start(Collections.<String, String>emptyMap());
        File loaded = new File(app.getDir("lib", 0), "libil2cpp.so");
        // The app's lib dir now holds the staged bytes and the downloaded file is gone.
        assertArrayEquals("il2cpp v2".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(loaded.toPath()));
        assertFalse(newLib.exists());
        assertEquals(configs + 1, StandInServer.start().hits("/config/"));

        // first start: the privacy agreement, then the phone permission, then the SDK is ready
        assertFalse(DoubleSDK.getInstance().isInit);
        // Agreeing to the privacy notice is not enough: init also waits for the permission answer.
        device.click("btn_positive");
        assertFalse(DoubleSDK.getInstance().isInit);
        device.allow();
        assertTrue(DoubleSDK.getInstance().isInit);
        // After init the data must be longer than two characters.
        assertTrue(PlatformInterface.getEveData().length() > 2);
    }

    @Test
    public void startLoadsNoIl2cppOfAnUnfinishedUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File newLib = downloadedIl2cpp("il2cpp v3");
        // the library's download is not finished yet
        Files.write(new File(newLib.getParentFile(), "libil2cpp.c").toPath(), new byte[0]);

        device = Device.start(Collections.<String, String>emptyMap());
        assertFalse(new File(app.getDir("lib", 0), "libil2cpp.so").exists());
        assertFalse(new File(newLib.getParentFile().getParentFile(), "global-metadata.dat").exists());
    }

    /** Puts an il2cpp library and its metadata where the game's hot update downloads them. */
    private static File downloadedIl2cpp(String library) throws Exception {
        // The hot update's files live under StreamingAssets/Libs in the app's external files dir.
        // The metadata sits at its root and the library in a subdir named by
        // MainActivity.getCPUABI().
        File libs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "StreamingAssets/Libs");
        File newLib = new File(libs, MainActivity.getCPUABI() + "/libil2cpp.so");
        // mkdirs creates both Libs and the ABI subdir, and the metadata write needs Libs to exist.
        newLib.getParentFile().mkdirs();
        // The metadata's two bytes only need to exist. The library holds the given text so the
        // test can compare it byte for byte after the move.
        Files.write(new File(libs, "global-metadata.dat").toPath(), new byte[]{1, 2});
        Files.write(newLib.toPath(), library.getBytes(StandardCharsets.UTF_8));
        return newLib;
    }

    @Test
    public void fastRegisterThenStoredAccountLoginRefusesWrongPassword() throws Exception {
        start();
        PlatformInterface.doSdkLogin();
        device.settle();
        device.click("快速注册");
        String account = input("iet_account_login");
        String password = input("iet_psw_login");
        // Fast register fills both fields itself; the check only requires each to have at least
        // six characters.
        assertTrue(account.length() >= 6 && password.length() >= 6);
        device.click("btn_confirm_login");
        // The first confirm is refused until the agreement box is ticked.
        assertEquals("请先阅读并同意服务条款和隐私协议", ShadowToast.getTextOfLatestToast());
        device.click("cb_agree_scheme");
        device.click("btn_confirm_login");
        // the storage notice before the account is made, then the save-your-account notice
        device.click("同意");
        device.allow();
        // Exactly one LoginSuccess arrives after the permission. Its userID is kept to match the
        // later stored-account login.
        assertEquals(1, messages("LoginSuccess").size());
        String userId = new JSONObject(messages("LoginSuccess").get(0)).getString("userID");
        assertTrue(text("tv_text_content").contains("账号：" + account + "\n密码：" + password));
        device.click("btn_right");
        assertEquals("账号信息已保存到相册", ShadowToast.getTextOfLatestToast());
        // MediaStoreProvider.DIR holds what the device saved as media; one file means one picture
        // for this account.
        File[] pictures = MediaStoreProvider.DIR.listFiles();
        assertEquals(1, pictures.length);
        // a JPEG starts with its SOI marker
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, Arrays.copyOf(Files.readAllBytes(pictures[0].toPath()), 2));

        PlatformInterface.GameToPlatformLogout();
        device.settle();
        assertEquals(1, messages("PlatformToGameLogout").size());

        // no stored token now: the login screen opens on the stored account
        PlatformInterface.doSdkLogin();
        device.settle();
        // After logout the account and password are still stored, so the form comes back filled
        // with them.
        assertEquals(account, input("iet_account_login"));
        assertEquals(password, input("iet_psw_login"));
        device.click("cb_agree_scheme");
        // With the password cleared, the confirm stops at the local check.
        device.type("iet_psw_login", "");
        device.click("btn_confirm_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        device.type("iet_psw_login", "wrong-" + password);
        // Refusals already on the server are counted first, so one failed login adds exactly one
        // however many earlier tests logged.
        int refusals = logs("sdk_login_acc_pwd", "账号或密码错误");
        device.click("btn_confirm_login");
        assertEquals(refusals + 1, logs("sdk_login_acc_pwd", "账号或密码错误"));
        // The wrong password brings no new LoginSuccess and leaves the form showing.
        assertEquals(1, messages("LoginSuccess").size());
        assertTrue(device.view("btn_confirm_login").isShown());

        // the eye shows the password and keeps the text keyboard
        device.click("iv_iet_eye");
        assertEquals(InputType.TYPE_CLASS_TEXT, field("iet_psw_login").getInputType() & InputType.TYPE_MASK_CLASS);

        // the stored-account list gives the account back with its password
        device.click("iv_iet_more");
        // pick climbs from the account's text to its list row and clicks that row as the ListView
        // would.
        pick(account);
        assertEquals(password, input("iet_psw_login"));
        device.click("btn_confirm_login");
        assertEquals(2, messages("LoginSuccess").size());
        // The second login belongs to the same user as the registration.
        assertEquals(userId, new JSONObject(messages("LoginSuccess").get(1)).getString("userID"));
    }

    @Test
    public void phoneLoginNeedsTheCodeSentToThatPhone() throws Exception {
        start();
        PlatformInterface.doSdkLogin();
        device.settle();
        // the system recreates the screen (e.g. dark mode switched): still one login screen
        device.top().recreate();
        device.settle();
        assertEquals(1, device.screen().stream().filter(line -> line.contains("cb_agree_scheme")).count());
        device.click("手机登录");
        device.click("btn_get_verified_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Eight random digits from 10000000 to 99999999 after 139 give an eleven-digit number, so
        // lastSmsCode finds this test's code rather than an older one.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        device.type("iet_phone_login", phone);
        device.click("btn_get_verified_code");
        String code = ChannelServer.lastSmsCode(phone);
        assertNotNull(code);
        TextView getCode = (TextView) device.view("btn_get_verified_code");
        assertFalse(getCode.isEnabled());
        // While it counts down, the button is disabled and its text shows the seconds left.
        assertTrue(getCode.getText().toString().matches("重新获取\\(\\d+s\\)"));

        device.click("cb_agree_scheme");
        device.click("btn_confirm_login");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Types a code that surely differs from the real one: 654321 if the server sent 123456,
        // and 123456 otherwise.
        device.type("et_verified_code", code.equals("123456") ? "654321" : "123456");
        device.click("btn_confirm_login");
        assertEquals(0, messages("LoginSuccess").size());

        // the countdown ends after a minute and the code can be asked for again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        device.type("et_verified_code", code);
        device.click("btn_confirm_login");
        assertEquals(1, messages("LoginSuccess").size());
    }

    @Test
    public void visitorIsLoggedInAgainByTokenAndSwitchesAccount() throws Exception {
        start();
        visitorLogin();
        String visitor = new JSONObject(messages("LoginSuccess").get(0)).getString("userID");
        device.click("进入游戏");

        // the stored token logs in again without a screen
        PlatformInterface.doSdkLogin();
        device.settle();
        // The second LoginSuccess comes with no login screen, from the stored token.
        assertEquals(2, messages("LoginSuccess").size());
        assertFalse(loginScreenShown());

        // switching: the login screen, a new account, then the game is told to log in again
        PlatformInterface.GTLoginWithGoatID();
        device.settle();
        assertTrue(loginScreenShown());
        device.click("快速注册");
        device.click("cb_agree_scheme");
        device.click("btn_confirm_login");
        device.click("不同意");
        // After this choice on the notice, the game gets one PlatformToGameLogout and must call
        // doSdkLogin itself to receive the new account.
        assertEquals(1, messages("PlatformToGameLogout").size());
        PlatformInterface.doSdkLogin();
        device.settle();
        assertEquals(3, messages("LoginSuccess").size());
        assertNotEquals(visitor, new JSONObject(messages("LoginSuccess").get(2)).getString("userID"));

        // a token the server no longer knows falls back to the login screen
        JsonObject user = new Gson().toJsonTree(AccessUserStorage.getAuthUser(device.top())).getAsJsonObject();
        user.addProperty("token", "expired" + user.get("token").getAsString());
        AccessUserStorage.save(device.top(), new Gson().fromJson(user, UnionUser.class));
        device.waitMs(1000);
        PlatformInterface.doSdkLogin();
        device.settle();
        assertTrue(loginScreenShown());
        assertEquals(3, messages("LoginSuccess").size());
        // The refused token also removes the stored user, so the next login does not retry it.
        assertFalse(AccessUserStorage.exist(device.top()));
    }

    @Test
    public void backKeyAndExitGameAskBeforeTheGameCloses() throws Exception {
        start();
        Activity game = device.top();
        // Back shows the exit question. Choosing to stay keeps both the activity and the process
        // alive.
        device.back();
        assertTrue(device.view("确定退出游戏吗？").isShown());
        device.click("再玩一会");
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(game.isFinishing());
        device.back();
        device.click("退出");
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // started again, the game's own exit asks the same
        ShadowProcess.clearKilledProcesses();
        device = Device.start(Collections.<String, String>emptyMap());
        game = device.top();
        // ExitGame is the game's own call and leads to the same question, which is answered with
        // the exit choice.
        PlatformInterface.ExitGame();
        device.settle();
        device.click("退出");
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void start() throws Exception {
        startGame(Collections.<String, String>emptyMap());
        // Tests that log in need init finished; this fails early if the start did not reach it.
        assertTrue(DoubleSDK.getInstance().isInit);
    }

    private boolean loginScreenShown() {
        // The login screen counts as shown when any line of the screen dump names the agreement
        // box's id.
        for (String line : device.screen()) {
            if (line.contains("cb_agree_scheme")) {
                return true;
            }
        }
        return false;
    }

    private String input(String iconEditText) {
        return field(iconEditText).getText().toString();
    }

    /** Taps the row of the drop-down list (the newest window) that shows the text. */
    private void pick(String text) {
        View row = device.view(text);
        // Walks up the parents to the ListView's direct child, because getPositionForView needs
        // that row and not the inner text view.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item listener with the row's position and id, as a tap
        // would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        device.settle();
    }

    /** How many SDK logs of the event the server holds with that message. */
    private static int logs(String event, String message) {
        int count = 0;
        for (String log : ChannelServer.logs("sdk")) {
            // The event name is matched inside quotes, so a longer event name containing it does
            // not count. The message may appear anywhere in the log.
            if (log.contains("\"" + event + "\"") && log.contains(message)) {
                count++;
            }
        }
        return count;
    }
}
