/*
 * Static helpers for the user centre activity: the layout name by orientation, opening a web page
 * in its content area, click logging, the article list and the exit animation. They keep no state,
 * and every value comes from the arguments.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UserCenterInfo;
import com.dalrevex.event.LogManager;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.bean.ArticlesInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Helpers of UserCenterActivity: its layout per orientation, the web pages of the content area,
 * click logs and the closing animation.
 */
public class UserCenterHelper {

    static String getLayoutRes(Context context) {
        return Utils.isScreenLandscape(context) ? "union_user_center_landscape" : "union_user_center_portrait";
    }

    /**
     * Opens a link or article in the content area; the page gets the user's token.
     */
    static void startCustomWebViewFgt(BaseUserCenterActivity activity, String url, String token) {
        CustomWebViewFgt fragment = new CustomWebViewFgt();
        Bundle bundle = new Bundle();
        // The separator depends on whether the URL already has a query, so "a/b" becomes
        // "a/b?token=T" and "a/b?x=1" becomes "a/b?x=1&token=T". The token is appended as given,
        // without encoding.
        bundle.putString("url", url + (url.contains("?") ? "&" : "?") + "token=" + token);
        fragment.setArguments(bundle);
        activity.showFragment(fragment);
    }

    static void reportSdkLog(Context context, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        // Every click is sent under the same event name, so the clicked item is told apart only by
        // the "code" entry.
        LogManager.getInstance().sdkLog(context, "sdk_user_center_click", map);
    }

    static List<ArticlesInfo> getArticlesInfoList(UserCenterInfo userCenterInfo) {
        return userCenterInfo.getArticlesList();
    }

    /**
     * The user centre slides out the way it came in (UnionApi.showUserCenter).
     */
    static void startActivityAnim(Activity activity) {
        // An enter animation of 0 means none for whatever appears next; only the exit is animated,
        // chosen by the current orientation.
        activity.overridePendingTransition(0, Resource.getAnim(activity, Utils.isScreenLandscape(activity) ? "tran_out_landscape" : "tran_out_portrait"));
    }

    static void onDestroy(long startTimeMillis) {
        // Elapsed time is measured from the caller's start timestamp, so the log shows how many
        // milliseconds the centre stayed open.
        Logger.print("UserCenterHelper", "user center closed after ms", System.currentTimeMillis() - startTimeMillis);
    }
}
