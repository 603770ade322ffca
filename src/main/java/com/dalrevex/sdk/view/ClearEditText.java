/*
 * Keeps the right compound drawable in step with focus, text and the disabled flag. Every focus
 * change, text change and the disable call run updateClearIcon, which rebuilds only the right
 * slot. onTouchEvent treats a finger lifted over the right padding area as a tap on the icon while
 * the icon is shown.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

/**
 * Emoji-free input with a clear (x) icon on the right while it is focused and not empty. A tap on
 * the icon empties the field. setClearEditTextDisable hides the icon for good.
 */
public class ClearEditText extends ContainsEmojiEditText {

    private Drawable mClearDrawable;
    private boolean clearDisabled;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws with the drawable's own bounds, unlike the
        // WithIntrinsicBounds variant, so a square one line high is set here.
        mClearDrawable.setBounds(0, 0, getLineHeight(), getLineHeight());
        updateClearIcon();
    }

    public void setClearEditTextDisable() {
        clearDisabled = true;
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Also called from the super constructor, before the icon exists.
        if (mClearDrawable == null) {
            return;
        }
        boolean show = !clearDisabled && hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged, so only the right slot is
        // replaced.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
