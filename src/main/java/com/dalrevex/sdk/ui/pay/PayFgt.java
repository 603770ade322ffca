/*
 * Lets the user choose a payment channel, creates an order on the server and hands the returned
 * payment data to that channel. initData shows only the radio buttons whose metadata key is set.
 * Confirming runs getPayWay, which maps the checked button and its metadata value to payWay and
 * customData and then calls createOrder, with this fragment as the HTTP callback. onSuccess
 * dispatches on payWay, and onFailure routes real-name and underage codes to their own screens.
 * Results go back through CallbackManager.doPayResult, whose UiActionCallback finishes the host
 * activity; the static startCmbPay flag makes onResume check a mini-program payment.
 */
package com.dalrevex.sdk.ui.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dalrevex.base.context.ContextManager;
import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.UnionPay;
import com.dalrevex.bean.VerifyOrder;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.plugin.PluginManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.alipay.AliPayApi;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.QueryOrderManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.ipaynow.IPayNowCallBack;
import com.dalrevex.sdk.ipaynow.UnionIPayNow;
import com.dalrevex.sdk.storage.PurchaseStorage;
import com.dalrevex.sdk.taptap.TapTapSDKApi;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.view.MutilRadioGroup;
import com.dalrevex.sdk.view.TextDialog;
import com.dalrevex.sdk.wxapi.WxApi;

