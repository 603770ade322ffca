/*
 * Builds the account settings page and opens another fragment over it when one of its three rows
 * is tapped. initView hides the real-name row once the stored user is verified, then wires all
 * three rows to onClick. onClick reads the stored config and fills one Bundle with the keys the
 * target fragment reads. It then passes the fragment to startSettingsFragment. An agreement row
 * does nothing while the config is missing or its URL is empty.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.Cfg;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.ui.realname.PayRealNameFgt;

/**
 * 账号设置: real-name verification (until it is done), the service agreement and the privacy
 * agreement, each opened over this page.
 */
public class SettingsFgt extends BasicFgt {

    @Override
    public int getLayoutId() {
        // The layout is found by name through Resource rather than by a compiled R constant, as
        // are all ids below.
        return Resource.getLayout(getActivity(), "union_view_settings");
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tvRealName = findViewById(Resource.getId(activity, "tv_settings_real_name"), TextView.class);
        // The row is only hidden; it still gets the click listener below, but a verified user can
        // no longer tap it to reach PayRealNameFgt.
        if (AccessUserStorage.getAuthUser(activity).isAuthentication()) {
            tvRealName.setVisibility(View.GONE);
        }
        setOnClickListener(tvRealName,
                findViewById(Resource.getId(activity, "tv_settings_service_agreement"), TextView.class),
                findViewById(Resource.getId(activity, "tv_settings_privacy_agreement"), TextView.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Cfg cfg = ConfigStorage.getCfg();
        Bundle bundle = new Bundle();
        // 个人中心内实名成功后只刷新个人中心，不关闭
        bundle.putBoolean("isFromUserCenter", true);
        Fragment fragment;
        if (id == Resource.getId(activity, "tv_settings_real_name")) {
            fragment = new PayRealNameFgt();
            bundle.putBoolean("showCloseBtn", true);
        } else if (id == Resource.getId(activity, "tv_settings_service_agreement") && cfg != null && !TextUtils.isEmpty(cfg.getTermsOfServiceUrl())) {
            fragment = new PrivacyAgreementFgt();
            bundle.putString("url", cfg.getTermsOfServiceUrl());
            bundle.putString("title", Resource.getStringValue(activity, "union_service_agreement"));
        } else if (id == Resource.getId(activity, "tv_settings_privacy_agreement") && cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
            fragment = new PrivacyAgreementFgt();
            bundle.putString("url", cfg.getPrivacyAgreementUrl());
            bundle.putString("title", Resource.getStringValue(activity, "union_privacy_agreement"));
        } else {
            return;
        }
        fragment.setArguments(bundle);
        startSettingsFragment(fragment);
    }
}
