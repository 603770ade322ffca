/*
 * Because the view registers itself, every @JavascriptInterface method a subclass declares can be
 * called from page script as union.name(...); methods without that annotation stay hidden from the
 * page.
 */
package com.dalrevex.base.view.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript and DOM storage on, links kept inside the view, and itself exposed to
 * the page as the bridge "union": subclasses add the @JavascriptInterface methods.
 */
public class DefaultWebView extends WebView {

    public DefaultWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(this, "union");
    }
}
