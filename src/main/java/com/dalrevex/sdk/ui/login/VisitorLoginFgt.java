/*
 * Logs in as a visitor with a single button. The click first checks the agreement box on the
 * parent login screen. It then sends a third-party login of type "visitor" with an empty JSON
 * payload. On success it passes the login to CallbackManager, whose UI callback closes the
 * activity.
 */
package com.dalrevex.sdk.ui.login;

import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;

/**
 * 游客登录. Reuses the WeChat layout; the visitor account belongs to this device. The visitor
 * notice comes from the anti-addiction report that the login starts.
 */
public class VisitorLoginFgt extends BaseLoginTypeFgt {

    /**
     * Login type name sent to thirdLogin.
     */
    private final String type = "visitor";

    @Override
    public int getLayoutId() {
        // Same layout as WxLoginFgt; initData relabels its confirm button for visitors.
        return Resource.getLayout(getActivity(), "union_view_login_wx");
    }

    @Override
    public void initData() {
        super.initData();
        mBtnConfirm.setText(Resource.getStringValue(getActivity(), "union_visitor_login"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {
            // getParentFragment is null when the screen is shown outside LoginFgt, and the
            // agreement check is then skipped.
            LoginFgt mRoot = ((LoginFgt) getParentFragment());
            if (mRoot != null && !mRoot.mCbAgreeScheme.isChecked()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
                return;
            }
            // The request carries the device id, which is what names a visitor.
            UnionHttpApi.thirdLogin(getActivity(), type, "{}", new DispatcherWithLoading<UnionUser>(getActivity(), new DispatcherSuccess<UnionUser>() {
                @Override
                public void onSuccess(String message, UnionUser data) {
                    CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {
                        @Override
                        public void action() {
                            // The activity may be gone by the time the login callback runs, so it
                            // is finished only if still attached.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }));
        }
    }
}