public class PayFgt extends BasicFgt implements DispatcherCallback<JsonObject>, QueryOrderManager.QueryOrderCallback {
    private static final String TAG = "PayFgt";
    /**
     * Static, filled from CallbackManager in initData; createOrder reads its fields and queryOrder
     * passes it to TapTap tracking.
     */
    private static UnionPay unionPay;
    /**
     * Stays null until onSuccess stores the server's order; queryOrder tracks revenue only when it
     * is set.
     */
    private JsonObject orderJsonObject;
    private String orderId;
    /**
     * Set by getPayWay to "Wechat", "Alipay", "Now", "cmb" or "nowcode" and read by onSuccess to
     * choose the channel; createOrder also sends it to the server.
     */
    private String payWay;
    private MutilRadioGroup mRgPaymentType;
    private String wxPayType;
    private String alipayType;
    /**
     * Empty unless an iPayNow or pay-code channel is chosen, which sets it to a JSON object naming
     * the sub channel.
     */
    private String customData = "";
    private String wxPayCodeType;
    private String alipayCodeType;
    /**
     * Static so onResume can see it after the user returns from the WeChat mini program; it is set
     * in onSuccess for "cmb" and cleared in onDestroy.
     */
    public static boolean startCmbPay = false;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_payment_check");
    }

    @Override
    protected void initView() {
        super.initView();
        LogManager.getInstance().sdkLog(getActivity(), "sdk_pay_method_view");
        TextView btnCancel = findViewById(Resource.getId(getActivity(), "btn_cancel_payment"), TextView.class);
        TextView btnOk = findViewById(Resource.getId(getActivity(), "btn_continue_payment"), TextView.class);
        mRgPaymentType = findViewById(Resource.getId(getActivity(), "rg_payment_choose"), MutilRadioGroup.class);
        // WeChat is the default choice until the user picks another button.
        mRgPaymentType.check(Resource.getId(getActivity(), "pay_way_wechat"));
        setOnClickListener(btnCancel, btnOk);
        // Registers this fragment with QueryOrderManager as the receiver of its query-order
        // callback.
        QueryOrderManager.getInstance().setQueryOrderCallback(this);
    }

    @Override
    public void initData() {
        super.initData();
        unionPay = CallbackManager.getInstance().getUnionPay();

        wxPayType = MetaData.getInstance(getActivity()).getValue("WX_PAY_TYPE");
        alipayType = MetaData.getInstance(getActivity()).getValue("ALIPAY_PAY_TYPE");
        wxPayCodeType = MetaData.getInstance(getActivity()).getValue("WX_PAY_CODE_TYPE");
        alipayCodeType = MetaData.getInstance(getActivity()).getValue("ALIPAY_PAY_CODE_TYPE");
        // Each non-empty metadata value makes its radio button visible; nothing here hides a
        // button.
        if (!TextUtils.isEmpty(wxPayType)) {
            findViewById(Resource.getId(getActivity(), "pay_way_wechat"), RadioButton.class).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(alipayType)) {
            findViewById(Resource.getId(getActivity(), "pay_way_alipay"), RadioButton.class).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(wxPayCodeType)) {
            findViewById(Resource.getId(getActivity(), "pay_code_way_wechat"), RadioButton.class).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(alipayCodeType)) {
            findViewById(Resource.getId(getActivity(), "pay_code_way_alipay"), RadioButton.class).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Resource.getId(getActivity(), "btn_cancel_payment")) {
            LogManager.getInstance().sdkLog(getActivity(), "sdk_pay_method_cancel");
            // Cancelling reports PAY_FAILURE with a cancel message, and the callback then finishes
            // the host activity.
            CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, "支付取消", new JsonObject(),
                    new UiActionCallback() {

                        @Override
                        public void action() {
                            finish();
                        }
                    });
        } else if (id == Resource.getId(getActivity(), "btn_continue_payment")) {
            LogManager.getInstance().sdkLog(getActivity(), "sdk_pay_method_confirm");
            getPayWay();


        }
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void onSuccess(String requestTag, JsonObject data) {
        // Closes the progress HUD that createOrder opened.
        ProgressHUD.dismiss(activity);
        try {
            this.orderJsonObject = data;
            // A missing field or wrong JSON type throws here or below and ends in the catch, which
            // only shows a toast.
            orderId = data.get("orderId").getAsString();
            // WeChat receives pay_way_data as a JSON object, while Alipay and iPayNow receive it
            // as a string.
            if (payWay.equals("Wechat")) {
                WxApi.getInstance().pay(data.getAsJsonObject("pay_way_data"));
            } else if (payWay.equals("Alipay")) {
                AliPayApi.getInstance().pay(getActivity(), data.get("pay_way_data").getAsString());
            } else if (payWay.equals("Now")) {
                UnionIPayNow.getInstance().pay(getContext(), data.get("pay_way_data").getAsString(), new IPayNowCallBack() {
                    @Override
                    public void onSuccess() {
                        // Verifies the order through queryOrder before the success result is
                        // reported.
                        queryOrder();
                        CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_SUCCESS, "支付成功", new JsonObject(), new UiActionCallback() {

                            @Override
                            public void action() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String merchantOrderId, String message) {
                        CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, message, new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_ERROR, e.getMessage(), new JsonObject(), new UiActionCallback() {
                            @Override
                            public void action() {
                                finish();
                            }
                        });
                    }
                });
            } else if (payWay.equals("cmb")) {
                // Set before leaving for the mini program, so that onResume queries the result
                // when the user comes back.
                startCmbPay = true;
                // When there is an order id and a media platform, pending local orders are checked
                // first, then this order is stored with its creation time for later checks.
                if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(UnionApi.getMediaPlatform())) {
                    // 检测本地订单列表
                    QueryOrderManager.getInstance().verifyLocalOrders();
                    VerifyOrder verifyOrder = new VerifyOrder(orderId, System.currentTimeMillis());
                    PurchaseStorage.getInstance(ContextManager.getActivity()).add(verifyOrder);
                }
                WxApi.getInstance().payWithMiniProgram(getActivity(), data.getAsJsonObject("pay_way_data"));
            } else if (payWay.equals("nowcode")) {
                // The pay-code screen replaces this fragment: UnionActivity opens in PayCodeFgt
                // mode and receives the whole order JSON as a string.
                popFragmentFromStack();
                Intent intent = new Intent(getActivity(), UnionActivity.class);
                intent.putExtra("UiMode", "PayCodeFgt");
                intent.putExtra("data", data.toString());
                getActivity().startActivity(intent);
            }
            // Runs after every channel's dispatch and needs the currency and amount fields; a
            // missing field ends in the catch.
            PluginManager.getInstance().getCnPluginDispatcher().trackCreateOrderEvent(
                    activity, orderId, data.get("currency").getAsString(), data.get("amount").getAsString());


        } catch (Exception e) {
            Utils.toast(getActivity(), "Create Order Failure");
        }
    }

    @Override
    public void onFailure(int code, String message) {
        ProgressHUD.dismiss(activity);
        switch (code) {
            case Constants.CreateOrderResultType.N_REAL_NAME:
                // 游客必须认证的情况拦截到实名认证
                popFragmentFromStack();
                Intent intent = new Intent(activity, UnionActivity.class);
                intent.putExtra("UiMode", "PayRealNameFgt");
                activity.startActivity(intent);
                break;
            case Constants.CreateOrderResultType.UNDERAGE_CANNOT_RECHARGE:
            case Constants.CreateOrderResultType.UNDERAGE_16_RECHARGE_OVER:
            case Constants.CreateOrderResultType.UNDERAGE_16_MON_RECHARGE_OVER:
            case Constants.CreateOrderResultType.UNDERAGE_18_RECHARGE_OVER:
            case Constants.CreateOrderResultType.UNDERAGE_18_MON_RECHARGE_OVER:
                // 弹出 dialog
                showWarnDialog(message);
                break;
            default:
                // Any other code shows the message as a toast when there is one, then reports
                // PAY_FAILURE and finishes.
                if (!TextUtils.isEmpty(message)) {
                    Utils.toast(activity, message);
                }
                CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, message, new JsonObject(), new UiActionCallback() {
                    @Override
                    public void action() {
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        // Only closes the HUD: no pay result is sent and the selection screen stays open.
        ProgressHUD.dismiss(activity);
    }

    @Override
    public void queryOrder() {
        // Revenue is tracked only when the TapTap class is on the classpath and enabled, and an
        // order has been created.
        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi") && TapTapSDKApi.getInstance().enable(activity) && orderJsonObject != null) {
            TapTapSDKApi.getInstance().trackRevenueEvent(unionPay, orderJsonObject, payWay);
        }
        // Asks QueryOrderManager to verify the current order on the server.
        QueryOrderManager.getInstance().verifyOrder(orderId);
    }

    private void getPayWay() {
        // Compares the checked button id with each option's id and then the metadata value for
        // that option; a value that matches no branch leaves payWay and customData unchanged.
        if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_way_wechat")) {
            // The native and cmb branches both need an initialised WxApi and an installed WeChat
            // app; any exception while checking is reported as a missing plugin.
            if (wxPayType.equals("native")) {
                payWay = "Wechat";
                try {
                    if (WxApi.getInstance().api == null) {
                        //提示app_id 未配置
                        createOrderFailed("微信appid不能为空");
                        // Each failed check reports the failure and returns, so no order is
                        // created.
                        return;
                    }
                    if (!WxApi.getInstance().api.isWXAppInstalled()) {
                        createOrderFailed("未检测到微信客户端，请安装后重试，或选择其他支付方式");
                        return;
                    }
                } catch (Exception e) {
                    createOrderFailed("未正确接入微信插件");
                    return;
                }
            } else if (wxPayType.equals("cmb")) {
                payWay = "cmb";
                try {
                    if (WxApi.getInstance().api == null) {
                        //提示app_id 未配置
                        createOrderFailed("微信appid不能为空");
                        return;
                    }
                    if (!WxApi.getInstance().api.isWXAppInstalled()) {
                        createOrderFailed("未检测到微信客户端，请安装后重试，或选择其他支付方式");
                        return;
                    }
                } catch (Exception e) {
                    createOrderFailed("未正确接入微信插件");
                    return;
                }
            } else if (wxPayType.equals("ipaynow")) {
                if (!UnionApi.getInstance().iPayNowEnable()) {
                    createOrderFailed("未正确接入现在支付插件");
                    return;
                }
                payWay = "Now";
                // Produces {"sub_pay_way":"Wechat"}, so the server can tell WeChat from Alipay
                // within the iPayNow channel.
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Wechat");
            }

        } else if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_way_alipay")) {
            if (alipayType.equals("native")) {
                payWay = "Alipay";
            } else if (alipayType.equals("ipaynow")) {
                if (!UnionApi.getInstance().iPayNowEnable()) {
                    createOrderFailed("未正确接入现在支付插件");
                    return;
                }
                payWay = "Now";
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Alipay");
            }

        } else if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_code_way_wechat")) {
            if (wxPayCodeType.equals("nowcode")) {
                payWay = "nowcode";
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Wechat");
            }
        } else if (mRgPaymentType.getCheckedRadioButtonId() == Resource.getId(getActivity(), "pay_code_way_alipay")) {
            if (alipayCodeType.equals("nowcode")) {
                payWay = "nowcode";
                customData = String.format("{\"sub_pay_way\":\"%s\"}", "Alipay");
            }
        }
        // Reached by every branch that did not return early.
        createOrder();
    }

    private void showWarnDialog(String message) {
        TextDialog dialog = new TextDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // Not cancelable, so only the dialog's button closes it, and that button also finishes the
        // activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void createOrder() {
        // Without pay info or a SKU id, this only logs: no HUD is shown and no result callback
        // runs.
        if (unionPay == null || TextUtils.isEmpty(unionPay.getSkuId())) {
            Log.e(TAG, "unionPay is null or unionPay.getSkuId() is null");
            return;
        }
        // Every HTTP callback dismisses this HUD: onSuccess, onFailure and onError.
        ProgressHUD.show(activity);
        UnionHttpApi.createOrder(getActivity(),
                unionPay.getSkuId(),
                unionPay.getAmount(),
                unionPay.getCurrency(),
                unionPay.getServerId(),
                unionPay.getServerName(),
                unionPay.getRoleId(),
                unionPay.getRoleName(),
                unionPay.getCpOrderId(),
                unionPay.getExt(),
                payWay,
                customData,
                this
        );
    }

    /**
     * Shows the reason as a toast and reports PAY_FAILURE; the callback then closes the host
     * activity.
     */
    private void createOrderFailed(String message) {
        Utils.toast(getContext(), message);
        CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, message, new JsonObject(), new UiActionCallback() {
            @Override
            public void action() {
                finish();
            }
        });
    }

    private void finish() {
        // getActivity() returns null once the fragment is detached, which can happen before a late
        // callback arrives.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: startCmbPay state = " + startCmbPay);

        // If a mini-program payment was started, returning to the screen with a media platform set
        // queries its result behind a HUD; without one, the payment is reported as not completed
        // and the activity finishes.
        if (startCmbPay) {
            if (!TextUtils.isEmpty(UnionApi.getMediaPlatform())) {
                Log.d(TAG, "onResume: queryCmbOrder");
                ProgressHUD.show(activity, "查询支付结果...");
                QueryOrderManager.getInstance().queryCmbOrder(getActivity(), orderId);
            } else {
                Log.d(TAG, "onResume: doPayResultCallback");
                CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, "未完成支付",
                        new JsonObject(), new UiActionCallback() {

                            @Override
                            public void action() {
                                finish();
                            }
                        });
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: startCmbPay is false");
        // Reset so that a later PayFgt does not start by querying a payment it did not make.
        startCmbPay = false;
    }

}
