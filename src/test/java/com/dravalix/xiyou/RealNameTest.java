/*
 * Drives a visitor through the anti-addiction flow on Robolectric's main looper. start() boots the
 * game and logs a visitor in before each test. playFor then moves the looper's clock so the
 * periodic play-time reports fire at once. After each report the tests read the screen and toasts:
 * the visitor notice shows only at login, an hour of play forces the real-name screen, and after a
 * real-name an hour more ends the game and kills the process.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * Job 13: the anti-addiction timer reports play time, and the server's answers bring the visitor's
 * real-name notices, the real-name screen and the minor's end of play.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends GameTest {

    @Before
    public void start() throws Exception {
        // An empty map starts the game with no extra settings. The visitor login that follows
        // leaves the visitor notice on screen, so the first test reads it before any click.
        startGame(Collections.<String, String>emptyMap());
        visitorLogin();
    }

    @Test
    public void visitorIsWarnedOncePerLogin() {
        // server code 2011 at login and on each minute's report: the warning shows once
        assertEquals("您正在使用游客账号，更换设备或清除数据后账号可能丢失。完成实名认证可保护您的账号。", text("tv_text_content"));
        device.click("进入游戏");
        assertFalse(onScreen("tv_text_content"));
        playFor(5);
        assertFalse(onScreen("tv_text_content"));
    }

    @Test
    public void visitorMustRealNameAfterAnHourAndMinorPlayTimeEnds() {
        device.click("进入游戏");
        // an hour of play uses up the visitor's time (2006): play stops until real-name
        playFor(60);
        assertEquals("游客体验时长已用完，请完成实名认证后继续游戏", text("tv_text_content"));
        device.click("实名认证");
        // the keyboard asks for text; the ID number takes digits and X only
        EditorInfo keyboard = new EditorInfo();
        // commitText goes through the field's input connection as a keyboard would, so the field's
        // own filter drops the letters a and b. The EditorInfo that onCreateInputConnection fills
        // is what the next checks read.
        field("iet_id_number").onCreateInputConnection(keyboard).commitText("11a0b1X", 1);
        assertEquals("1101X", field("iet_id_number").getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_CLASS_TEXT, field("iet_name").getInputType() & InputType.TYPE_MASK_CLASS);
        device.click("btn_confirm_verified");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        realName("孙七", "");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // the server refuses an ID number with no real birth date
        realName("孙七", "110101209913310012");
        assertTrue(onScreen("btn_confirm_verified"));
        assertEquals("身份证号码格式错误", ShadowToast.getTextOfLatestToast());
        // Once this number is accepted the screen closes, and the account meets the minor's daily
        // limit in the hour that follows.
        realName("孙七", idNumber(15));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(onScreen("btn_confirm_verified"));

        // a minor's hour for the day (2008) ends the game
        playFor(60);
        assertEquals("根据防沉迷规定，未成年人今日游戏时长已用完", text("message"));
        device.click("退出游戏");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Lets minutes of play pass on the timers at once. */
    private void playFor(int minutes) {
        // idleFor moves the main looper's clock forward and runs every task due in that time, so
        // each minute's report fires in order. settle then lets the device finish the screens
        // those reports bring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        device.settle();
    }
}
