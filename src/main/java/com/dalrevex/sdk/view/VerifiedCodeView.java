/*
 * Builds its two children in code: a weighted field on the left that takes up to six digits, and a
 * text button on the right. Their ids are found by name, so callers can look them up. Callers
 * attach the send action with setOnGetCodeViewClick and must call startCountdown themselves once
 * sending succeeds; the view never starts it on its own. getContent and emptyContent read the
 * trimmed field, and onDetachedFromWindow cancels a running countdown.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrevex.base.reflection.Resource;

/**
 * SMS code input with a "获取验证码" button. The caller's listener is put on the button; after a
 * successful send, startCountdown disables the button for 60 seconds.
 */
public class VerifiedCodeView extends LinearLayout {

    private static final int COUNTDOWN_SECONDS = 60;

    private EditText mEtCode;
    private TextView mBtnGetCode;
    private CountDownTimer countDownTimer;

    public VerifiedCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mEtCode = new ContainsEmojiEditText(context);
        mEtCode.setId(Resource.getId(context, "et_verified_code"));
        mEtCode.setBackground(null);
        mEtCode.setSingleLine();
        mEtCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mEtCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mEtCode.setTextColor(ContextCompat.getColor(context, Resource.getColor(context, "content_text_color_2f3b54")));
        mEtCode.setHintTextColor(ContextCompat.getColor(context, Resource.getColor(context, "hint_text_color_d0d0d0")));
        mEtCode.setHint("请输入验证码");
        // Width 0 with weight 1 gives the field all the space the button leaves.
        addView(mEtCode, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mBtnGetCode = new TextView(context);
        mBtnGetCode.setId(Resource.getId(context, "btn_get_verified_code"));
        mBtnGetCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mBtnGetCode.setTextColor(ContextCompat.getColor(context, Resource.getColor(context, "button_text_color_d24a58")));
        mBtnGetCode.setText("获取验证码");
        addView(mBtnGetCode, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnGetCodeViewClick(OnClickListener listener) {
        mBtnGetCode.setOnClickListener(listener);
    }

    public int getButtonId() {
        return mBtnGetCode.getId();
    }

    /**
     * Cancelling first keeps a second call from leaving two timers writing to the same button.
     */
    public void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mBtnGetCode.setEnabled(false);
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are rounded down: 45300 ms left shows 重新获取(45s).
                mBtnGetCode.setText("重新获取(" + (millisUntilFinished / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                mBtnGetCode.setEnabled(true);
                mBtnGetCode.setText("获取验证码");
            }
        }.start();
    }

    public EditText getEditText() {
        return mEtCode;
    }

    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }

    public String getContent() {
        // The text is trimmed, so a field holding only spaces counts as empty in emptyContent.
        return mEtCode.getText().toString().trim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating a button that has left the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
