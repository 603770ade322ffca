/*
 * Hands each file-chooser request to the WebViewDialogManager singleton. A false answer tells the
 * WebView the request was not taken, so it does not wait for the callback.
 */
package com.dalrevex.base.view.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes a page's file chooser to WebViewDialogManager, which gets the result back through
 * onActivityResult.
 */
public class DefaultWebChromeClient extends WebChromeClient {

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return WebViewDialogManager.getInstance().showFileChooser(filePathCallback, fileChooserParams.createIntent());
    }
}
