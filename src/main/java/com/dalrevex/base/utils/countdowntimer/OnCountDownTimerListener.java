/*
 * Callbacks of CountDownTimerSupport, all delivered on the main thread.
 */
package com.dalrevex.base.utils.countdowntimer;

public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
