/*
 * Checks what PlatformInterface hands the running game, which GameTest starts before each test
 * with no extra manifest meta-data: fixed platform values, the server URLs from init, the visitor
 * user after login, links opened for the SDK, the questionnaire page and the battery level pushed
 * to Unity. The unity list holds the messages sent to Unity, and device acts as the player and
 * records intents meant for other apps.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * Jobs 9-11: the platform values, the SDK info and links, and the battery level the game reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ValuesLinksTest extends GameTest {

    @Before
    public void start() throws Exception {
        startGame(Collections.<String, String>emptyMap());
    }

    @Test
    public void platformValues() throws Exception {
        assertEquals("android", PlatformInterface.getPlatformName());
        assertEquals("10:3:1.0.0:android", PlatformInterface.getClientId());
        assertEquals(3, PlatformInterface.GetPlatformID());
        JsonObject eve = JsonParser.parseString(PlatformInterface.getEveData()).getAsJsonObject();
        assertEquals("http://127.0.0.1:18080/", eve.get("pay").getAsString());

        visitorLogin();
        device.click("btn_left");
        // The list itself is the failure message, so a failing run shows every message Unity
        // received.
        assertTrue(unity.toString(), unity.get(0).startsWith("LoginSuccess "));
        assertEquals("others", PlatformInterface.getUnionPlatform());
        JsonObject user = user();
        assertEquals("visitor", user.get("userType").getAsString());
        assertTrue(user.get("username").getAsString().startsWith("visitor_"));
        // The token is word characters followed by ":::others", the same union platform that
        // getUnionPlatform reports.
        assertTrue(user.get("token").getAsString().matches("\\w+:::others"));
    }

    @Test
    public void sdkInfoAndLinks() throws Exception {
        String questionnaire = "https://questionnaire.localhost/survey?id=7";
        PlatformInterface.openUrl(questionnaire);
        device.settle();
        // Before login, openUrl only shows this toast; no page or intent follows.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        visitorLogin();
        device.click("btn_left");
        PlatformInterface.GTSDKInfo("privacy_url");
        device.settle();
        assertEquals(Uri.parse("http://127.0.0.1:18080/union/page/privacy"), device.otherAppIntents().get(0).getData());
        // an empty link opens nothing: no app on a phone takes it
        PlatformInterface.GTSDKInfo("no_such_key");
        device.settle();
        // The count stays at 1, so the unknown key started nothing after the privacy link.
        assertEquals(1, device.otherAppIntents().size());

        PlatformInterface.SetAreaInfo("s1", "一区");
        PlatformInterface.SetRoleInfo("r9", "角色九");
        PlatformInterface.openUrl(questionnaire);
        device.settle();
        JsonObject user = user();
        String token = user.get("token").getAsString().split(":::")[0];
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The questionnaire URL already holds "?id=7", so every parameter is appended with "&".
        // The token is the part before ":::", and the names go out as percent-encoded UTF-8: 一区
        // becomes %E4%B8%80%E5%8C%BA.
        assertEquals(questionnaire + "&token=" + token + "&user_id=" + user.get("userId").getAsString()
                        + "&server_id=s1&role_id=r9&server_name=%E4%B8%80%E5%8C%BA&role_name=%E8%A7%92%E8%89%B2%E4%B9%9D&open_source=sdk",
                shadowOf(page).getLastLoadedUrl());
        // The questionnaire opens in a WebView inside a dialog, so no new intent goes to another
        // app.
        assertEquals(1, device.otherAppIntents().size());

        device.click("btn_positive");
        PlatformInterface.openUrl("https://example.com/news");
        device.settle();
        // Index 1, because the privacy link took index 0.
        Intent link = device.otherAppIntents().get(1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.com/news"), link.getData());
    }

    /** The level is sent at once, then only on a change of 5% or more. */
    @Test
    public void batteryLevel() throws Exception {
        // Clears the messages sent during start-up so that only the three levels below are
        // counted.
        unity.clear();
        device.battery(50);
        device.battery(53);
        device.battery(40);
        // Trace: 50 is sent at once. 53 is only 3 away, so it is dropped. 40 is at least 5 away,
        // so it is sent.
        assertEquals(Arrays.asList("setBatteryToUnity {\"battery\":50}", "setBatteryToUnity {\"battery\":40}"), unity);
    }
}
