/*
 * Only onResp is overridden, so intents still reach handleIntent through the inherited onCreate
 * and onNewIntent. A pay answer maps to success on ERR_OK and to failure otherwise, and the
 * activity finishes whatever the answer's type.
 */
package com.dravalix.xiyou.wxapi;

import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.ui.UnionActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * WeChat answers a payment (WxApi.pay) here, handing its intent on as WXEntryActivity does. The
 * answer takes the project's pay-result path: the pay screen closes and the game hears the result.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            // Only ERR_OK counts as paid; a cancel or any error code becomes PAY_FAILURE with the
            // not-completed text.
            boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
            CallbackManager.getInstance().doPayResult(paid ? Constants.PayResultType.PAY_SUCCESS : Constants.PayResultType.PAY_FAILURE, paid ? "支付成功" : "未完成支付", new JsonObject(), new UiActionCallback() {
                @Override
                public void action() {
                    UnionActivity.close();
                }
            });
        }
        finish();
    }
}
