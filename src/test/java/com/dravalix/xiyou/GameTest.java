package com.dravalix.xiyou;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dravalix.stub.host.Device;
import com.unity3d.player.UnityPlayer;

import org.junit.After;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The common start of the pay, role and real-name tests: the game started on a fresh device, the
 * player's steps, and what the game hears.
 */
abstract class GameTest {

    private final List<String> unity = new CopyOnWriteArrayList<>();
    private final UnityPlayer.MessageListener listener = (gameObject, method, message) -> unity.add(method + " " + message);
    protected Device device;

    /** Starts the game, agrees to the privacy terms and allows the phone permission. */
    protected void startGame(Map<String, String> meta) throws IOException {
        UnityPlayer.listeners.add(listener);
        device = Device.start(meta);
        device.click("btn_positive");
        device.allow();
    }

    @After
    public void stopListening() {
        UnityPlayer.listeners.remove(listener);
    }

    /** Logs in as a visitor: a new player on each test's fresh device. */
    protected void visitorLogin() {
        PlatformInterface.doSdkLogin();
        device.settle();
        device.click("游客登录");
        device.click("cb_agree_scheme");
        device.click("btn_confirm_login");
        assertEquals(1, messages("LoginSuccess").size());
    }

    protected void realName(String name, String idNumber) {
        ((TextView) device.view("iet_name").findViewById(R.id.et_iet_input)).setText(name);
        ((TextView) device.view("iet_id_number").findViewById(R.id.et_iet_input)).setText(idNumber);
        device.click("btn_confirm_verified");
    }

    /** An ID number of someone who turned the age yesterday. */
    protected static String idNumber(int age) {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -age);
        born.add(Calendar.DAY_OF_MONTH, -1);
        return "110101" + new SimpleDateFormat("yyyyMMdd").format(born.getTime()) + "0012";
    }

    protected void pay(String productId, float price) {
        PlatformInterface.doSdkPay(productId, "钻石", "钻石", 1, price, "9", "CNY");
        device.settle();
    }

    protected boolean onScreen(String id) {
        try {
            return device.view(id).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The messages the game received through this method, oldest first. */
    protected List<String> messages(String method) {
        List<String> found = new ArrayList<>();
        for (String message : unity) {
            if (message.startsWith(method + " ")) {
                found.add(message.substring(method.length() + 1));
            }
        }
        return found;
    }
}
