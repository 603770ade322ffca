/*
 * With the SDK pay ways emptied and both scan-code ways set in meta-data, each test logs in as a
 * visitor and then pays by code. ChannelServer.markPaid is what makes an order paid on the server,
 * so the test decides when a pay check can succeed. payCallback messages and the float ball's
 * drawable show what the game and the player see.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dravalix.stub.server.ChannelServer;
import com.google.gson.JsonParser;
import com.lorneno.sdk.init.PlatformDealType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 5 with the scan-code pay ways only: the order is checked with the server, and only the
 * test's markPaid makes it paid; then the game hears payCallback and the floating ball shows the
 * VIP red dot (job 6).
 */
@RunWith(RobolectricTestRunner.class)
public class PayCodeTest extends GameTest {

    @Before
    public void start() throws Exception {
        Map<String, String> meta = new HashMap<>();
        // Empty values switch the SDK pay ways off, as the visibility checks below show.
        meta.put("WX_PAY_TYPE", "");
        meta.put("ALIPAY_PAY_TYPE", "");
        meta.put("WX_PAY_CODE_TYPE", "nowcode");
        meta.put("ALIPAY_PAY_CODE_TYPE", "nowcode");
        startGame(meta);
        visitorLogin();
    }

    @Test
    public void orderIsPaidOnlyWhenTheServerSaysSo() {
        device.click("实名认证");
        // A real-named adult of 30 keeps the minor pay limits out of this test.
        realName("赵六", idNumber(30));
        PlatformInterface.SetAreaInfo("9", "九区");
        PlatformInterface.SetRoleInfo("r6", "赵六");
        PlatformInterface.DealMessage(PlatformDealType.PDT_TOTAL_ENTERGAME.ordinal(), "");
        device.settle();
        // Before any payment the ball has no red dot.
        assertEquals(R.drawable.union_float_ball, ballIcon());

        pay("100002", 30);
        // the pay ways follow the meta-data: the scan-code ways only
        assertFalse(device.view("pay_way_wechat").isShown());
        assertFalse(device.view("pay_way_alipay").isShown());
        assertTrue(device.view("pay_code_way_wechat").isShown());
        assertTrue(device.view("pay_code_way_alipay").isShown());
        device.click("pay_code_way_wechat");
        device.click("btn_continue_payment");
        // The price reaches pay as a float, so 30 shows as 30.0.
        assertEquals("支付金额：30.0 CNY", ((TextView) device.view("tv_pay_code_amount")).getText().toString());
        // The order id comes from the pay-code activity's data extra, which is JSON text.
        String unpaid = JsonParser.parseString(device.top().getIntent().getStringExtra("data")).getAsJsonObject().get("orderId").getAsString();
        device.click("btn_pay_code_done");
        assertFalse(onScreen("btn_pay_code_done"));
        assertTrue(messages("payCallback").isEmpty());
        // "done" gave the order its one result: the checks stop, and a payment made later reports nothing
        ChannelServer.markPaid(unpaid);
        // 61 seconds of main-looper time run after the order is marked paid, yet no payCallback
        // reaches the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        device.settle();
        assertTrue(messages("payCallback").isEmpty());

        pay("100002", 30);
        device.click("pay_code_way_alipay");
        device.click("btn_continue_payment");
        String data = device.top().getIntent().getStringExtra("data");
        // This time the order is paid before done is clicked, so the check on done finds it paid
        // and reports success.
        ChannelServer.markPaid(JsonParser.parseString(data).getAsJsonObject().get("orderId").getAsString());
        device.click("btn_pay_code_done");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(onScreen("btn_pay_code_done"));
        assertEquals(1, messages("payCallback").size());
        // The extras text 9 that pay passes comes back in the callback.
        assertTrue(messages("payCallback").get(0).contains("\"extrasParams\":\"9\""));

        // a paying player is a VIP now: the next role report brings the red dot
        PlatformInterface.DealMessage(PlatformDealType.PDT_LEVEL_CHANGE.ordinal(), "");
        device.settle();
        assertEquals(R.drawable.union_float_ball_red_dot, ballIcon());
    }
}
