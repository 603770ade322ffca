/*
 * Declares package-private hooks that mirror Android Activity callbacks, most taking the Activity
 * concerned so one implementer can serve callbacks from any activity.
 */
package com.dalrevex.open.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

interface ActivityLifeCycle {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    /**
     * Unlike the other hooks this one returns a value and takes no Activity: it receives a
     * Resources object and hands back the one to use.
     */
    Resources getResources(Resources resources);

    void onBackPressed(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Mirrors Activity.onKeyDown's boolean result, which Android uses to tell whether the key
     * event was handled.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Takes no Activity, so an implementer cannot tell from the arguments which activity gained or
     * lost top-resumed status.
     */
    void onTopResumedActivityChanged(boolean isTopResumedActivity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Activity activity, Intent intent);

}
