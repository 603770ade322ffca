/*
 * Three page calls the dialog forwards, each with the raw string the page passed.
 */
package com.dalrevex.base.view.webview;

/**
 * Calls a page in the web dialog makes through the JS bridge, handed to the opener on the main
 * thread.
 */
public interface WebDispatcher {
    void rechargeResult(String message);

    void jsAskConsume(String message);

    void gtEvent(String message);
}
