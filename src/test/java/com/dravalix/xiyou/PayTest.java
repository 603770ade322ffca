/*
 * Each test boots with only WX_APP_ID set, so the manifest's pay ways apply, and logs in as a
 * visitor. The tests then drive pay screens and role reports and check server hits, toasts and the
 * game's messages. The WeChat pay test feeds PayResp answers straight to WXPayEntryActivity.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalrevex.sdk.UnionSDK;
import com.dravalix.stub.server.ChannelServer;
import com.dravalix.stub.server.StandInServer;
import com.dravalix.xiyou.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorneno.sdk.init.PlatformDealType;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Jobs 4, 5 and 6 with the manifest's pay ways (WeChat and Alipay through their SDKs), WeChat
 * registered but not installed: the pay list, pay with real-name first, minor limits, role reports,
 * and WeChat's pay answer as WeChat would give it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTest {

    @Before
    public void start() throws Exception {
        startGame(Collections.singletonMap("WX_APP_ID", "wx0standin"));
        visitorLogin();
    }

    @Test
    public void payListThenPayAsksRealNameAndAlipayStaysUnpaid() throws Exception {
        device.click("进入游戏");
        PlatformInterface.SetAreaInfo("9", "九区");
        PlatformInterface.SetRoleInfo("r9", "张三");
        PlatformInterface.GetPayList();
        device.settle();
        // The pay list reaches the game as JSON text in getPayListCallback, and product 100003
        // must be among its items.
        assertTrue(messages("getPayListCallback").get(0).contains("\"product_id\":\"100003\""));

        // Counting /charge hits before and after shows that one pay call makes exactly one order
        // request.
        int charges = StandInServer.start().hits("/charge");
        pay("100001", 6);
        assertEquals(charges + 1, StandInServer.start().hits("/charge"));
        // the pay ways follow the meta-data: the two SDK ways, no scan-code ways
        assertTrue(device.view("pay_way_wechat").isShown());
        assertTrue(device.view("pay_way_alipay").isShown());
        assertFalse(device.view("pay_code_way_wechat").isShown());
        assertFalse(device.view("pay_code_way_alipay").isShown());
        device.click("btn_continue_payment");
        // Continuing without choosing a way goes to WeChat, which is registered but not installed,
        // so the pay screen toasts and closes.
        assertEquals("未检测到微信客户端，请安装后重试，或选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(onScreen("btn_continue_payment"));

        // a visitor must be real-named before paying
        pay("100001", 6);
        device.click("pay_way_alipay");
        device.click("btn_continue_payment");
        assertTrue(onScreen("btn_confirm_verified"));
        realName("张三", idNumber(30));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(onScreen("btn_confirm_verified"));

        pay("100001", 6);
        device.click("pay_way_alipay");
        device.click("btn_continue_payment");
        // the Alipay stand-in answers unpaid: the pay screen closes and the game hears no payment
        assertFalse(onScreen("btn_continue_payment"));
        assertTrue(messages("payCallback").isEmpty());
    }

    /** WeChat answers a payment through WXPayEntryActivity: the pay screen closes; only a paid answer reaches the game. */
    @Test
    public void weChatPayAnswerClosesThePayScreen() {
        device.click("进入游戏");
        // A cancel comes first, then a success; both close the pay screen, but only ERR_OK reaches
        // the game, so one payCallback is expected.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK}) {
            pay("100001", 6);
            assertTrue(onScreen("btn_continue_payment"));
            PayResp answer = new PayResp();
            answer.errCode = errCode;
            // Each round starts a new WXPayEntryActivity as WeChat would and hands it the answer
            // directly.
            startedByOtherApp(WXPayEntryActivity.class).onResp(answer);
            device.settle();
            assertFalse(onScreen("btn_continue_payment"));
        }
        assertEquals(1, messages("payCallback").size());
    }

    @Test
    public void minorOverTheSingleLimitIsWarned() {
        device.click("实名认证");
        // idNumber(12) makes a 12-year-old, under the age the dialog quotes, and the price 68 is
        // over its single-payment cap of 50.
        realName("李四", idNumber(12));
        PlatformInterface.SetAreaInfo("9", "九区");
        PlatformInterface.SetRoleInfo("r12", "李四");
        pay("100003", 68);
        device.click("pay_way_alipay");
        device.click("btn_continue_payment");
        assertEquals("未满16周岁的用户单次充值金额不得超过50元", ((TextView) device.view("tv_confirm_content_dialog")).getText().toString());
        device.click("btn_confirm_dialog");
        assertFalse(onScreen("btn_continue_payment"));
        assertTrue(messages("payCallback").isEmpty());
    }

    @Test
    public void roleDataReachesTheRoleReport() {
        device.click("进入游戏");
        assertTrue(device.view("iv_float_ball").isShown());
        PlatformInterface.SetAreaInfo("7", "七区");
        // Only the server and role ids and names are checked in the report below.
        PlatformInterface.SetRoleInfo("r7", "王五", "35", 0, 0, 0, 1700000000L);
        PlatformInterface.SetOtherRoleInfo("u7", "3", 12345L, "青龙会");
        PlatformInterface.SetRoleLevelupTime(1700000100L);
        int reports = ChannelServer.logs("role").size();
        // Creating a role and entering the game each send one report, hence reports + 2.
        PlatformInterface.DealMessage(PlatformDealType.PDT_TOTAL_CREATEROLE.ordinal(), "");
        PlatformInterface.DealMessage(PlatformDealType.PDT_TOTAL_ENTERGAME.ordinal(), "");
        device.settle();
        List<String> sent = ChannelServer.logs("role");
        assertEquals(reports + 2, sent.size());
        // The newest report is the last one in the list.
        JsonObject report = JsonParser.parseString(sent.get(sent.size() - 1)).getAsJsonObject();
        assertEquals("7", report.get("server_id").getAsString());
        assertEquals("七区", report.get("server_name").getAsString());
        assertEquals("r7", report.get("role_id").getAsString());
        assertEquals("王五", report.get("role_name").getAsString());

        // no role to report: nothing is sent
        UnionSDK.getInstance().gameRole(PlatformInterface.activity, null, new HashMap<String, String>());
        device.settle();
        assertEquals(reports + 2, ChannelServer.logs("role").size());
    }
}
