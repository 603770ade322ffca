/*
 * Checks what reaches the channel server and how permission requests go, on a game started fresh
 * before each test. The event and log tests read the SDK logs and point logs the server received.
 * They filter them by device id and event, or index past the count held before the action. The
 * permission test calls checkPermission with the game's codes, reads the last request Robolectric
 * recorded on the activity, and answers it through the device.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalrevex.bean.Cfg;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.UnionSDK;
import com.dravalix.stub.server.ChannelServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorneno.sdk.DoubleSDK;
import com.lorneno.sdk.init.PlatformDealType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job 14: game events and game logs, the SDK's own logs, and the permissions the game asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingPermissionTest extends GameTest {

    @Before
    public void start() throws Exception {
        startGame(Collections.<String, String>emptyMap());
    }

    @Test
    public void eventsAndLogsReachTheServer() throws Exception {
        // the SDK's own logs of the first start's agreement
        String deviceId = com.dalrevex.base.phone.Device.get(5);
        // Each count is exactly one, because the agreement is shown and agreed to once on the
        // first start.
        assertEquals(1, sdkLogs(deviceId, "sdk_privacy_show").size());
        assertEquals(1, sdkLogs(deviceId, "sdk_privacy_agree").size());

        visitorLogin();
        device.click("进入游戏");
        String userId = user().get("userId").getAsString();
        // The area and role set before entering the game are the values the tracked event carries
        // in its extra.
        PlatformInterface.SetAreaInfo("9", "九区");
        PlatformInterface.SetRoleInfo("r9", "张三");
        PlatformInterface.DealMessage(PlatformDealType.PDT_TOTAL_ENTERGAME.ordinal(), "");

        DoubleSDK.getInstance().gtTrackEvent(PlatformInterface.activity, new JSONObject().put("event_name", "finish_tutorial"));
        device.settle();
        List<JsonObject> events = sdkLogs(deviceId, "finish_tutorial");
        assertEquals(1, events.size());
        assertEquals(userId, events.get(0).getAsJsonObject("log").get("userId").getAsString());
        assertEquals("r9", events.get(0).getAsJsonObject("extra").get("roleId").getAsString());
        assertEquals("九区", events.get(0).getAsJsonObject("extra").get("serverName").getAsString());

        // Point logs are counted first, so sent.get(points) is the one this gameLog produced.
        int points = ChannelServer.logs("point").size();
        UnionSDK.getInstance().gameLog(PlatformInterface.activity, "{\"event\":\"boss_kill\",\"role_name\":\"战神\"}");
        device.settle();
        List<String> sent = ChannelServer.logs("point");
        assertEquals(points + 1, sent.size());
        JsonObject body = JsonParser.parseString(sent.get(points)).getAsJsonObject();
        // The body adds the cluster, role id, account id and network type to the game's own
        // fields.
        assertEquals("cluster-xiyousandbox", body.get("game_cluster").getAsString());
        JsonObject log = body.getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals("boss_kill", log.get("event").getAsString());
        assertEquals("战神", log.get("role_name").getAsString());
        assertEquals("r9", log.get("role_id").getAsString());
        assertEquals(userId, log.get("g_account_id").getAsString());
        assertEquals("wifi", log.get("net_type").getAsString());
    }

    /** A game log sent while the channel config is still on its way keeps the game's own cluster. */
    @Test
    public void gameLogBeforeTheConfigIsLoaded() {
        Cfg loaded = ConfigStorage.getCfg();
        // Clearing the static cfg makes gameLog run as if the channel config had not arrived. The
        // finally restores it even if the call throws.
        ReflectionHelpers.setStaticField(ConfigStorage.class, "cfg", null);
        int points = ChannelServer.logs("point").size();
        try {
            UnionSDK.getInstance().gameLog(PlatformInterface.activity, "{\"event\":\"first_frame\",\"game_cluster\":\"c1\"}");
        } finally {
            // the config is loaded once a run: the next test's start needs it back
            ReflectionHelpers.setStaticField(ConfigStorage.class, "cfg", loaded);
        }
        device.settle();
        // The cluster sent is c1, the one given in the game's own JSON.
        assertEquals("c1", JsonParser.parseString(ChannelServer.logs("point").get(points)).getAsJsonObject().get("game_cluster").getAsString());
    }

    @Test
    public void permissionsAskedAsTheGameSays() throws Exception {
        Activity game = PlatformInterface.activity;
        // Code 12 asks for storage reading alone, and allow answers that pending request.
        DoubleSDK.getInstance().checkPermission(game, 12);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request(game));
        device.allow();
        // notification is asked for on its own, whatever storage says
        DoubleSDK.getInstance().checkPermission(game, 11);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request(game));
        device.allow();
        // Once notification is granted, asking again makes no new request, so the last recorded
        // request is still the same object.
        ShadowActivity.PermissionsRequest last = shadowOf(game).getLastRequestedPermission();
        DoubleSDK.getInstance().checkPermission(game, 11);
        assertSame(last, shadowOf(game).getLastRequestedPermission());

        // refused once: only logged; refused for good: the way to the settings
        DoubleSDK.getInstance().checkPermission(game, 13);
        device.settle();
        device.deny();
        // After the first denial no dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        DoubleSDK.getInstance().checkPermission(game, 13);
        device.settle();
        device.deny();
        device.view("需要权限");
        device.click("去设置");
        // The settings intent is sent to another app, and its data is this game's package URI.
        Intent settings = device.otherAppIntents().get(0);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.fromParts("package", game.getPackageName(), null), settings.getData());
    }

    private String[] request(Activity game) {
        device.settle();
        // Settles first, so a request posted to the looper has been made before it is read.
        return shadowOf(game).getLastRequestedPermission().requestedPermissions;
    }

    /** The SDK logs of an event the server received from this device. */
    private static List<JsonObject> sdkLogs(String deviceId, String event) {
        List<JsonObject> found = new ArrayList<>();
        for (String text : ChannelServer.logs("sdk")) {
            JsonObject log = JsonParser.parseString(text).getAsJsonObject();
            // A log is kept only when both its device_id and its event match exactly.
            if (log.get("device_id").getAsString().equals(deviceId) && log.get("event").getAsString().equals(event)) {
                found.add(log);
            }
        }
        return found;
    }
}
