/*
 * Static holder filled by the SDK's setup code: the application context is kept strongly, the
 * activity only weakly.
 */
package com.dalrevex.base.context;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context and the game activity the SDK was last handed, for code that runs
 * later without one of its own.
 */
public class ContextManager {

    private static Context applicationContext;
    /**
     * Starts as an empty reference so getActivity returns null instead of failing before set runs;
     * once the activity is collected it returns null again.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void set(Activity current) {
        activity = new WeakReference<>(current);
    }

    public static Activity getActivity() {
        return activity.get();
    }
}
