/*
 * Static helpers for toasts, network and orientation checks, dp-to-pixel conversion and a
 * one-second click throttle.
 */
package com.dalrevex.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Toast;

import com.lorneno.sdk.game.utils.DoubleTools;

/**
 * Small helpers shared by the channel SDK.
 */
public class Utils {

    private static final ClickLocker CLICK_LOCKER = new ClickLocker(1000);

    /**
     * Shows a short toast; safe to call from any thread.
     */
    public static void toast(final Context context, final String msg) {
        // Posting to the main looper lets background threads call this, since the toast is then
        // made and shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isNetAvailable(Context context) {
        return DoubleTools.isNetworkAvailable(context);
    }

    /**
     * False for a call less than a second after the last one that passed.
     */
    public static boolean isNormalClick() {
        // All callers share one fixed key, so a tap on one button less than a second after a
        // passed tap on another button is refused too.
        return CLICK_LOCKER.allowClick("");
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getPixelsFromDp(Context context, int dp) {
        // Multiplies by the display density and truncates: 16 dp at density 3 gives 48, and 15 dp
        // at density 1.5 gives 22.5, returned as 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
