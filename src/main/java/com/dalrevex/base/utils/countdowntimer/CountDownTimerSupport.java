/*
 * All callbacks run on the main thread because every tick is posted to a main-looper Handler.
 * start resets the remaining time and schedules the first tick one interval later; pause only
 * removes the pending tick and leaves running set so resume can reschedule it, while stop and
 * finishing clear running.
 */
package com.dalrevex.base.utils.countdowntimer;

import android.os.Handler;
import android.os.Looper;

/**
 * A count-down timer on the main thread that can be paused and resumed. It ticks once per
 * interval with the time left, and finishes when no time is left.
 */
public class CountDownTimerSupport {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millisInFuture;
    private final long interval;
    private long millisUntilFinished;
    private boolean running;
    private OnCountDownTimerListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The interval is taken off before the check, so onTick never sees 0: 3000 ms with a
            // 1000 ms interval gives onTick(2000), onTick(1000), then onFinish on the third run;
            // 2500 gives 1500, 500, then finish.
            millisUntilFinished -= interval;
            if (millisUntilFinished <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
            handler.postDelayed(this, interval);
        }
    };

    public CountDownTimerSupport(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        millisUntilFinished = millisInFuture;
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    /**
     * Continues a started, unfinished timer from the time it had left.
     */
    public void resume() {
        if (running) {
            handler.removeCallbacks(tick);
            // Time already spent in the interval that was cut by pause is not counted; the next
            // tick waits a full interval.
            handler.postDelayed(tick, interval);
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
        // onCancel is only reported for a timer that is still running, so stopping after onFinish,
        // or stopping twice, reports nothing.
        if (running) {
            running = false;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
