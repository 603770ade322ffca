/*
 * Shows a non-cancelable reminder dialog with an optional title, a message and two buttons, whose
 * layout, style and view ids are looked up by name at runtime. The fluent setters only store
 * values, and onCreate applies them when the dialog is first shown, so they must be called before
 * show(). Each button dismisses by default, but a supplied listener replaces that behaviour.
 */
package com.dalrevex.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;

public class RemindDialog extends AlertDialog {

    private String content;
    private String leftText;
    private String rightText;
    private String title;
    private DialogInterface.OnClickListener leftClickListener;
    private DialogInterface.OnClickListener rightClickListener;

    private Context context;

    public RemindDialog(Context context) {
        super(context, Resource.getStyle(context, "union_confirm_dialog"));
        this.context = context;
        // Back presses and outside touches cannot close it, so the buttons are the only way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource.getLayout(context, "union_view_remind_dialog"));
        // An empty title leaves whatever the layout defines in the title view.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = findViewById(Resource.getId(context, "tv_title"));
            titleView.setText(title);
        }
        TextView contentView = findViewById(Resource.getId(context, "tv_content"));
        contentView.setText(content);
        TextView leftView = findViewById(Resource.getId(context, "tv_left"));
        if (!TextUtils.isEmpty(leftText)) {
            leftView.setText(leftText);
        }
        final TextView rightView = findViewById(Resource.getId(context, "tv_right"));
        if (!TextUtils.isEmpty(rightText)) {
            rightView.setText(rightText);
        }
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This listener replaces the dismiss handler above, so the dialog stays open unless the
        // callback dismisses it. Both buttons report which as 0, so one shared listener cannot
        // tell them apart by that argument.
        if (leftClickListener != null) {
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftClickListener.onClick(RemindDialog.this, 0);
                }
            });
        }
        if (rightClickListener != null) {
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClickListener.onClick(RemindDialog.this, 0);
                }
            });
        }
        // Runs after setContentView so the window exists; the width is fixed at 300dp converted to
        // pixels, and the height wraps the content.
        getWindow().setLayout(Utils.getPixelsFromDp(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Overloads AlertDialog.setTitle with a String and only stores the value, so a call made after
     * the first show has no visible effect.
     */
    public RemindDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RemindDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public RemindDialog setLeftButtonText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public RemindDialog setRightButtonText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public RemindDialog setLeftClick(DialogInterface.OnClickListener clickListener) {
        this.leftClickListener = clickListener;
        return this;
    }

    public RemindDialog setRightClick(DialogInterface.OnClickListener clickListener) {
        this.rightClickListener = clickListener;
        return this;
    }
}
