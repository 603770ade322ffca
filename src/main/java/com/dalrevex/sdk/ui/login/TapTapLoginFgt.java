/*
 * Adds a TapTap login tab inside `LoginFgt`, reusing the `union_view_login_wx` layout and
 * restyling its confirm button. A tap on confirm checks the parent's agreement box, then calls
 * `TapTapSDKApi.login`. Each result is relayed through `DispatcherManager` to
 * `apiSuccessCallback`. Only success is handled: the login is reported through `CallbackManager`
 * and the activity closes, and no account is saved locally.
 */
package com.dalrevex.sdk.ui.login;

import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.taptap.TapTapSDKApi;
import com.dalrevex.sdk.taptap.callback.LoginCallback;

public class TapTapLoginFgt extends BaseLoginTypeFgt {


    /**
     * Created in initData; only onSuccess is defined here, so failures and errors are left to
     * DispatcherManager's handling of a DispatcherSuccess.
     */
    private DispatcherSuccess<UnionUser> apiSuccessCallback;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_login_wx");
    }

    @Override
    public void initData() {
        super.initData();

        apiSuccessCallback = new DispatcherSuccess<UnionUser>() {
            @Override
            public void onSuccess(String message, UnionUser data) {
                CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {
                    @Override
                    public void action() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        };
        // mBtnConfirm comes from the base class and must already be bound when initData runs.
        mBtnConfirm.setText("TapTap一键登录");
        mBtnConfirm.setBackgroundResource(Resource.getDrawable(getActivity(), "union_btn_bg_check3"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {
            LoginFgt mRoot = ((LoginFgt) getParentFragment());
            // Without a parent fragment the agreement check is skipped; with one, login needs the
            // box ticked.
            if (mRoot != null && !mRoot.mCbAgreeScheme.isChecked()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
                return;
            }
            if (getActivity() != null) {
                // Skipped when the fragment is detached, since the SDK call needs an Activity.
                TapTapSDKApi.getInstance().login(getActivity(), new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String message, UnionUser data) {
                        DispatcherManager.getInstance().onSuccess(apiSuccessCallback, message, data);

                    }

                    @Override
                    public void onLoginFailure(int code, String message) {
                        DispatcherManager.getInstance().onFailure(apiSuccessCallback, code, message);
                    }

                    @Override
                    public void onLoginError(Exception e) {
                        DispatcherManager.getInstance().onError(apiSuccessCallback, e);
                    }
                });
            }
        }
    }
}
