/*
 * A single-constant enum serving as one shared holder. The lifecycle methods replace a weak
 * reference to the latest activity, so the holder never keeps an activity alive.
 * getCurrentActivity returns null before any event, after the current activity was destroyed, or
 * once it was collected.
 */
package com.dalrevex.open;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalrevex.base.context.ContextManager;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity currently in front: created, started and resumed activities become current,
 * and a destroyed one is dropped if it still is.
 */
public enum UnionActivityLifecycleCallbacks {
    CREATE;

    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public void setApplicationContext(Context context) {
        ContextManager.setApplicationContext(context);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onActivityStarted(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        // Compares by identity: with A and then B resumed, destroying A leaves B current.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
