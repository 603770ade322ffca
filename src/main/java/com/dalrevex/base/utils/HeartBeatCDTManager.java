/*
 * Singleton owning at most one repeating timer: start replaces any running one, pause and resume
 * follow the game's foreground state, and stop drops it so later pause or resume calls do nothing
 * until start runs again.
 */
package com.dalrevex.base.utils;

import android.content.Context;

import com.dalrevex.base.utils.countdowntimer.CountDownTimerSupport;
import com.dalrevex.base.utils.countdowntimer.OnCountDownTimerListener;
import com.dalrevex.event.LogManager;

/**
 * Sends a "heartbeat" SDK log once a minute while the logged-in game is in front.
 */
public class HeartBeatCDTManager {

    private static final HeartBeatCDTManager INSTANCE = new HeartBeatCDTManager();
    private CountDownTimerSupport timer;

    public static HeartBeatCDTManager getInstance() {
        return INSTANCE;
    }

    public void start(final Context context) {
        stop();
        // With Long.MAX_VALUE left the timer in practice never finishes; the first heartbeat comes
        // one minute after start, not immediately.
        timer = new CountDownTimerSupport(Long.MAX_VALUE, 60 * 1000);
        timer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener keeps this context for as long as the timer lives.
                LogManager.getInstance().sdkLog(context, "heartbeat");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
        timer.start();
    }

    public void resume() {
        if (timer != null) {
            timer.resume();
        }
    }

    public void pause() {
        if (timer != null) {
            timer.pause();
        }
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }
}
