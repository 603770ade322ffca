/*
 * Parses the order from the "data" JSON argument and shows its amount, currency and pay code
 * image. It then stores a VerifyOrder for the order and starts the QueryOrderManager timer. Every
 * check, whether from the timer or the done button, goes through queryCodeOrder with the same
 * order id and flag. Cancel reports a failed payment to the game and closes the activity.
 */
package com.dalrevex.sdk.ui.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.VerifyOrder;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.OnCountDownTimerCallback;
import com.dalrevex.sdk.callback.QueryOrderManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.storage.PurchaseStorage;
import com.dalrevex.sdk.ui.BasicFgt;

/**
 * Scan-code payment ("nowcode"). Shows the pay code image of the created order (the
 * createOrder answer in "data"); the order is checked now and then for an hour, and right away
 * when the player says it is paid.
 */
public class PayCodeFgt extends BasicFgt {

    /**
     * Set in initView; the timer callback and both buttons rely on it.
     */
    private String orderId;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_pay_code");
    }

    @Override
    protected void initView() {
        super.initView();
        // Throws if "data" is not JSON or lacks orderId, amount, currency or pay_way_data.
        JsonObject data = JsonParser.parseString(getArguments().getString("data")).getAsJsonObject();
        orderId = data.get("orderId").getAsString();
        findViewById(Resource.getId(activity, "tv_pay_code_amount"), TextView.class).setText(Resource.getStringValue(activity,
                "union_pay_code_amount", data.get("amount").getAsString(), data.get("currency").getAsString()));
        // The pay_way_data string is loaded as the image source; Glide bound to this fragment
        // stops loading when the fragment is destroyed.
        Glide.with(this).load(data.get("pay_way_data").getAsString()).into(findViewById(Resource.getId(activity, "iv_pay_code"), ImageView.class));
        setOnClickListener(findViewById(Resource.getId(activity, "btn_pay_code_cancel"), TextView.class),
                findViewById(Resource.getId(activity, "btn_pay_code_done"), TextView.class));

        // queryCodeOrder needs the stored record of the order.
        PurchaseStorage.getInstance(activity).add(new VerifyOrder(orderId, System.currentTimeMillis()));
        // The callback fires when the timer ends and makes one more check, exactly as the done
        // button does.
        QueryOrderManager.getInstance().startTimer(activity, orderId, new OnCountDownTimerCallback() {
            @Override
            public void onFinish() {
                QueryOrderManager.getInstance().queryCodeOrder(activity, orderId, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(activity, "btn_pay_code_done")) {
            QueryOrderManager.getInstance().queryCodeOrder(activity, orderId, true);
        } else if (id == Resource.getId(activity, "btn_pay_code_cancel")) {
            // Cancel is reported as a payment failure with an empty JSON body; the UI callback
            // then closes the host activity.
            CallbackManager.getInstance().doPayResult(Constants.PayResultType.PAY_FAILURE, "支付取消", new JsonObject(), new UiActionCallback() {
                @Override
                public void action() {
                    activity.finish();
                }
            });
        }
    }
}
