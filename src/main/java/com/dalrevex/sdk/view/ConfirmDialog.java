/*
 * AlertDialog with its own layout that shows a tip, an optional title and an optional
 * confirm-button label. Back and outside taps do not close it. The cancel button always dismisses
 * it. The confirm button only forwards to the supplied listener and does not dismiss the dialog
 * itself. The two constructors differ only in whether a title is set.
 */
package com.dalrevex.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;

/**
 * 自定义dialog
 */
public class ConfirmDialog extends AlertDialog {

    private DialogInterface.OnClickListener mClickListener;
    private String mTip;
    private Context mContext;
    private String mConfirmBtnText;
    /**
     * Stays null with the four-argument constructor, so the title view keeps whatever the layout
     * gives it.
     */
    private String title;

    public ConfirmDialog(Context context, String tip, String confirmBtnText, DialogInterface.OnClickListener listener) {
        super(context, Resource.getStyle(context, "union_confirm_dialog"));
        mContext = context;
        mTip = tip;
        mConfirmBtnText = confirmBtnText;
        mClickListener = listener;
        // Since the dialog cannot be cancelled, it closes only through the cancel button or
        // through code such as the listener.
        setCancelable(false);
    }

    public ConfirmDialog(Context context, String title, String tip, String confirmBtnText, DialogInterface.OnClickListener listener) {
        super(context, Resource.getStyle(context, "union_confirm_dialog"));
        mContext = context;
        this.title = title;
        mTip = tip;
        mConfirmBtnText = confirmBtnText;
        mClickListener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields must be set before this runs; onCreate fires on the first show, and later
        // changes to the fields are not applied.
        setContentView(Resource.getLayout(mContext, "union_view_confirm_dialog"));
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = findViewById(Resource.getId(mContext, "tv_title"));
            tvTitle.setText(title);
        }
        TextView tvContent = findViewById(Resource.getId(mContext, "tv_confirm_content_dialog"));
        tvContent.setText(mTip);
        TextView btnConfirm = findViewById(Resource.getId(mContext, "btn_confirm_dialog"));
        // A null or empty label keeps the button text defined in the layout.
        if (!TextUtils.isEmpty(mConfirmBtnText)) {
            btnConfirm.setText(mConfirmBtnText);
        }
        findViewById(Resource.getId(mContext, "btn_confirm_cancel_dialog")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a null listener, no click handler is set on the confirm button here, so tapping it
        // runs no code from this class.
        if (mClickListener != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 0 as which, not DialogInterface.BUTTON_POSITIVE; the listener must
                    // call dismiss itself if the dialog should close.
                    mClickListener.onClick(ConfirmDialog.this, 0);
                }
            });
        }
    }
}
