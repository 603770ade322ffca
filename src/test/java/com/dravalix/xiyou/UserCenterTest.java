/*
 * Exercises the user centre that the floating ball opens after the visitor login each test gets
 * from start(). tabs() reads the centre's tab grid and pageUrl() its web content, which the tests
 * compare with page URLs under PAGES carrying the user's token. Phone binding, VIP and account
 * switching rely on the channel server's SMS codes, paid marks and order query. Messages sent to
 * the game are read from unity.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravalix.stub.server.ChannelServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Job 12: the user centre that the floating ball opens after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends GameTest {

    /**
     * Base of the pages the centre loads. The tests append the page name and, for most pages, the
     * token query.
     */
    private static final String PAGES = "http://127.0.0.1:18080/union/page/";

    @Before
    public void start() throws Exception {
        startGame(Collections.<String, String>emptyMap());
        visitorLogin();
    }

    @Test
    public void profileTabsArticlesServiceAndAgreement() throws Exception {
        device.click("进入游戏");
        JsonObject user = user();
        // Only the part of the stored token before ::: goes into page URLs and the Authorization
        // header.
        String token = user.get("token").getAsString().split(":::")[0];
        device.click("iv_float_ball");

        assertEquals(user.get("nick").getAsString(), text("tv_union_user_nick_name"));
        assertEquals(Arrays.asList("绑定手机", "官方客服", "账号设置", "游戏攻略"), tabs());
        // the first article opens at once, with the user's token
        assertEquals(PAGES + "article?token=" + token, pageUrl());
        device.click("游戏攻略");
        assertEquals(PAGES + "guide?token=" + token, pageUrl());

        device.click("官方客服");
        // The customer service page opens in the latest dialog, and its WebView is found in that
        // dialog's decor view.
        WebView cs = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(PAGES + "cs?token=" + token + "&user_id=" + user.get("userId").getAsString(), shadowOf(cs).getLastLoadedUrl());
        // the page asks for a file: the picker answers the user centre, which hands the file on
        Uri[][] picked = new Uri[1][];
        // The callback stores the URIs in picked[0]; the one-element array lets the lambda set it.
        shadowOf(cs).getWebChromeClient().onShowFileChooser(cs, uris -> picked[0] = uris, new PickAnyFile());
        device.settle();
        Uri file = Uri.parse("content://media/external/images/1");
        // The picker intent is the first one sent to another app. Feeding the result back to the
        // top activity with RESULT_OK must reach the page's callback with the same URI.
        shadowOf(device.top()).receiveResult(device.otherAppIntents().get(0), Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
        device.click("btn_positive");

        device.click("账号设置");
        device.click("tv_settings_privacy_agreement");
        assertEquals("隐私协议", text("tv_header_title"));
        assertEquals(PAGES + "privacy", pageUrl());
        device.click("btn_header_back");
        assertTrue(device.view("tv_settings_service_agreement").isShown());

        // The arrow closes the centre and brings the ball back.
        device.click("btn_union_center_arrow");
        assertTrue(device.view("iv_float_ball").isShown());
    }

    @Test
    public void bindThenRebindPhone() throws Exception {
        device.click("进入游戏");
        device.click("iv_float_ball");
        device.click("绑定手机");
        device.click("btn_confirm_rebind");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        device.type("iet_rebind_phone", "13800000001");
        device.click("btn_confirm_rebind");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        device.click("btn_get_verified_code");
        // the server's codes have six digits from 100000: a wrong code binds nothing
        device.type("et_verified_code", "000000");
        device.click("btn_confirm_rebind");
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        // After the wrong code the first tab still reads as unbound.
        assertEquals("绑定手机", tabs().get(0));

        device.type("et_verified_code", ChannelServer.lastSmsCode("13800000001"));
        device.click("btn_confirm_rebind");
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("换绑手机", "官方客服", "账号设置", "游戏攻略"), tabs());

        device.click("换绑手机");
        // The number shown keeps its first three and last four digits and masks the middle four,
        // so 13800000001 shows as 138****0001.
        assertEquals("当前绑定手机：138****0001", text("tv_rebind_phone_current"));
        device.type("iet_rebind_phone", "13900000002");
        device.click("btn_get_verified_code");
        device.type("et_verified_code", ChannelServer.lastSmsCode("13900000002"));
        device.click("btn_confirm_rebind");
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        device.click("换绑手机");
        assertEquals("当前绑定手机：139****0002", text("tv_rebind_phone_current"));
    }

    /** A player who has paid gets the VIP tile; its red dot goes once the VIP page was seen. */
    @Test
    public void vipAfterPayment() throws Exception {
        device.click("实名认证");
        realName("张三", "110101199001011234");
        PlatformInterface.SetAreaInfo("9", "九区");
        PlatformInterface.SetRoleInfo("r9", "张三");
        PlatformInterface.doSdkPay("100001", "钻石", "钻石", 1, 6, "9", "CNY");
        device.settle();
        device.click("pay_way_alipay");
        device.click("btn_continue_payment");
        // markPaid settles the order found by lastOrderId, after which the centre shows the VIP
        // tile.
        ChannelServer.markPaid(lastOrderId());

        device.click("iv_float_ball");
        assertEquals(Arrays.asList("绑定手机", "官方客服", "账号设置", "游戏攻略", "会员服务"), tabs());
        device.click("btn_union_center_arrow");
        // Until the VIP page is opened, the ball uses the red-dot drawable.
        assertEquals(R.drawable.union_float_ball_red_dot, ballIcon());

        device.click("iv_float_ball");
        device.click("会员服务");
        assertEquals(PAGES + "vip", pageUrl());
        device.click("btn_union_center_arrow");
        assertEquals(R.drawable.union_float_ball, ballIcon());
    }

    @Test
    public void switchAccountTellsTheGame() throws Exception {
        device.click("进入游戏");
        device.click("iv_float_ball");
        // unity is cleared so it holds only the messages from the switch.
        unity.clear();
        device.click("btn_union_switchAccount");
        device.click("快速注册");
        device.click("cb_agree_scheme");
        device.click("btn_confirm_login");
        device.click("tv_right");
        device.allow();
        // The single entry is the message name followed by a space and nothing more.
        assertEquals(Collections.singletonList("PlatformToGameLogout "), unity);
        // The account is read from the first line of the save notice, after its label.
        String account = text("tv_text_content").split("\n")[0].substring("账号：".length());
        device.click("btn_right");

        // the game logs in again and gets the new account
        PlatformInterface.doSdkLogin();
        device.settle();
        // unity.get(1) is the first message after the logout; unity.toString() serves as the
        // failure text.
        assertTrue(unity.toString(), unity.get(1).startsWith("LoginSuccess "));
        assertEquals(account, user().get("username").getAsString());
    }

    /** The id of the player's latest order, as the channel server answers the SDK's order query. */
    private static String lastOrderId() throws Exception {
        // Queries the local server as the SDK would, authorised by the token part before ::: and
        // sending an empty JSON body. The answer's data.orderId is the latest order.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18080/union/order/query-by-user").openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Authorization", user().get("token").getAsString().split(":::")[0]);
        http.setDoOutput(true);
        // Closing the output stream sends the body before the response is read.
        try (OutputStream out = http.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").get("orderId").getAsString();
        }
    }

    /** What a page's file input asks for. */
    private static class PickAnyFile extends WebChromeClient.FileChooserParams {
        /**
         * MODE_OPEN with no accept types asks for one file of any kind; createIntent builds a
         * GET_CONTENT intent for all types.
         */
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[0];
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        }
    }

    private List<String> tabs() {
        // Each grid child is a tab, and its tv_item_text holds the label, read in display order.
        ViewGroup grid = (ViewGroup) device.view("gv_union_tabview");
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tabs.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_item_text)).getText().toString());
        }
        return tabs;
    }

    /** The page shown in the user centre's content area. */
    private String pageUrl() {
        // The page shown is the last URL loaded into the WebView inside flt_web_content.
        return shadowOf(webView(device.view("flt_web_content"))).getLastLoadedUrl();
    }
}
