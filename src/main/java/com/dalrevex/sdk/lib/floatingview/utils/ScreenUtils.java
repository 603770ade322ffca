/*
 * Reads the display metrics on each call, so results follow the given context's resources.
 */
package com.dalrevex.sdk.lib.floatingview.utils;

import android.content.Context;

/**
 * Screen size and dp/px conversion, rounded to whole pixels or dp.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.75, so 26.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // Same rounding in reverse: 100 px at density 3.0 gives 33.83, so 33.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getPhoneWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
