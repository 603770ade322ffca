/*
 * Handles phone-number login with an SMS code inside `LoginFgt`. The code button sends an SMS
 * through `UnionHttpApi.sendSms` and starts the countdown once the SMS call succeeds. The confirm
 * button checks the parent's agreement box, the phone number and the code, then calls
 * `UnionHttpApi.sms` with `apiSuccessCallback`. On success that callback logs the result, reports
 * the login through `CallbackManager`, saves the phone number and closes the activity. Saved phone
 * numbers pre-fill the field and feed a drop-down `UnionPopWindow` for picking or removing
 * entries.
 */
package com.dalrevex.sdk.ui.login;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.adapter.SelectUserItemAdapter;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.sdk.view.UnionPopWindow;
import com.dalrevex.sdk.view.VerifiedCodeView;

import java.util.HashMap;
import java.util.List;

public class PhoneLoginFgt extends BaseLoginTypeFgt {
    /**
     * 手机登录输入框
     */
    private IconEditText mIetPhone;
    /**
     * 更多手机登录
     */
    private ImageView mIvIetMorePhone;
    /**
     * 获取验证码布局
     */
    private VerifiedCodeView mVerifiedCodeView;

    /**
     * Created in initData, so the confirm button depends on initData having run before any click.
     * onSuccess, onFailure and onError each send an sdk_login_phone log.
     */
    private DispatcherCallback<UnionUser> apiSuccessCallback;

    /**
     * 手机登录，默认中国区号
     */
    private final String cnRegion = "86";

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_login_phone");
    }

    @Override
    public void initView() {
        super.initView();

        mIetPhone = findViewById(Resource.getId(getActivity(), "iet_phone_login"), IconEditText.class);
        mVerifiedCodeView = findViewById(Resource.getId(getActivity(), "vcv_login"), VerifiedCodeView.class);

        mIvIetMorePhone = mIetPhone.findViewById(Resource.getId(getActivity(), "iv_iet_more"));

        mVerifiedCodeView.setOnGetCodeViewClick(this);
        mIvIetMorePhone.setOnClickListener(this);


        mIetPhone.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当手机号输入框内容为空时，将验证码内容清空
                if (TextUtils.isEmpty(s.toString())) {
                    // Clearing the phone number also clears the code, so a code typed for one
                    // number is not sent with another.
                    mVerifiedCodeView.getEditText().setText("");
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();

        apiSuccessCallback = new DispatcherCallback<UnionUser>() {

            @Override
            public void onSuccess(String message, UnionUser data) {
                HashMap<String,String> hashMap = new HashMap<>();
                // is_success is 1 here and 0 in both failure paths, with the server message, or
                // the exception message in onError, attached.
                hashMap.put("is_success","1");
                hashMap.put("message",message);
                LogManager.getInstance().sdkLog(activity, "sdk_login_phone", hashMap);
                CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {
                    @Override
                    public void action() {
                        // Saving and finishing run only after doLoginSuccess calls action. The
                        // number saved is whatever the field holds at that moment.
                        saveLoginAccountStorage(mIetPhone.getContent(), null, Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int status, String message) {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("is_success","0");
                hashMap.put("message",message);
                LogManager.getInstance().sdkLog(activity, "sdk_login_phone", hashMap);
            }

            @Override
            public void onError(Exception e) {
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("is_success","0");
                hashMap.put("message",e.getMessage());
                LogManager.getInstance().sdkLog(activity, "sdk_login_phone", hashMap);

            }
        };

        setupPhoneData();
    }

    /**
     * 根据配置的手机账号缓存更新当前手机登录界面的输入框的内容
     */
    private void setupPhoneData() {
        // The field is cleared first, so when no numbers are saved it stays empty. Otherwise the
        // first saved number is filled in and the expand control is turned on.
        mIetPhone.setText("");
        List<LoginAccount> userInfoList = getUnionLoginPhoneList();
        if (userInfoList != null && userInfoList.size() > 0) {
            mIetPhone.setText(userInfoList.get(0).getUsername());
            mIetPhone.setSelection();
            mIetPhone.setupExpand(true);
        } else {
            mIetPhone.setupExpand(false);
        }
    }

    /**
     * 更多登录PopupWindow窗口
     */
    private UnionPopWindow unionPopWindow;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mVerifiedCodeView.getButtonId()) {
            // 手机登录界面，发送验证码
            LogManager.getInstance().sdkLog(activity, "sdk_get_code_click");
            // An empty phone number stops the request with a toast before any network call.
            if (mIetPhone.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_phone"));
                return;
            }
            // The country code is always cnRegion and the extra argument is an empty string. The
            // countdown starts only on success, so a failed send leaves the button usable.
            UnionHttpApi.sendSms(getActivity(), cnRegion, mIetPhone.getContent(), "", new DispatcherWithLoading<None>(activity, new DispatcherSuccess<None>() { // 发送短信，获取验证码
                        @Override
                        public void onSuccess(String message, None data) {
                            mVerifiedCodeView.startCountdown();
                        }
                    }));
        } else if (id == Resource.getId(activity, "btn_confirm_login")) {
            LoginFgt mRoot = ((LoginFgt) getParentFragment());
            // The agreement check is skipped when there is no parent fragment. When there is one,
            // it must be a LoginFgt, or the cast fails.
            if (mRoot != null && !mRoot.mCbAgreeScheme.isChecked()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
                return;
            }
            if (mIetPhone.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_phone"));
                return;
            }
            if (mVerifiedCodeView.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_code"));
                return;
            }
            String username = mIetPhone.getContent();
            String code = mVerifiedCodeView.getContent();
            // Checks run in a fixed order: agreement, then phone, then code. Only the first
            // failure is shown.
            UnionHttpApi.sms(getActivity(), cnRegion, username, code, new DispatcherWithLoading<UnionUser>(getActivity(), apiSuccessCallback));

        } else if (id == Resource.getId(activity, "iv_iet_more")) {
            // 手机多账号选择
            mIvIetMorePhone.startAnimation(rotateAnimation);
            //根据lv的数据创建adapter对象 设置item的值
            final SelectUserItemAdapter selectUserItemAdapter = new SelectUserItemAdapter(activity, Resource.getLayout(activity, "union_select_item"), getUnionLoginPhoneList(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unionPopWindow.dismiss();
                    setupPhoneData();
                }
            });
            //创建PopupWindow对象 传入需要的参数
            unionPopWindow = new UnionPopWindow(activity, selectUserItemAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an entry only fills the field; it does not send a code or log in.
                    mIetPhone.setText(((LoginAccount) selectUserItemAdapter.getItem(position)).getUsername());
                    mIetPhone.setSelection();
                }
            });
            //显示
            unionPopWindow.showPopupWindow(findViewById(Resource.getId(activity, "iet_phone_login"), RelativeLayout.class));
            unionPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss the reverse rotation is started and then cleared at once, so the
                    // arrow's animation is removed.
                    if (rotateAnimation2 != null) {
                        mIvIetMorePhone.startAnimation(rotateAnimation2);
                        mIvIetMorePhone.clearAnimation();
                    }
                }
            });
        }
    }

}
