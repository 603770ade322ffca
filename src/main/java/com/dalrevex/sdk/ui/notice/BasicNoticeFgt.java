/*
 * Gives every notice screen one layout and one set-up call. Subclasses call setupNotice from
 * initView after super, then decide in onClick what btn_left and btn_right do.
 */
package com.dalrevex.sdk.ui.notice;

import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.ui.BasicFgt;

/**
 * A notice: a text and up to two buttons, btn_left and btn_right, whose clicks reach onClick.
 * A notice has no back button; only its buttons lead on.
 */
public abstract class BasicNoticeFgt extends BasicFgt {

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_notice");
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    /**
     * A null leftText hides the left button.
     */
    protected void setupNotice(CharSequence content, String leftText, String rightText) {
        // The layout must contain all three views; if one is missing, the call on it throws here.
        findViewById(Resource.getId(activity, "tv_text_content"), TextView.class).setText(content);
        TextView btnLeft = findViewById(Resource.getId(activity, "btn_left"), TextView.class);
        TextView btnRight = findViewById(Resource.getId(activity, "btn_right"), TextView.class);
        if (leftText == null) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setText(leftText);
        }
        btnRight.setText(rightText);
        // Clicks go to the subclass onClick; passing a hidden left button does no harm, because it
        // cannot be tapped.
        setOnClickListener(btnLeft, btnRight);
    }
}
