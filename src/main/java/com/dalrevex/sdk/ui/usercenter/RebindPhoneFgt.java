/*
 * Runs the SMS code flow for binding a phone. The code view's button sends an SMS to the typed
 * number, and the confirm button sends the number and code to bindPhone. Both requests use the
 * fixed region "86". On success CallbackManager.doBindSuccess runs, and its UI callback pops this
 * page only when it was not opened from the user centre.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.sdk.view.VerifiedCodeView;

/**
 * Binds a phone to the account, checked by an SMS code. With "phone" (the phone bound now) it
 * changes the bound phone. In the user centre the page refreshes on success; alone in
 * UnionActivity it closes.
 */
public class RebindPhoneFgt extends BasicFgt {

    /**
     * Region code sent with both requests; the page offers no way to choose another.
     */
    private final String cnRegion = "86";
    private IconEditText mIetPhone;
    private VerifiedCodeView mVerifiedCodeView;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_rebind_phone");
    }

    @Override
    public boolean hideLeftButton() {
        // Hidden when the page is opened from the user centre, where the activity's back handling
        // leads away instead.
        return getArguments().getBoolean("isFromUserCenter");
    }

    @Override
    protected void initView() {
        super.initView();
        String phone = getArguments().getString("phone");
        TextView tvCurrentPhone = findViewById(Resource.getId(activity, "tv_rebind_phone_current"), TextView.class);
        // An empty or missing phone means a first phone is being bound, so the current-phone line
        // is hidden.
        if (TextUtils.isEmpty(phone)) {
            tvCurrentPhone.setVisibility(View.GONE);
        } else {
            tvCurrentPhone.setText(Resource.getStringValue(activity, "union_rebind_phone_current", phone));
        }
        mIetPhone = findViewById(Resource.getId(activity, "iet_rebind_phone"), IconEditText.class);
        mVerifiedCodeView = findViewById(Resource.getId(activity, "vcv_rebind_phone"), VerifiedCodeView.class);
        // The get-code button's clicks come to this onClick, where they are matched by
        // getButtonId.
        mVerifiedCodeView.setOnGetCodeViewClick(this);
        setOnClickListener(findViewById(Resource.getId(activity, "btn_confirm_rebind"), TextView.class));
    }

    @Override
    public void onClick(View v) {
        // Lets BasicFgt handle btn_header_back before the ids below are checked.
        super.onClick(v);
        int id = v.getId();
        if (id == mVerifiedCodeView.getButtonId()) {
            if (mIetPhone.emptyContent()) {
                Utils.toast(activity, Resource.getStringValue(activity, "union_hint_empty_phone"));
                return;
            }
            UnionHttpApi.sendSms(activity, cnRegion, mIetPhone.getContent(), "", new DispatcherWithLoading<None>(activity, new DispatcherSuccess<None>() {
                @Override
                public void onSuccess(String message, None data) {
                    // The countdown starts only after the SMS was sent, so after a failed send the
                    // button stays usable.
                    mVerifiedCodeView.startCountdown();
                }
            }));
        } else if (id == Resource.getId(activity, "btn_confirm_rebind")) {
            if (mIetPhone.emptyContent()) {
                Utils.toast(activity, Resource.getStringValue(activity, "union_hint_empty_phone"));
                return;
            }
            // Both fields must be filled before the request is sent; each empty field gets its own
            // toast, checked phone first.
            if (mVerifiedCodeView.emptyContent()) {
                Utils.toast(activity, Resource.getStringValue(activity, "union_hint_empty_code"));
                return;
            }
            UnionHttpApi.bindPhone(activity, cnRegion, mIetPhone.getContent(), mVerifiedCodeView.getContent(), new DispatcherWithLoading<UnionUser>(activity, new DispatcherSuccess<UnionUser>() {
                @Override
                public void onSuccess(String message, UnionUser data) {
                    CallbackManager.getInstance().doBindSuccess(activity, message, new UiActionCallback() {
                        @Override
                        public void action() {
                            // In the user centre the page stays open; alone in UnionActivity,
                            // popFragmentFromStack pops it or finishes the host.
                            if (!getArguments().getBoolean("isFromUserCenter")) {
                                popFragmentFromStack();
                            }
                        }
                    });
                }
            }));
        }
    }
}
