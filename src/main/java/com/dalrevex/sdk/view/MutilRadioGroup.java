/*
 * onFinishInflate walks the inflated children recursively and puts one shared listener on every
 * RadioButton at any depth; only buttons present at inflation are bound. The listener records the
 * checked id in mCheckedId and unchecks the button that held it before. check only checks a button
 * and leaves the rest to the listener. getCheckedRadioButtonId returns NO_ID until a button is
 * checked.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit in nested rows: checking one unchecks the others.
 */
public class MutilRadioGroup extends LinearLayout {

    private int mCheckedId = View.NO_ID;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This returns early on uncheck, so the setChecked(false) below, which calls this
            // listener again, does not loop; the same-id test ignores a repeated check.
            if (!isChecked || buttonView.getId() == mCheckedId) {
                return;
            }
            int oldId = mCheckedId;
            mCheckedId = buttonView.getId();
            // On the first check oldId is NO_ID, for which findViewById returns null, so nothing
            // is unchecked.
            View old = findViewById(oldId);
            if (old instanceof RadioButton) {
                ((RadioButton) old).setChecked(false);
            }
        }
    };

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRadioButtons(this);
    }

    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
                if (((RadioButton) child).isChecked()) {
                    // A button already checked in XML becomes the current one; if several are,
                    // each later one unchecks the one before it.
                    checkedChangeListener.onCheckedChanged((RadioButton) child, true);
                }
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }

    public void check(int id) {
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }
}
