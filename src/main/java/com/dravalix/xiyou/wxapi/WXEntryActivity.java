/*
 * Every intent WeChat delivers, whether at creation or later while the activity lives, goes to the
 * WeChat API's handleIntent, which calls back onResp with WeChat's answer. onResp always ends in
 * finish. For a non-login or refused answer it finishes at once; for an approved one it finishes
 * only after the thirdLogin reply. The activity therefore stays open only as long as that network
 * call runs.
 */
package com.dravalix.xiyou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.wxapi.WxApi;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers the app here, an activity of fixed name in the app's package with nothing of its
 * own to show. An approved login (WxLoginFgt) logs in on the channel server with the auth code, as
 * the other third-party logins do, and closes the login screen; a refused or cancelled one is told
 * with a toast and leaves the login screen as it is.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads WeChat's extras from the launching intent and calls back onReq or
        // onResp on this activity as the handler.
        WxApi.getInstance().api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery; without it a reused activity
        // would still report the first intent.
        setIntent(intent);
        WxApi.getInstance().api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any answer other than a login answer has nothing to act on here, so it only closes the
        // activity.
        if (!(resp instanceof SendAuth.Resp)) {
            finish();
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            Utils.toast(this, Resource.getStringValue(this, "union_hint_wx_auth_failed"));
            finish();
        } else {
            JsonObject params = new JsonObject();
            // The body is a one-key JSON object such as {"code":"abc"}, sent as text together with
            // the channel name.
            params.addProperty("code", ((SendAuth.Resp) resp).code);
            // finishes once the server has answered: the loading shows on this activity meanwhile
            UnionHttpApi.thirdLogin(this, "wechat", params.toString(), new DispatcherWithLoading<UnionUser>(this, new DispatcherCallback<UnionUser>() {
                @Override
                public void onSuccess(String message, UnionUser data) {
                    // doLoginSuccess gets this activity as context and a callback that closes the
                    // login screen through UnionActivity.close; finish then closes this entry
                    // activity as well.
                    CallbackManager.getInstance().doLoginSuccess(WXEntryActivity.this, true, new UiActionCallback() {
                        @Override
                        public void action() {
                            UnionActivity.close();
                        }
                    });
                    finish();
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failed or broken login closes only this entry activity, so the login
                    // screen underneath stays open for another try.
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    finish();
                }
            }));
        }
    }
}
