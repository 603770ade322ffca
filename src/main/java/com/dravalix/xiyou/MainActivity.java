/*
 * Hosts the Unity player and connects it to the SDKs. onCreate loads a patched il2cpp library,
 * sets UnityPlayer.currentActivity, starts UnionSDK and DoubleSDK and creates PlatformInterface.
 * Every later lifecycle, input and result callback is then forwarded to DoubleSDK, after the
 * framework's own handling, except onDestroy, where DoubleSDK goes first. sendU3dMessage is the
 * path back into the game. The static instance lets static helpers reach the activity.
 */
package com.dravalix.xiyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalrevex.sdk.UnionSDK;
import com.lorneno.sdk.DoubleSDK;
import com.lorneno.sdk.common.interfaces.DistributorCallBack;
import com.lorneno.sdk.common.utils.DeviceUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * The game's activity: it hosts the Unity player, starts the platform and channel SDKs and forwards
 * every lifecycle call to DoubleSDK.
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate and never cleared; getCPUABI reads it.
     */
    private static MainActivity instance;

    // 渠道SDK已打包，使用渠道账号登录
    public boolean bisSDKLogin = true;

    public static void sendU3dMessage(String method, JSONObject obj) {
        // Unity delivers the JSON text to the method named by method on the scene object
        // SDK_Object, so an object with that name must exist in the scene.
        UnityPlayer.UnitySendMessage("SDK_Object", method, obj.toString());
    }

    public static String getCPUABI() {
        try {
            return DeviceUtils.getCPUABI(instance);
        } catch (Exception e) {
            // Any exception from DeviceUtils falls back to the device's preferred ABI, the first
            // entry of SUPPORTED_ABIS.
            return Build.SUPPORTED_ABIS[0];
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // SDKBase answers null, which means "keep the context as it is".
        Context context = DoubleSDK.getInstance().attachBaseContext(newBase);
        super.attachBaseContext(context == null ? newBase : context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        // il2cpp 热更新须在 Unity 加载 il2cpp 之前
        SoLoaderPlugin.loadNewIl2CPPLib(this);
        super.onCreate(savedInstanceState);
        // Set before the SDKs start, so anything reading UnityPlayer.currentActivity during their
        // init below sees this activity.
        UnityPlayer.currentActivity = this;
        UnionSDK.getInstance().initApplication(getApplication());
        new PlatformInterface(this);
        DoubleSDK.getInstance().initSDK(this, null);
        // The callback only logs; init success or failure is not passed on to the game here.
        DoubleSDK.getInstance().onCreate(this, savedInstanceState, new DistributorCallBack<String>() {
            @Override
            public void onSuccess(String tag, String data) {
                Log.d("unity", tag + ":" + data);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d("unity", "init failure " + code + ":" + message);
            }

            @Override
            public void onError(Exception e) {
                Log.d("unity", "init error", e);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        DoubleSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DoubleSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DoubleSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DoubleSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DoubleSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // DoubleSDK is told before super.onDestroy, the reverse of the order in the other
        // forwarded callbacks.
        DoubleSDK.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DoubleSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DoubleSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DoubleSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DoubleSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DoubleSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DoubleSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity unless DoubleSDK does
        // so itself.
        DoubleSDK.getInstance().onBackPressed(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DoubleSDK gets the key first, and the default handling runs only when it returns false.
        return DoubleSDK.getInstance().onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any result from DoubleSDK is ignored, and the event always goes on to normal dispatch.
        DoubleSDK.getInstance().dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
