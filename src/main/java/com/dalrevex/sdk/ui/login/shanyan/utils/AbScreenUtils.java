/*
 * Converts dp to pixels by delegating to the floating view's ScreenUtils.
 */
package com.dalrevex.sdk.ui.login.shanyan.utils;

import android.content.Context;

import com.dalrevex.sdk.lib.floatingview.utils.ScreenUtils;

public class AbScreenUtils {

    public static int dp2px(Context context, float dpValue) {
        return ScreenUtils.dip2px(context, dpValue);
    }
}
