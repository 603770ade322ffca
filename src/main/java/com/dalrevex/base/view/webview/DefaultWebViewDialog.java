/*
 * Builds its content in onCreate from a named layout, puts a bridged DefaultWebView into it and
 * sizes the window to 80% of the screen. Page script reaches the dialog through union.close,
 * union.jsAskBack and three calls passed on to the WebDispatcher; each is posted to the main
 * thread before it touches the dialog or the view. Dismissing the dialog also destroys its
 * WebView.
 */
package com.dalrevex.base.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;

/**
 * Shows a URL in a DefaultWebView with the page title and a close button. Bridge calls of the
 * page go to the WebDispatcher, if one is given.
 */
public class DefaultWebViewDialog extends AlertDialog {

    private String url;
    private WebDispatcher webDispatcher;
    private DefaultWebView webView;
    /**
     * JavascriptInterface methods run on a WebView thread, so their UI work is posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public DefaultWebViewDialog(Context context, String url) {
        this(context, url, null);
    }

    /**
     * Package-private: only code in this package, such as WebViewDialogManager, can attach a
     * WebDispatcher.
     */
    DefaultWebViewDialog(Context context, String url, WebDispatcher webDispatcher) {
        super(context, Resource.getStyle(context, "union_confirm_dialog"));
        this.url = url;
        this.webDispatcher = webDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide tv_title, a RelativeLayout wv_content, btn_positive and
        // btn_negative, since each is looked up and used without a null check.
        setContentView(Resource.getLayout(getContext(), "union_view_webview"));
        final TextView tvTitle = findViewById(Resource.getId(getContext(), "tv_title"));
        RelativeLayout rlContent = findViewById(Resource.getId(getContext(), "wv_content"));
        webView = new DefaultWebView(getContext()) {
            @JavascriptInterface
            public void close() {
                handler.post(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                });
            }

            @JavascriptInterface
            public void jsAskBack(String info) {
                handler.post(new Runnable() {
                    public void run() {
                        if (canGoBack()) {
                            goBack();
                        } else {
                            dismiss();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void jsAskConsume(final String info) {
                handler.post(new Runnable() {
                    public void run() {
                        // Without a dispatcher, as with the two-argument constructor, these three
                        // calls are dropped.
                        if (webDispatcher != null) {
                            webDispatcher.jsAskConsume(info);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void gtEvent(final String json) {
                handler.post(new Runnable() {
                    public void run() {
                        if (webDispatcher != null) {
                            webDispatcher.gtEvent(json);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void rechargeResult(final String info) {
                handler.post(new Runnable() {
                    public void run() {
                        if (webDispatcher != null) {
                            webDispatcher.rechargeResult(info);
                        }
                    }
                });
            }
        };
        webView.setWebChromeClient(new DefaultWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty or null title leaves the text the layout already shows.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }
        });
        webView.loadUrl(url);
        rlContent.addView(webView);

        TextView btnClose = findViewById(Resource.getId(getContext(), "btn_positive"));
        // The positive button becomes the close button and the negative one is hidden, so the
        // dialog has a single button.
        btnClose.setText("关闭");
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(Resource.getId(getContext(), "btn_negative")).setVisibility(View.GONE);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Set after the content, so the window takes 80% of each screen dimension, truncated: a
        // 1080x1920 display gives 864x1536.
        getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.8));
    }

    @Override
    public void dismiss() {
        // The WebView is destroyed after the window goes and then set to null, so a second
        // dismiss, such as one from a posted close, skips destroy.
        super.dismiss();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
