/*
 * action takes and returns nothing, so it can work only on captured state.
 */
package com.dalrevex.sdk.callback;

/**
 * A screen step to run once a result has been handed on, e.g. closing the screen.
 */
public interface UiActionCallback {

    void action();
}
