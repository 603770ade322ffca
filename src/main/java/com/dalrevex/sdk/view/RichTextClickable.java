/*
 * A ClickableSpan that forwards taps to a View.OnClickListener and sets its own paint.
 * updateDrawState uses the colour resource that was set, or a default found by name, and applies
 * the underline flag, which starts false. The setters can be chained before the span is handed to
 * setSpan.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrevex.base.reflection.Resource;

/**
 * Clickable span with its own colour and underline. The setters return the span so it can be
 * passed straight to setSpan.
 */
public class RichTextClickable extends ClickableSpan {

    private Context context;
    private View.OnClickListener listener;
    private int textColorRes;
    private boolean showUnderline;

    public RichTextClickable(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param textColorRes colour resource id; without one the link colour is used
     */
    public RichTextClickable setTextColor(int textColorRes) {
        this.textColorRes = textColorRes;
        return this;
    }

    public RichTextClickable setShowUnderline(boolean showUnderline) {
        this.showUnderline = showUnderline;
        return this;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the span still draws in its colour but a tap does nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 0 means no colour was set, since no resource id is 0; the fallback is looked up by name
        // on every redraw.
        int colorRes = textColorRes != 0 ? textColorRes : Resource.getColor(context, "button_text_color_d24a58");
        ds.setColor(ContextCompat.getColor(context, colorRes));
        ds.setUnderlineText(showUnderline);
    }
}
