/*
 * Before each test a UnityPlayer listener is added, and it is removed after, so unity holds only
 * this test's messages; messages then filters them by method. startGame boots a Device with the
 * given meta-data and gets past consent and permission. The helpers then drive views by id name or
 * text and read them back. A test calls startGame before the login and pay helpers, since they all
 * use device.
 */
package com.dravalix.xiyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalix.stub.host.Device;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The common start of the game tests: the game started on a fresh device, the player's steps, and
 * what the game hears ("method message", oldest first).
 */
abstract class GameTest {

    /**
     * CopyOnWriteArrayList, so messages may arrive from another thread while a test iterates the
     * list, without a ConcurrentModificationException.
     */
    protected final List<String> unity = new CopyOnWriteArrayList<>();
    /**
     * Method and message are joined with one space and gameObject is dropped, so same-named
     * methods on different objects land in one stream.
     */
    private final UnityPlayer.MessageListener listener = (gameObject, method, message) -> unity.add(method + " " + message);
    protected Device device;

    @Before
    public void startListening() {
        // listeners is static, so the listener must be removed in stopListening, or it would keep
        // filling this finished test's list.
        UnityPlayer.listeners.add(listener);
    }

    /** Starts the game, agrees to the privacy terms and allows the phone permission. */
    protected void startGame(Map<String, String> meta) throws IOException {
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
        // Exactly one LoginSuccess holds only for the test's first login; a second login in the
        // same test would make the count 2.
        assertEquals(1, messages("LoginSuccess").size());
    }

    protected void realName(String name, String idNumber) {
        device.type("iet_name", name);
        device.type("iet_id_number", idNumber);
        device.click("btn_confirm_verified");
    }

    /** The edit text inside an IconEditText. */
    protected TextView field(String iconEditText) {
        // The inner id is searched only inside the named view, so this IconEditText's own field is
        // found rather than the first match on screen.
        return device.view(iconEditText).findViewById(R.id.et_iet_input);
    }

    protected String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    protected int ballIcon() {
        // The resource id the drawable was created from, read through its Robolectric shadow, can
        // be compared with values such as R.drawable.union_float_ball.
        return shadowOf(((ImageView) device.view("iv_float_ball")).getDrawable()).getCreatedFromResId();
    }

    protected static JsonObject user() {
        // GTUserEntity returns the user as JSON text, and each call parses it anew.
        return JsonParser.parseString(PlatformInterface.GTUserEntity()).getAsJsonObject();
    }

    /** The first WebView inside the view. */
    protected static WebView webView(View view) {
        return Device.first(view, WebView.class);
    }

    /** An ID number of someone who turned the age yesterday. */
    protected static String idNumber(int age) {
        Calendar born = Calendar.getInstance();
        // Going back age years and one more day puts the birthday one day before today, e.g.
        // idNumber(30) gives someone 30 years and a day old; 6 + 8 + 4 gives 18 characters.
        born.add(Calendar.YEAR, -age);
        born.add(Calendar.DAY_OF_MONTH, -1);
        return "110101" + new SimpleDateFormat("yyyyMMdd").format(born.getTime()) + "0012";
    }

    protected void pay(String productId, float price) {
        PlatformInterface.doSdkPay(productId, "钻石", "钻石", 1, price, "9", "CNY");
        // settle lets the pay screen open before the test looks at it.
        device.settle();
    }

    /** Starts the app's activity as another app (WeChat) does, and returns it once it runs. */
    protected <T extends Activity> T startedByOtherApp(Class<T> type) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity,
        // starts it.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle();
        // cast throws ClassCastException if some other activity is on top, so a launch that didn't
        // happen fails at once.
        return type.cast(device.top());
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
                // The method name and its space are cut off, e.g. "LoginSuccess {...}" yields
                // "{...}"; matching the trailing space keeps payCallback from matching a longer
                // name such as payCallbackX.
                found.add(message.substring(method.length() + 1));
            }
        }
        return found;
    }
}
