/*
 * Shows a web page inside an alert dialog with a page-driven title and confirm and cancel buttons.
 * Button clicks report to the listener, log agree or disagree events, and close the dialog. The
 * embedded WebView exposes script-callable methods that can close the dialog, open a second web
 * dialog, or go back in history, and each of these posts its UI work to the main thread. The
 * window size is a fraction of the screen that depends on orientation, and closing the dialog
 * always destroys the WebView.
 */
package com.dalrevex.base.view.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.event.LogManager;

public class AgreementWebViewDialog extends AlertDialog {

    private String           url;
    private String           positiveText;
    private String           negativeText;
    private AlertDialogBtnClickListener alertDialogBtnClickListener;
    private WebView          webview;

    /**
     * Bound to the main looper because WebView invokes JavascriptInterface methods on a background
     * thread, so any UI work they trigger has to be posted here.
     */
    private Handler handler= new Handler(Looper.getMainLooper());

    private Context mContext;

    private TextView titleTv;

    /**
     * The constructor only stores its arguments. Views are built in onCreate, when the dialog is
     * first shown.
     */
    public AgreementWebViewDialog(Context context, String url, String positiveText,
                                  String negativeText, boolean cancelable, AlertDialogBtnClickListener alertDialogBtnClickListener) {
        super(context, Resource.getStyle(context, "union_confirm_dialog"));
        this.mContext = context;
        this.url = url;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.alertDialogBtnClickListener = alertDialogBtnClickListener;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Resource.getLayout(getContext(), "union_view_webview"));

        titleTv = findViewById(Resource.getId(getContext(), "tv_title"));
        RelativeLayout rlContent = findViewById(Resource.getId(getContext(), "wv_content"));
        // The WebView is created in code and added to the layout's container, so it carries the
        // script-callable methods defined in createWebView.
        webview = createWebView(mContext);
        webview.setWebChromeClient(webChromeClient);
        webview.loadUrl(url);
        rlContent.addView(webview);

        TextView tvConfirm = findViewById(Resource.getId(getContext(), "btn_positive"));
        TextView tvCancel = findViewById(Resource.getId(getContext(), "btn_negative"));
        tvConfirm.setText(positiveText);
        tvCancel.setText(negativeText);

        // With a null listener the buttons get no click handlers. The dialog then closes only
        // through cancel, if cancelable, or through the page's close or back calls.
        if (alertDialogBtnClickListener != null) {
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogManager.getInstance().sdkLog(mContext, "sdk_privacy_agree");
                    alertDialogBtnClickListener.clickPositive();
                    dismiss();
                }
            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogBtnClickListener.clickNegative();
                    LogManager.getInstance().sdkLog(mContext, "sdk_privacy_disagree");
                    dismiss();
                }
            });
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width;
        int height;
        // In landscape on a 1920x1080 screen the dialog is 768x864 (0.4 of the width, 0.8 of the
        // height). In portrait on 1080x1920 it is 864x768.
        if(Utils.isScreenLandscape(getContext())){
            width = (int) (wm.getDefaultDisplay().getWidth() * 0.4);
            height = (int) (wm.getDefaultDisplay().getHeight() * 0.8);
        }else {
            //竖屏
            width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
            height = (int) (wm.getDefaultDisplay().getHeight() * 0.4);
        }

        // Set after setContentView so the computed size applies to the dialog's final window.
        getWindow().setLayout(width, height);

        LogManager.getInstance().sdkLog(mContext, "sdk_privacy_show");
    }

    /**
     * Methods marked with JavascriptInterface can be called from the page's script. Those that
     * touch UI post to the handler because they run off the main thread.
     */
    private WebView createWebView(Context context){
        return new DefaultWebView(context) {
            @JavascriptInterface
            public void close() {
                AgreementWebViewDialog.this.handler.post(new Runnable() {
                    public void run() {
                        AgreementWebViewDialog.this.dismiss();
                    }
                });
            }

            @JavascriptInterface
            public void jsAskUserAgrAndStatement(final String info) {
                AgreementWebViewDialog.this.handler.post(new Runnable() {
                    public void run() {
                        new DefaultWebViewDialog(AgreementWebViewDialog.this.mContext, info).show();
                    }
                });
            }

            // Always returns null to the page, whatever key it asks for.
            @JavascriptInterface
            public String jsAskInfo(String key) {
                return null;
            }

            @JavascriptInterface
            public void jsAskBack(String info) {
                AgreementWebViewDialog.this.mGoBack();
            }

            @JavascriptInterface
            public void jsAskConsume(String info) {

            }

            @JavascriptInterface
            public void gtEvent(String json) {
            }

            @JavascriptInterface
            public void rechargeResult(String info) {

            }
        };
    }

    /**
     * The title is applied on the main thread, and only when non-empty, so a page without a title
     * keeps the layout's default text.
     */
    private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            handler.post(new Runnable() {
                public void run() {
                    if (!TextUtils.isEmpty(title)) {
                        titleTv.setText(title);
                    }
                }
            });

        }
    };

    /**
     * Steps back in the WebView's history when possible. Otherwise it closes the dialog, so a page
     * at its first entry acts like close.
     */
    private void mGoBack() {
        handler.post(new Runnable() {
            public void run() {
                if (webview!=null && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Every close path (buttons, script close, back at the first page) comes through here, so the
     * WebView is destroyed after the dialog is dismissed.
     */
    @Override
    public void dismiss(){
        super.dismiss();
        if (webview != null) {
            webview.destroy();
        }
    }

    /**
     * Receives the confirm or cancel click. The dialog dismisses itself right after the callback
     * returns.
     */
    public interface AlertDialogBtnClickListener {
        void clickPositive();

        void clickNegative();
    }
}
