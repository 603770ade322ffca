/*
 * Shows a real-name notice built from the "message" argument and offers two choices. The left
 * button removes this fragment and restarts login through UnionApi. The right button opens
 * PayRealNameFgt with a close button. A public static isShowing flag is set at the end of initView
 * and cleared in onDestroy, so other code can tell whether the notice is on screen.
 */
package com.dalrevex.sdk.ui.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.event.LogManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.realname.PayRealNameFgt;

public class VisitorMustRNNoticeFgt extends BasicNoticeFgt {
    /**
     * Written only in this class: true from the end of initView until onDestroy runs.
     */
    public static boolean isShowing = false;

    @Override
    protected void initView() {
        super.initView();
        String text;
        // Missing arguments or an empty message fall back to "", which leaves the text view blank
        // and skips the coloured-span branch.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("message"))) {
            text = getArguments().getString("message");
        } else {
            text = "";
        }
        TextView tvContent = findViewById(Resource.getId(getContext(), "tv_text_content"), TextView.class);
        // The checked suffix is five characters, so the span from length-5 to length-1 colours the
        // four characters before the final full stop; a 12-character message gets the span 7 to
        // 11.
        if (text.endsWith("实名认证。")) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(Resource.getColorValue(getContext(), "button_text_color_d24a58"))),//字体颜色
                    spannableString.length() - 5,//起始位置
                    spannableString.length() - 1,//结束位置
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//标识
            tvContent.setText(spannableString);
        } else {
            tvContent.setText(text);
        }
        // Lets a message longer than the view scroll inside it instead of being clipped.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView btnLeft = findViewById(Resource.getId(getContext(), "btn_left"), TextView.class);
        TextView btnRight = findViewById(Resource.getId(getContext(), "btn_right"), TextView.class);
        btnLeft.setText(Resource.getStringId(getContext(), "union_switch_account"));
        btnRight.setText(Resource.getStringId(getContext(), "union_verified_title"));
        setOnClickListener(btnLeft);
        setOnClickListener(btnRight);
        isShowing = true;
        LogManager.getInstance().sdkLog(activity, "sdk_realname_tip_show");
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(getActivity(), "btn_left")) {
            popFragmentFromStack();
            UnionApi.getInstance().startLogin();
        } else if (id == Resource.getId(getActivity(), "btn_right")) {
            // Cleared before the real-name fragment starts, so that flow does not run in
            // switch-account mode.
            UnionApi.SWITCH_ACCOUNT_MODE = false;
            PayRealNameFgt realNameFgt = new PayRealNameFgt();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showCloseBtn", true);
            realNameFgt.setArguments(bundle);
            startFragment(realNameFgt);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
