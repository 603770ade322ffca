/*
 * onFinish carries no data, so the receiver must know which order it was timing.
 */
package com.dalrevex.sdk.callback;

/**
 * Told when an order query timer has run out.
 */
public interface OnCountDownTimerCallback {

    void onFinish();
}
