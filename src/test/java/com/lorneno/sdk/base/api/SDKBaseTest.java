package com.lorneno.sdk.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;

import com.dravalix.stub.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorneno.sdk.bean.DoubleUser;
import com.lorneno.sdk.common.interfaces.DistributorCallBack;
import com.lorneno.sdk.common.utils.DoubleConfigUtils;
import com.lorneno.sdk.game.LorneNoBase;
import com.lorneno.sdk.init.PlatformParamsType;
import com.lorneno.sdk.pay.DoublePayParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The platform layer (SDKBase, LorneNoBase) against the stand-in platform server.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKBaseTest {

    private StandInServer server;
    private Activity activity;
    private SDKBase base;
    /**
     * The init reply, kept so tests can read the server URLs it returned.
     */
    private Result<String> init;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        base = new SDKBase();
        base.onCreate(activity, null);
        init = new Result<>();
        // initSDK answers asynchronously, so setUp blocks in await; with no callback within 10 s,
        // the test fails there.
        base.initSDK(activity, init);
        await(init);
    }

    @Test
    public void initStoresServerUrls() throws Exception {
        // The init success data is the JSON of server URLs, and getEveData later returns the same
        // text.
        JsonObject eve = JsonParser.parseString(init.data).getAsJsonObject();
        assertEquals("http://127.0.0.1:18080/", eve.get("auth").getAsString());
        assertEquals(init.data, base.getEveData(activity));

        // the log URL of the reply is where reports now go
        Result<String> report = new Result<>();
        base.reportSDKEvent(activity, report, 1);
        assertEquals("Success.", await(report).tag);
    }

    @Test
    public void initFailsWithoutConfig() throws Exception {
        // Built without setup(), so no lifecycle runs; only its getAssets matters to
        // DoubleConfigUtils.load.
        Activity noConfig = Robolectric.buildActivity(NoConfigActivity.class).get();
        // Counting before and comparing after shows that the failed init sent no config request.
        int eveRequests = server.hits("/config/");
        DoubleConfigUtils.load(noConfig);
        Result<String> result = new Result<>();
        LorneNoBase.getInstance().initSDK(noConfig, result);

        // Read without await, so the failure must arrive during the initSDK call itself.
        assertEquals(Integer.valueOf(-1), result.code);
        assertEquals(eveRequests, server.hits("/config/"));
        // Asked with the config-less activity, the ClientId comes back as ":::" rather than a
        // filled id.
        assertEquals(":::", base.getPlatformName(noConfig, PlatformParamsType.ClientId));
    }

    @Test
    public void orderOnlyAfterLogin() throws Exception {
        // Logs out first, so the first getBasePay runs with no login.
        base.Logout(activity);
        int charges = server.hits("/charge");
        Result<DoublePayParams> early = new Result<>();
        base.getBasePay(activity, payParams(), early);

        login(channelVisitor("sdkbase-order"));
        base.setAreaInfo("s1", "一区");
        base.setRoleInfo("角色一", "r1", "", 0, 0, 10, 0);
        Result<DoublePayParams> order = new Result<>();
        base.getBasePay(activity, payParams(), order);
        Bundle bundle = await(order).data.getmBundle();

        // Checked only after the logged-in order completed, which gave early time to be answered.
        // It never was, and the single new /charge hit belongs to the second order.
        assertFalse(early.done);
        assertEquals(charges + 1, server.hits("/charge"));
        assertTrue(bundle.getString("ORDER_STRING").length() > 0);
        // The bundle carries the item id, the area id from setAreaInfo, the role id from
        // setRoleInfo and the item amount 30 as MONEY.
        assertEquals("100002", bundle.getString("PAY_ITEM_STRING"));
        assertEquals("s1", bundle.getString("GS_ID"));
        assertEquals("r1", bundle.getString("ROLE_ID"));
        assertEquals(30f, bundle.getFloat("MONEY"), 0f);

        // an order the server refuses reaches the pay distributor as a failure
        DoublePayParams unknownItem = payParams();
        unknownItem.setmItemId("999999");
        Result<DoublePayParams> refused = new Result<>();
        base.getBasePay(activity, unknownItem, refused);
        assertEquals(Integer.valueOf(-1), await(refused).code);
    }

    /**
     * base.roleInfo is read at call time, so params built after setRoleInfo carry role r1.
     */
    private DoublePayParams payParams() {
        // as PlatformInterface.doSdkPay and DoubleSDK.getBasePay fill it
        DoublePayParams params = new DoublePayParams();
        params.setmExtrasParams("zone1");
        params.setmItemAmount(String.valueOf(30f));
        params.setmItemCount(1);
        params.setmItemId("100002");
        params.setmItemName("300钻石");
        params.setmRoleInfo(base.roleInfo);
        return params;
    }

    @Test
    public void loginRefusedForATokenTheChannelNeverIssued() throws Exception {
        base.Logout(activity);
        String[] visitor = channelVisitor("sdkbase-refused");
        // as SDKBase.Login hands the channel login on; a refusal goes to PlatformLoginFailure
        Result<DoubleUser> refused = new Result<>();
        // The user id is real but the token was never issued. The refusal comes back as code -1
        // and leaves the login flag false.
        LorneNoBase.getInstance().LoginSuccess(activity, visitor[0], visitor[0], "made-up:::taptap", refused);
        assertEquals(Integer.valueOf(-1), await(refused).code);
        assertFalse(LorneNoBase.getInstance().isLoginFlag());

        // The same visitor with the token the channel really issued then logs in, so the refusal
        // was about the token alone.
        login(visitor);
        assertTrue(LorneNoBase.getInstance().isLoginFlag());
    }

    private DoubleUser login(String[] channelUser) throws Exception {
        // as DoubleSDK.Login sets them after the channel login
        base.sdkUserId = channelUser[0];
        // The channel name is appended after ":::", as the game's tokens carry theirs.
        base.sdkToken = channelUser[1] + ":::taptap";
        Result<DoubleUser> result = new Result<>();
        base.Login(activity, result);
        assertNull(await(result).error);
        return result.data;
    }

    /** A visitor of the channel server on that device: its user id and the token it issued. */
    private static String[] channelVisitor(String deviceId) throws Exception {
        // Each device id gives its own visitor, so the tests do not share a channel user.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18080/union/user/third-login").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"type\":\"visitor\",\"device_id\":\"" + deviceId + "\",\"params\":\"{}\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
            // Returns a pair: index 0 is the user id, index 1 is the token.
            return new String[]{data.get("user_id").getAsString(), data.get("token").getAsString()};
        }
    }

    private static <R extends Result<?>> R await(R result) throws InterruptedException {
        // Every 20 ms it idles the main looper so that callbacks posted there run, for at most 10
        // s of real time.
        for (long end = System.currentTimeMillis() + 10000; !result.done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no callback", result.done);
        return result;
    }

    /** An activity whose assets hold no DoubleConfig.xml. */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // The system resources hold only framework assets, so DoubleConfig.xml is not found.
            return Resources.getSystem().getAssets();
        }
    }

    private static class Result<T> implements DistributorCallBack<T> {
        /**
         * volatile, because a callback may set it on a thread other than the one polling in await.
         */
        volatile boolean done;
        String tag;
        T data;
        Integer code;
        Exception error;

        @Override
        public void onSuccess(String tag, T data) {
            this.tag = tag;
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            // Only the code is kept; the message is dropped.
            this.code = code;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done = true;
        }
    }
}
