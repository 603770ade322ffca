/*
 * Shows one shared loading dialog on the UI thread of a given activity, or of the current activity
 * when none is given. While a dialog is showing, later show calls reuse it and only update its
 * text. Five seconds after each show, the dialog becomes cancelable. The dismiss methods close it
 * and clear the shared reference, so the next show builds a new dialog.
 */
package com.dalrevex.base.view;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.dalrevex.open.UnionActivityLifecycleCallbacks;

public class ProgressHUD {

    /**
     * The single dialog shared by all callers. It is null when none has been created or after a
     * successful dismiss.
     */
    public static LoadingDialog hud;

    /**
     * Posts to the UI thread and calls the two-argument show with empty text, which then posts its
     * own work to the UI thread again.
     */
    public static void show(Activity activity){
        if (activity == null){
            activity = UnionActivityLifecycleCallbacks.CREATE.getCurrentActivity();
        }

        if (activity != null){
            Activity finalActivity = activity;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ProgressHUD.show(finalActivity, "");
                }
            });
        }
    }

    public static void show(Activity activity, String loading){
        if (activity == null){
            activity = UnionActivityLifecycleCallbacks.CREATE.getCurrentActivity();
        }

        if (activity != null){
            Activity finalActivity = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An already visible dialog is reused rather than stacked, so repeated show
                    // calls keep a single dialog on screen.
                    if (hud != null && hud.isShowing()) {
                        Log.i("Union", "Loading had exit");
                    } else {
                        hud = new LoadingDialog(finalActivity);
                    }

                    hud.showTips(loading);

                    //5秒自动恢复点击
                    Handler handler = new Handler();
                    // This Handler is created inside runOnUiThread, so it uses the UI thread's
                    // looper. The task reads hud when it fires after 5000 ms, so if the dialog has
                    // been replaced by then, the newer one becomes cancelable instead.
                    Runnable runnable = new Runnable() {
                        public void run() {
                            if (hud != null) {
                                hud.setCancelable(true);
                            }
                        }
                    };
                    handler.postDelayed(runnable, 5000);

                }
            });

        }

    }

    /**
     * The activity is only used to reach its UI thread. With a null activity or no dialog, nothing
     * happens. hud is cleared so the next show creates a new dialog.
     */
    public static void dismiss(Activity activity){
        if (hud != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        hud.dismiss();
                        hud = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("ProgressHUD", "hud dismiss error");
                    }
                }

            });
        }
    }

    /**
     * Unlike dismiss, this calls hud.dismiss on the calling thread directly instead of posting to
     * an activity's UI thread.
     */
    public static void dismissLoading(){
        if (hud != null) {
            try {
                hud.dismiss();
                hud = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ProgressHUD", "hud dismiss error");
            }
        }
    }



}
