/*
 * Hosts the login screen: a row of login-type tabs built from the `Cfg` flags, an agreement
 * checkbox with clickable terms and privacy links, and a child fragment area for the chosen login
 * type. `initData` builds the tab list through `setLoginType`, picks a starting type, and hands it
 * to `switchLoginType`. `switchLoginType` is also driven by tab clicks. It swaps in the matching
 * `BaseLoginTypeFgt` subclass and updates the tab highlight. Child fragments read the protected
 * `mCbAgreeScheme` through `getParentFragment()` before they log in. `currentLoginType` is shared
 * state that stops a tab from being reloaded when it is already shown.
 */
package com.dalrevex.sdk.ui.login;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.webview.DefaultWebViewDialog;
import com.dalrevex.bean.Cfg;
import com.dalrevex.event.LogManager;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.adapter.LoginTypeItemAdapter;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.bean.LoginTypeInfo;
import com.dalrevex.sdk.callback.RecycleItemClickListener;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.storage.LoginAccountStorage;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.ui.login.alicloudauth.AliCloudAuthSDKApi;
import com.dalrevex.sdk.ui.login.shanyan.ShanYanSDKApi;
import com.dalrevex.sdk.ui.usercenter.PrivacyAgreementFgt;
import com.dalrevex.sdk.view.RichTextClickable;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */

public class LoginFgt extends BasicFgt {

