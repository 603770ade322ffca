/*
 * Reuses ConfirmDialog's layout, message and confirm listener, passing null for the third
 * constructor argument, and hides the cancel button once the dialog is created.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dalrevex.base.reflection.Resource;

/**
 * A message with one confirm button: the confirm dialog without its cancel button.
 */
public class TextDialog extends ConfirmDialog {

    public TextDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        super(context, message, null, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the button looked up here already exists.
        findViewById(Resource.getId(getContext(), "btn_confirm_cancel_dialog")).setVisibility(View.GONE);
    }
}
