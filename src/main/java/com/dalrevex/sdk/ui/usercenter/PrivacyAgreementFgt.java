/*
 * Shows a titled web page. The header takes the "title" argument, and a DefaultWebView made in
 * code is added to flt_web_content and loaded with the "url" argument.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.view.webview.DefaultWebView;
import com.dalrevex.sdk.ui.BasicFgt;

/**
 * A web page of the user centre: the agreement (or other page) at "url" under the header "title".
 * The header back button returns to the page before.
 */
public class PrivacyAgreementFgt extends BasicFgt {

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_web_page");
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(Resource.getId(activity, "tv_header_title"), TextView.class).setText(getArguments().getString("title"));
        // Built anew each time the view is created, so returning to this page creates and loads a
        // fresh web view.
        DefaultWebView webView = new DefaultWebView(activity);
        findViewById(Resource.getId(activity, "flt_web_content"), FrameLayout.class)
                .addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both "title" and "url" come from the arguments, so the fragment must be created with a
        // Bundle.
        webView.loadUrl(getArguments().getString("url"));
    }
}
