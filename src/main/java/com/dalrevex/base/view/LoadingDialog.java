/*
 * Builds a vertical, centred layout of a spinner and a white tip text in code, with a style looked
 * up by name, and shows it through showTips. Because the dialog is not cancelable, the back key
 * and outside touches do not close it.
 */
package com.dalrevex.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;

/**
 * Spinner with an optional tip. Not cancelable until ProgressHUD allows it.
 */
public class LoadingDialog extends Dialog {

    private TextView tvTips;

    public LoadingDialog(Activity activity) {
        super(activity, Resource.getStyle(activity, "union_confirm_dialog"));
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(activity));
        tvTips = new TextView(activity);
        tvTips.setTextColor(Color.WHITE);
        layout.addView(tvTips);
        setContentView(layout);
    }

    /**
     * Sets the tip, hidden when empty, and shows the dialog if it is not showing yet.
     */
    public void showTips(String tips) {
        tvTips.setText(tips);
        // Calling this again while the dialog is showing only changes or hides the tip and does
        // not show the dialog a second time.
        tvTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        if (!isShowing()) {
            show();
        }
    }
}
