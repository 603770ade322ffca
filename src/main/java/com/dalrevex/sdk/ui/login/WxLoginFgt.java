/*
 * Starts a WeChat login. After the agreement check it takes the shared IWXAPI from WxApi, makes
 * sure WeChat is installed, and sends a SendAuth request. No result comes back to this fragment.
 */
package com.dalrevex.sdk.ui.login;

import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.sdk.wxapi.WxApi;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信登录. Asks WeChat for an authorisation; WeChat answers the app's wxapi.WXEntryActivity with
 * the code that logs in.
 */
public class WxLoginFgt extends BaseLoginTypeFgt {

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_login_wx");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {
            LoginFgt mRoot = ((LoginFgt) getParentFragment());
            if (mRoot != null && !mRoot.mCbAgreeScheme.isChecked()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
                return;
            }
            // api is null when WxApi has not been set up; a single check covers both that case and
            // a missing WeChat app.
            IWXAPI api = WxApi.getInstance().api;
            if (api == null || !api.isWXAppInstalled()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_wx_not_installed"));
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat returns state unchanged with its answer, so the receiver can match the answer
            // to this request.
            req.state = "union_wx_login";
            api.sendReq(req);
        }
    }
}