    /**
     * Type currently shown in the child area; it starts at 0, so a requested type of 0 is treated
     * as already shown and ignored by switchLoginType.
     */
    private int currentLoginType;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_login");
    }

    @Override
    public boolean hideLeftButton() {
        // The back button is hidden unless the arguments carry showBack set to true.
        return getArguments() == null || !getArguments().getBoolean("showBack");
    }

    /**
     * 点击查看用户协议
     */
    private TextView mTvSchemeLogin;
    /**
     * 用户协议勾选
     */
    protected CheckBox mCbAgreeScheme;
    /**
     * 登录方式列表
     */
    private RecyclerView mRvUnionLoginType;
    /**
     * 登录方式列表适配器
     */
    private LoginTypeItemAdapter loginTypeItemAdapter;

    private TextView mTvSdkVersion;

    @Override
    protected void initView() {
        super.initView();
        // Every view is looked up by resource name at runtime, so the layout must define each of
        // these ids.
        mTvSchemeLogin = findViewById(Resource.getId(getActivity(), "tv_check_scheme_login"), TextView.class);
        mCbAgreeScheme = findViewById(Resource.getId(getActivity(), "cb_agree_scheme"), CheckBox.class);
        mRvUnionLoginType = findViewById(Resource.getId(getActivity(), "union_login_type"), RecyclerView.class);
        mTvSdkVersion = findViewById(Resource.getId(getActivity(), "tv_sdk_version"), TextView.class);
        mTvSchemeLogin.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
        // Agreement text gets clickable spans from getClickSpan, and LinkMovementMethod is what
        // makes those spans receive taps.
        mTvSchemeLogin.setText(getClickSpan(ConfigStorage.getCfg()));
        mTvSchemeLogin.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from flashing a background colour.
        mTvSchemeLogin.setHighlightColor(Color.TRANSPARENT);


        //判断是否从个人中查看协议
        if (getArguments() == null || !getArguments().getBoolean("isFromUserCenter")){
            // Only the standalone login dialog is fixed to 300 x 327 dp; when opened from the user
            // center the window keeps its own size.
            getActivity().getWindow().setLayout(Utils.getPixelsFromDp(getActivity(),300),Utils.getPixelsFromDp(getActivity(),327));
        }

        LogManager.getInstance().sdkLog(activity, "sdk_login_start_show");
    }

    @Override
    public void initData() {
        super.initData();

        // The same Cfg instance is passed on to setLoginType and switchLoginType, and tab click
        // callbacks hold on to it.
        Cfg cfg = ConfigStorage.getCfg();

        // The adapter must exist before a starting type is chosen, because the fallbacks below
        // read its first item.
        setLoginType(cfg);

        int type = 0;

        // A non-zero switchLoginType argument always wins. Otherwise, if any saved account exists
        // and account login is allowed, the account tab opens; in all other cases the first tab
        // opens. If no tabs exist, type stays 0 and nothing is loaded.
        if(getArguments() != null && getArguments().getInt("switchLoginType") != 0){
            type =  getArguments().getInt("switchLoginType");
        } else  if (loginTypeItemAdapter != null && loginTypeItemAdapter.getItemCount() > 0) {
            List<LoginAccount> userInfo = getUnionLoginAccountList();
            if (userInfo != null && userInfo.size() > 0) {
                //切换登录，使用 账号密码登录方式
                if (cfg != null && cfg.isCanCnAccountLogin()) {
                    type = Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT;
                }else{
                    type = loginTypeItemAdapter.getItem(0).getType();
                }
            } else {
                //拉起SDK，直接使用第一个登录方式进入
                type = loginTypeItemAdapter.getItem(0).getType();
            }
        }

        switchLoginType(type, cfg);

        // The version label is a fixed literal, not read from configuration.
        mTvSdkVersion.setText("V3.3.11");
    }

    /**
     * Builds the tabs in a fixed order: phone, fast register, account, WeChat login (only when
     * `UnionApi.wXLoginEnable` is true), then visitor. The first four depend only on `cfg` flags.
     * This order decides which tab is item 0 for initData.
     */
    private void setLoginType(final Cfg cfg) {
        List<LoginTypeInfo> list = new ArrayList<>();
        if (cfg != null && cfg.isCanPhoneLogin()) {
            list.add(new LoginTypeInfo("union_login_type_phone", "手机登录", Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE));
        }
        if (cfg != null && cfg.isCanRegisterCommon()) {
            list.add(new LoginTypeInfo("union_login_type_fast_register", Resource.getStringValue(getActivity(),
                    "union_fast_register"), Constants.ConstantType.LOGIN_TYPE_ITEM_FAST_REGISTER));
        }
        if (cfg != null && cfg.isCanCnAccountLogin()) {
            list.add(new LoginTypeInfo("union_login_type_account", Resource.getStringValue(getActivity(), "union_login_by_psw"), Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT));
        }
        if (UnionApi.getInstance().wXLoginEnable(getActivity())) {
            list.add(new LoginTypeInfo("union_login_type_wechat", "微信登录", Constants.ConstantType.LOGIN_TYPE_ITEM_WECHAT));
        }
        if (cfg != null && cfg.isCanVisitorLogin()) {
            list.add(new LoginTypeInfo("union_login_type_visitor", "游客登录", Constants.ConstantType.LOGIN_TYPE_ITEM_VISITOR_LOGIN));
        }
        String view;
        // Five tabs scroll horizontally with a faded edge; four or fewer are laid out as a single
        // grid row with one column per tab.
        if (list.size() > 4) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRvUnionLoginType.setLayoutManager(linearLayoutManager);
            mRvUnionLoginType.setHorizontalFadingEdgeEnabled(true);
            view = "union_view_login_type_item_large_count";

        } else {

            // A zero width with a weight means the parent LinearLayout shares its width by weight.
            // For example, 3 tabs give weight 3, while 4 tabs give weight 5, which leaves room for
            // one more column.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 列数量 + 1， 这样比真实列的数量要大一列，。不足一列以真实为准
            if (list.size() == 4) {
                params.weight = list.size() + 1;
            } else {
                params.weight = list.size();
            }
            mRvUnionLoginType.setLayoutParams(params);

            // With an empty list no layout manager is set, so the list shows nothing.
            if (list.size() > 0) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), list.size());
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                mRvUnionLoginType.setLayoutManager(gridLayoutManager);
            }
            view = "union_view_login_type_item";
        }

        //点击条目回调（用于切换登录类型）
        loginTypeItemAdapter = new LoginTypeItemAdapter(getActivity(), Resource.getLayout(getActivity(), view), list, new RecycleItemClickListener() {
            @Override
            public void onClick(int position) {
                try {
                    // The phone tab is remapped to the PHONE_SHANYAN type, so a tap first tries
                    // the ShanYanSDKApi path and falls back to PhoneLoginFgt only when that path
                    // is unavailable.
                    int type = loginTypeItemAdapter.getItem(position).getType();
                    if (type == Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE) {
                        //资源重用，当为手机登录时，将登录类型切换为预留登录类型 200
                        type = Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE_SHANYAN;
                    }
                    // Any exception from the item lookup or the switch is caught here and dropped.
                    switchLoginType(type, cfg);
                } catch (Exception e) {
                }
            }
        });
        mRvUnionLoginType.setAdapter(loginTypeItemAdapter);

    }

    /**
     * 在登录页切换显示的内容
     *
     * @param value 登录类型
     */
    private void switchLoginType(int value, Cfg cfg) {
        // Re-selecting the current type is a no-op, so a second tap on the active tab neither
        // recreates the child fragment nor clears the checkbox.
        if (currentLoginType == value) {
            return;
        }
        BaseLoginTypeFgt baseLoginTypeFgt = null;

        switch (value) {
            case Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE:
                baseLoginTypeFgt = new PhoneLoginFgt();
                break;
            case Constants.ConstantType.LOGIN_TYPE_ITEM_WECHAT:
                baseLoginTypeFgt = new WxLoginFgt();
                break;
            case Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT:
                baseLoginTypeFgt = new AccountLoginFgt();
                break;
            // The TapTap type is never added by setLoginType, so it can be reached only through
            // the switchLoginType argument.
            case Constants.ConstantType.LOGIN_TYPE_ITEM_TAPTAP:
                baseLoginTypeFgt = new TapTapLoginFgt();
                break;
            case Constants.ConstantType.LOGIN_TYPE_ITEM_FAST_REGISTER:
                baseLoginTypeFgt = new FastRegisterFgt();
                break;
            case Constants.ConstantType.LOGIN_TYPE_ITEM_VISITOR_LOGIN:
                baseLoginTypeFgt = new VisitorLoginFgt();
                break;
            case Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE_SHANYAN:
                Log.d("LoginFgt", "getPhoneInfoState=" + UnionApi.getPhoneInfoState);
                // The ShanYanSDKApi hand-off needs all of these: the SDK enabled, a non-null
                // config that allows phone login, and UnionApi.getPhoneInfoState set. It then
                // starts UnionApi login and closes this activity without changing
                // currentLoginType.
                if (ShanYanSDKApi.getInstance().enable(getActivity()) && cfg != null && cfg.isCanPhoneLogin() && UnionApi.getPhoneInfoState) {
                    //拉起闪验SDK（一键登录）
                    UnionApi.getInstance().startLogin();
                    getActivity().finish();

                    return;
                } else {
                    // 闪验SDK不可用时的兼容处理
                    if (currentLoginType != Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE) {
                        baseLoginTypeFgt = new PhoneLoginFgt();
                        value = Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE;
                    }

                }
                break;
        }
        // Types not matched by any case leave baseLoginTypeFgt null, and nothing changes.
        if (baseLoginTypeFgt != null) {
            startLoginFragment(baseLoginTypeFgt);

            if (loginTypeItemAdapter != null && loginTypeItemAdapter.getItemCount() > 0) {
                for (int i = 0; i < loginTypeItemAdapter.getItemCount(); i++) {
                    LoginTypeInfo typeInfo = loginTypeItemAdapter.getItem(i);
                    // Exactly the tab whose type equals value is marked selected and scrolled into
                    // view. Every item is written back through set so the adapter redraws its
                    // state.
                    if (value == typeInfo.getType()) {
                        typeInfo.setSelected(true);
                        mRvUnionLoginType.smoothScrollToPosition(i);
                    } else {
                        typeInfo.setSelected(false);
                    }
                    loginTypeItemAdapter.set(i, typeInfo);
                }
            }
            // Each switch unticks the agreement, so the user must agree again on every login type.
            mCbAgreeScheme.setChecked(false);
            currentLoginType = value;
        }
    }

    @Override
    public void onClick(final View v) {
        // Going back closes this activity and any ShanYanSDKApi auth screen. It then either
        // restarts login in SWITCH_ACCOUNT_MODE, when AliCloudAuthSDKApi and phone login are both
        // available, or clears that mode flag.
        if (v.getId() == Resource.getId(getActivity(), "btn_header_back")) {
            getActivity().finish();
            if (ShanYanSDKApi.getInstance().enable(getActivity())) {
                ShanYanSDKApi.getInstance().finishAuthActivity();
            }
            if (AliCloudAuthSDKApi.getInstance().enable(activity.getApplicationContext()) && ConfigStorage.getCfg() != null && ConfigStorage.getCfg().isCanPhoneLogin() && UnionApi.getPhoneInfoState) {
                UnionApi.getInstance().startLogin(UnionApi.SWITCH_ACCOUNT_MODE);
            } else {
                UnionApi.SWITCH_ACCOUNT_MODE = false;
            }
        }
    }

    /**
     * 点击的可变式字符
     *
     * @param cfg 配置
     * @return 点击子串
     */
    private CharSequence getClickSpan(final Cfg cfg) {
        // The agreement sentence, union_agree_scheme, must contain the other three strings; each
        // span's range comes from indexOf on that sentence.
        String serviceAgreement = getString(Resource.getStringId(getActivity(), "union_service_agreement"));
        String privacyAgreement = getString(Resource.getStringId(getActivity(), "union_privacy_agreement"));
        String readAndAgree = getString(Resource.getStringId(getActivity(), "union_read_and_agree"));
        String agreeScheme = getString(Resource.getStringId(getActivity(), "union_agree_scheme"));

        SpannableString spannableString = new SpannableString(agreeScheme);
        View.OnClickListener cbAgreeSchemeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbAgreeScheme.setChecked(!mCbAgreeScheme.isChecked());
            }
        };

        View.OnClickListener termsOfServiceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens when cfg is null or the URL is empty. From the user center the
                // page opens as a PrivacyAgreementFgt settings fragment; otherwise it opens in a
                // DefaultWebViewDialog.
                if (cfg != null && !TextUtils.isEmpty(cfg.getTermsOfServiceUrl())) {
                    //判断是否从个人中心查看用户协议，如果为true，则表明用户在个人中心查看隐私协议
                    if (getArguments() != null && getArguments().getBoolean("isFromUserCenter")) {
                        PrivacyAgreementFgt fgt = new PrivacyAgreementFgt();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromUserCenter",true);
                        bundle.putString("url", cfg.getTermsOfServiceUrl());
                        bundle.putString("title", "服务条款");
                        fgt.setArguments(bundle);
                        startSettingsFragment(fgt);
                    } else {
                        new DefaultWebViewDialog(getActivity(), cfg.getTermsOfServiceUrl()).show();
                    }
                }
            }
        };
        View.OnClickListener privacyAgreementClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as the terms link, but with the privacy URL and its own title.
                if (cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
                    //判断是否从个人中心查看用户协议，如果为true，则表明用户在个人中心查看隐私协议
                    if (getArguments() != null && getArguments().getBoolean("isFromUserCenter")) {
                        PrivacyAgreementFgt fgt = new PrivacyAgreementFgt();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromUserCenter",true);
                        bundle.putString("url", cfg.getPrivacyAgreementUrl());
                        bundle.putString("title", "隐私协议");
                        fgt.setArguments(bundle);
                        startSettingsFragment(fgt);
                    } else {
                        new DefaultWebViewDialog(getActivity(), cfg.getPrivacyAgreementUrl()).show();
                    }
                }
            }
        };
        // The read-and-agree span runs one character past its text and toggles the checkbox when
        // tapped, so tapping the words works like tapping the box.
        spannableString.setSpan(new RichTextClickable(getActivity(), cbAgreeSchemeClickListener).setTextColor(Resource.getColor(getActivity(), "hint_text_color_d0d0d0")), agreeScheme.indexOf(readAndAgree), agreeScheme.indexOf(readAndAgree) + readAndAgree.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The terms and privacy spans are widened by one character on each side. Another
        // underlined span then covers just the name itself, and both spans open the same page.
        spannableString.setSpan(new RichTextClickable(getActivity(), termsOfServiceClickListener), agreeScheme.indexOf(serviceAgreement) - 1, agreeScheme.indexOf(serviceAgreement) + serviceAgreement.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RichTextClickable(getActivity(), privacyAgreementClickListener), agreeScheme.indexOf(privacyAgreement) - 1, agreeScheme.indexOf(privacyAgreement) + privacyAgreement.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new RichTextClickable(getActivity(), termsOfServiceClickListener).setShowUnderline(true), agreeScheme.indexOf(serviceAgreement), agreeScheme.indexOf(serviceAgreement) + serviceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RichTextClickable(getActivity(), privacyAgreementClickListener).setShowUnderline(true), agreeScheme.indexOf(privacyAgreement), agreeScheme.indexOf(privacyAgreement) + privacyAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * Returns the locally stored accounts of the account-login type; initData uses it to decide
     * whether the account tab should open first.
     */
    protected List<LoginAccount> getUnionLoginAccountList() {
        return LoginAccountStorage.getInstance(getContext()).getLocalData(Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT);
    }
}
