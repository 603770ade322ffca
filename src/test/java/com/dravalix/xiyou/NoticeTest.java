/*
 * Each test boots the game with no extra meta-data and checks a notice that leaves only the way
 * out. Leaving kills the process, which ShadowProcess records. NAME_ASCENDING runs the tests in
 * name order, frozenAccount before updateNotice, and that order keeps the update test last.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrevex.bean.None;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.UnionSDK;
import com.dravalix.stub.server.ChannelServer;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

/**
 * Job 13's notices that end in leaving the game: the frozen account (the channel SDK's call, which
 * the game side does not make) and the forced update the server publishes. The update stays
 * published for the JVM, so it runs last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoticeTest extends GameTest {

    @Before
    public void start() throws Exception {
        startGame(Collections.<String, String>emptyMap());
    }

    @Test
    public void frozenAccountOnlyLetsThePlayerLeave() {
        final String[] told = new String[1];
        // The cast gives the lambda its type, DispatcherSuccess; the lambda keeps the message so
        // the test can check that the callback received it.
        UnionSDK.getInstance().frozenAccount(device.top(), "账号因违规已被冻结", (DispatcherSuccess<None>) (msg, none) -> told[0] = msg);
        device.settle();
        assertEquals("账号因违规已被冻结", text("tv_text_content"));
        // The notice has no left button, so there is no way back into the game.
        assertFalse(device.view("btn_left").isShown());
        device.click("退出游戏");
        assertEquals("账号因违规已被冻结", told[0]);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void updateNoticeWhenTheServerPublishesAForcedUpdate() {
        ChannelServer.publishUpdate(2, true);
        // the update is checked two seconds after the channel's start
        device.waitMs(2500);
        assertEquals("修复已知问题，优化游戏体验", text("tv_text_content"));
        device.click("立即更新");
        // The last intent sent to another app is the download page opened by the update button.
        Intent download = device.otherAppIntents().get(device.otherAppIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/page/download"));
        // a forced update leaves no way into the game
        assertTrue(device.view("tv_text_content").isShown());
        device.click("退出游戏");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
