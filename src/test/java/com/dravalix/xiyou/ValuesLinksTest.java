package com.dravalix.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dravalix.stub.host.Device;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 9-11: the platform values, the SDK info and links, and the battery level the game reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ValuesLinksTest {

    private final List<String> unity = Collections.synchronizedList(new ArrayList<String>());
    private final UnityPlayer.MessageListener listener = (obj, method, msg) -> unity.add(method + " " + msg);
    private Device device;

    @After
    public void tearDown() {
        UnityPlayer.listeners.remove(listener);
    }

    private void start() throws Exception {
        UnityPlayer.listeners.add(listener);
        device = Device.start(Collections.<String, String>emptyMap());
        device.click("btn_positive");
        device.allow();
    }

    private void visitorLogin() {
        PlatformInterface.doSdkLogin();
        device.settle();
        device.click("游客登录");
        device.click("cb_agree_scheme");
        device.click("btn_confirm_login");
        device.click("btn_left");
    }

    @Test
    public void platformValues() throws Exception {
        start();
        assertEquals("android", PlatformInterface.getPlatformName());
        assertEquals("10:3:1.0.0:android", PlatformInterface.getClientId());
        assertEquals(3, PlatformInterface.GetPlatformID());
        JsonObject eve = JsonParser.parseString(PlatformInterface.getEveData()).getAsJsonObject();
        assertEquals("http://127.0.0.1:18080/", eve.get("pay").getAsString());

        visitorLogin();
        assertTrue(unity.toString(), unity.get(0).startsWith("LoginSuccess "));
        assertEquals("others", PlatformInterface.getUnionPlatform());
        JsonObject user = JsonParser.parseString(PlatformInterface.GTUserEntity()).getAsJsonObject();
        assertEquals("visitor", user.get("userType").getAsString());
        assertTrue(user.get("username").getAsString().startsWith("visitor_"));
        assertTrue(user.get("token").getAsString().matches("\\w+:::others"));
    }

    @Test
    public void sdkInfoAndLinks() throws Exception {
        start();
        String questionnaire = "https://questionnaire.localhost/survey?id=7";
        PlatformInterface.openUrl(questionnaire);
        device.settle();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        visitorLogin();
        PlatformInterface.GTSDKInfo("privacy_url");
        device.settle();
        assertEquals(Uri.parse("http://127.0.0.1:18080/union/page/privacy"), device.otherAppIntents().get(0).getData());

        PlatformInterface.SetAreaInfo("s1", "一区");
        PlatformInterface.SetRoleInfo("r9", "角色九");
        PlatformInterface.openUrl(questionnaire);
        device.settle();
        JsonObject user = JsonParser.parseString(PlatformInterface.GTUserEntity()).getAsJsonObject();
        String token = user.get("token").getAsString().split(":::")[0];
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(questionnaire + "&token=" + token + "&user_id=" + user.get("userId").getAsString()
                        + "&server_id=s1&role_id=r9&server_name=%E4%B8%80%E5%8C%BA&role_name=%E8%A7%92%E8%89%B2%E4%B9%9D&open_source=sdk",
                shadowOf(page).getLastLoadedUrl());
        assertEquals(1, device.otherAppIntents().size());

        device.click("btn_positive");
        PlatformInterface.openUrl("https://example.com/news");
        device.settle();
        Intent link = device.otherAppIntents().get(1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.com/news"), link.getData());
    }

    /** The level is sent at once, then only on a change of 5% or more. */
    @Test
    public void batteryLevel() throws Exception {
        start();
        unity.clear();
        battery(50);
        battery(53);
        battery(40);
        assertEquals(Arrays.asList("setBatteryToUnity {\"battery\":50}", "setBatteryToUnity {\"battery\":40}"), unity);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void battery(int level) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        device.settle();
    }
}
