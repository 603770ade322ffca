/*
 * Real-name verification screen. initView finds the name and ID-number inputs and wires the
 * confirm and back buttons to onClick. On confirm, onClick checks that both fields are non-empty
 * and then sends them through UnionHttpApi.realName, using the callback from getApiSuccessCallback
 * wrapped in a loading dispatcher. On success the callback logs, shows a toast, starts the
 * anti-addiction report countdown and notifies CallbackManager. Whether the host activity is then
 * finished depends on the "isFromUserCenter" argument. Failure and error only log the outcome.
 */
package com.dalrevex.sdk.ui.realname;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.utils.AddictionReportCDTManager;
import com.dalrevex.sdk.view.IconEditText;

import java.util.HashMap;

/**
 * 实名认证
 */
public abstract class BasicRealNameFgt extends BasicFgt {

    /**
     * Assigned in initView and read in onClick, so initView must run before any click. They are
     * protected so subclasses can reach the inputs.
     */
    protected IconEditText mRealName, mIdNumber;
    protected TextView mBtnVerified;

    @Override
    public int getLayoutId() {
        // The layout is resolved by name at runtime through Resource, not through a generated R
        // constant.
        return Resource.getLayout(getActivity(), "union_view_real_name");
    }

    @Override
    protected void initView() {
        super.initView();
        mRealName = findViewById(Resource.getId(getActivity(), "iet_name"), IconEditText.class);
        mIdNumber = findViewById(Resource.getId(getActivity(), "iet_id_number"), IconEditText.class);
        mBtnVerified = findViewById(Resource.getId(getActivity(), "btn_confirm_verified"), TextView.class);
        ImageView btnBack = findViewById(Resource.getId(getActivity(), "btn_header_back"), ImageView.class);
        // Both views send their taps to onClick, which tells them apart by resource id.
        setOnClickListener(mBtnVerified, btnBack);
        // Logs a show event each time the views are initialised.
        LogManager.getInstance().sdkLog(this.getActivity(), "sdk_realname_auc_show");
    }

    /**
     * Protected, so subclasses can reuse or replace the outcome handling; onClick wraps the
     * returned callback in DispatcherWithLoading.
     */
    protected DispatcherCallback<UnionUser> getApiSuccessCallback() {
        return new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String message, UnionUser model) {
                HashMap<String, String> map = new HashMap<>();
                map.put("is_success", "1");
                map.put("message", message);
                LogManager.getInstance().sdkLog(activity, "sdk_realname_auc", map);
                Utils.toast(getActivity(), message);
                LogManager.getInstance().sdkLog(getActivity(), "finish_sdk_real_name");
                //启动防沉迷上报倒计时
                AddictionReportCDTManager.getInstance().startCountDownTimer();
                // Missing arguments count as not coming from the user centre, and getBoolean
                // returns false when the key is absent. So only a Bundle holding
                // isFromUserCenter=true reaches the else branch.
                if (getArguments() == null || (getArguments() != null && !getArguments().getBoolean("isFromUserCenter"))) {
                    CallbackManager.getInstance().doRealNameSuccess(getActivity(), message, new UiActionCallback() {
                        @Override
                        public void action() {
                            // The fragment may already be detached when the callback action runs,
                            // so getActivity can be null here.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                } else {
                    // The user-centre path passes no finish action, so the user centre stays open.
                    CallbackManager.getInstance().doRealNameSuccess(getActivity(), message, null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                HashMap<String, String> map = new HashMap<>();
                map.put("is_success", "0");
                map.put("message", message);
                LogManager.getInstance().sdkLog(activity, "sdk_realname_auc", map);
            }

            @Override
            public void onError(Exception e) {
                HashMap<String, String> map = new HashMap<>();
                map.put("is_success", "0");
                // getMessage may return null, and that null is then stored in the map as the
                // message.
                map.put("message", e.getMessage());
                LogManager.getInstance().sdkLog(activity, "sdk_realname_auc", map);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name on every click and compared, rather than matched with a switch
        // on constants.
        if (id == Resource.getId(getActivity(), "btn_confirm_verified")) {
            String realName = mRealName.getContent();
            String idNumber = mIdNumber.getContent();
            // The name is checked first, so when both fields are empty only the name hint appears.
            // getContent trims its text, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(realName)) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_name"));
                return;
            } else if (TextUtils.isEmpty(idNumber)) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_idcard"));
                return;
            }
            // No format check happens here; only IconEditText's length limits and key filters
            // constrain the values.
            UnionHttpApi.realName(getActivity(), realName, idNumber,
                    new DispatcherWithLoading<>(getActivity(), getApiSuccessCallback()));
        } else if (id == Resource.getId(getActivity(), "btn_header_back")) {
            //返回
            popFragmentFromStack();
        }
    }
}
