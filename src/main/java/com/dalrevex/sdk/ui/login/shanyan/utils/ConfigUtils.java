/*
 * Builds the ShanYan authorisation dialog for the one-key login page and fills its footer with the
 * other login methods on offer. getEConfig, called by ShanYanSDKApi.openLoginAuth, creates the
 * custom views: a logo, a version label, and a column holding an "other phone number" button above
 * a RecyclerView of login types. It hands them to ShanYanUIConfig.Builder with fixed sizes and
 * offsets. setLoginType picks the login types from the stored Cfg and the WeChat and TapTap
 * checks, then lays them out as a grid or a horizontal list depending on their count. The
 * other-number button and each list item close the authorisation page through ShanYanSDKApi and
 * open UnionActivity in LoginFgt mode on the chosen type.
 */
package com.dalrevex.sdk.ui.login.shanyan.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.Cfg;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.adapter.LoginTypeItemAdapter;
import com.dalrevex.sdk.bean.LoginTypeInfo;
import com.dalrevex.sdk.callback.RecycleItemClickListener;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.taptap.TapTapSDKApi;
import com.dalrevex.sdk.ui.UnionActivity;
import com.dalrevex.sdk.ui.login.shanyan.ShanYanSDKApi;

import java.util.ArrayList;
import java.util.List;

public class ConfigUtils {
    /**
     * Kept as a field so the click listener can look up the tapped LoginTypeInfo at click time;
     * each getEConfig call replaces it with the adapter for the newest page.
     */
    private LoginTypeItemAdapter loginTypeItemAdapter;

    private static ConfigUtils INSTANCE = null;

    public static ConfigUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (ConfigUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ConfigUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to get the shared instance.
     */
    private ConfigUtils() {
    }

    public ShanYanUIConfig getEConfig(Activity act) {
        // Cfg may be null and every use below checks for it. A null cfg hides all Cfg-driven login
        // types and leaves both privacy links with an empty URL.
        Cfg cfg = ConfigStorage.getCfg();
        // The return image is hidden unless UnionApi.SWITCH_ACCOUNT_MODE is true; ShanYanSDKApi
        // clears that flag on login status 1011.
        boolean navHidden = !UnionApi.SWITCH_ACCOUNT_MODE;
        Drawable backBtn = act.getResources().getDrawable(Resource.getDrawable(act, "union_common_back"));
        Drawable logBtnImgPath = act.getResources().getDrawable(Resource.getDrawable(act, "union_btn_bg_check"));
        Drawable authBGImgPath = act.getResources().getDrawable(Resource.getDrawable(act, "union_solid_radius_12"));
        Drawable checkedImgPath = act.getResources().getDrawable(Resource.getDrawable(act, "union_common_check"));
        Drawable unCheckedImgPath = act.getResources().getDrawable(Resource.getDrawable(act, "union_common_uncheck"));

        // The logo is 176 x 24 dp, centred horizontally and placed 16 dp below the top edge of its
        // container.
        int logWidth = 176;
        int logHeight = 24;

        ImageView logoImageView = new ImageView(act);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(act, logWidth), AbScreenUtils.dp2px(act, logHeight));
        logoParams.setMargins(0, AbScreenUtils.dp2px(act, 16), 0, 0);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoImageView.setLayoutParams(logoParams);
        logoImageView.setImageResource(Resource.getDrawable(act, "union_header_logo"));

        // The column starts 112 dp from the top, below the login button, which the builder places
        // at offset 68 with a height of 35.
        LinearLayout linearLayout = new LinearLayout(act);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParam.setMargins(0, AbScreenUtils.dp2px(act, 112), 0, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(linearLayoutParam);

        TextView textView = new TextView(act);
        textView.setText("其他手机号登录");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Color.parseColor(Resource.getColorValue(act, "button_text_color_d24a58")));
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(act, 210), AbScreenUtils.dp2px(act, 33));
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(p);
        textView.setBackgroundResource(Resource.getDrawable(act, "union_btn_bg_uncheck2"));
        // Closes the authorisation page first, then starts UnionActivity with UiMode LoginFgt and
        // switchLoginType set to the phone type. The login-type list below uses the same extras,
        // with the tapped item's type.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShanYanSDKApi.getInstance().finishAuthActivity();
                Intent intent = new Intent(act, UnionActivity.class);
                intent.putExtra("UiMode", "LoginFgt");
                intent.putExtra("switchLoginType", Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
            }
        });

        linearLayout.addView(textView);

        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is null, so the root's XML layout attributes are not applied and addView
        // below gives it default LinearLayout params.
        @SuppressLint("InflateParams") View footerView = inflater.inflate(Resource.getLayout(act, "union_view_login_type"), null);

        RecyclerView recyclerView = footerView.findViewById(Resource.getId(act, "union_login_type"));
        // The list is filled and its layout manager set before the footer joins the column.
        setLoginType(act, cfg, recyclerView);
        linearLayout.addView(footerView);

        // Small grey label pinned to the bottom-right corner, 8 dp from the right edge and 7 dp
        // from the bottom.
        TextView debugTextView = new TextView(act);
        debugTextView.setText("V3.3.11");
        debugTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        debugTextView.setTextColor(Color.parseColor(Resource.getColorValue(act, "color_d0")));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, 0, AbScreenUtils.dp2px(act, 8), AbScreenUtils.dp2px(act, 7));
        debugTextView.setLayoutParams(lp);

        // The built-in logo is hidden in favour of logoImageView. The privacy checkbox starts
        // unchecked through setPrivacyState(false), which ShanYanSDKApi.getPrivacyCheckBoxState
        // later reads back. Each privacy link uses the Cfg URL only when cfg exists and the URL is
        // non-empty.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 300, 327, 0, 0, false)
                .setAuthBGImgPath(authBGImgPath)
                // 设置授权页背景图片
                .setLogoHidden(true)
                .setNavReturnImgPath(backBtn)
                // 设置导航栏返回图标
                .setNavReturnBtnWidth(21).setNavReturnBtnHeight(21)
                .setNavText("").setNavReturnBtnOffsetX(9).setNavReturnBtnOffsetY(10)
                .setNavReturnImgHidden(navHidden) //隐藏返回按钮

                .addCustomView(logoImageView, false, true, null)
                .addCustomView(debugTextView, false, false, null)
                .setNumFieldOffsetY(13).setNumberBold(true).setNumberSize(15).
                setNumberColor(Color.parseColor(Resource.getColorValue(act, "content_text_color_2f3b54")))

                .setSloganOffsetY(34).setSloganTextSize(12)
                .setLogBtnOffsetY(68)
                .setLogBtnText("本机号码一键登录").setLogBtnTextSize(15)
                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnWidth(210).setLogBtnHeight(35)

                .addCustomView(linearLayout, false, false, null)
                .setCheckedImgPath(checkedImgPath)
                // 设置隐私条款被选中的时候的状态图片(一般为勾选的图片)
                .setUncheckedImgPath(unCheckedImgPath)
                // 设置隐私条款没有被选中的时候的状态图片(一般为没有勾选的图片)
                .setCheckBoxWH(16, 16)
                .setPrivacyOffsetX(28).setPrivacyOffsetBottomY(15)
                .setCheckBoxMargin(0, 0, 0, 0)
                .setPrivacyOffsetGravityLeft(true).setPrivacyGravityHorizontalCenter(true)
                .setPrivacyTextSize(10)

                .setOperatorPrivacyAtLast(true).setPrivacySmhHidden(false)//是否隐藏隐私，默认false
                .setPrivacyCustomToastText(Resource.getStringValue(act, "union_hint_empty_agree"))//设置隐私条款自定义吐司文字
                .setAppPrivacyColor(Color.parseColor(Resource.getColorValue(act, "hint_text_color_d0d0d0")),
                        Color.parseColor(Resource.getColorValue(act, "button_text_color_d24a58")))
                // 前一个颜色为隐私条款普通文字颜色，后一个是可点击部分字体颜色
                .setAppPrivacyOne("服务条款", cfg != null && !TextUtils.isEmpty(cfg.getTermsOfServiceUrl()) ? cfg.getTermsOfServiceUrl() : "")
                .setAppPrivacyTwo("隐私协议", cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl()) ? cfg.getPrivacyAgreementUrl() : "")
                .setPrivacyText("同意", "和", "、", "", "并授权闪验获取本机号码")
                .setBackPressedAvailable(false)
                .setTextSizeIsdp(true)
                .setPrivacyState(false).build();
    }


    /**
     * Adds items in a fixed order (one-key, WeChat, account, TapTap, fast register, visitor), each
     * only if enabled, and marks only the one-key item as selected; it then sizes the RecyclerView
     * by the final count.
     */
    private void setLoginType(final Activity act, Cfg cfg, RecyclerView recyclerView) {
        List<LoginTypeInfo> data = new ArrayList<>();

        if (cfg != null && cfg.isCanPhoneLogin()) {
            LoginTypeInfo loginTypeInfo = new LoginTypeInfo("union_login_type_phone", "一键登录", Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE);
            loginTypeInfo.setSelected(true);
            data.add(loginTypeInfo);
        }
        if (UnionApi.getInstance().wXLoginEnable(act))
            data.add(new LoginTypeInfo("union_login_type_wechat", "微信登录", Constants.ConstantType.LOGIN_TYPE_ITEM_WECHAT));
        if (cfg != null && cfg.isCanCnAccountLogin()) {
            data.add(new LoginTypeInfo("union_login_type_account", Resource.getStringValue(act, "union_login_by_psw"), Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT));
        }
        // TapTapSDKApi is referenced only when Clazz.isDependency returns true for its class name.
        if (Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi")) {
            if (TapTapSDKApi.getInstance().enable(act))
                data.add(new LoginTypeInfo("union_login_type_taptap", "TapTap登录", Constants.ConstantType.LOGIN_TYPE_ITEM_TAPTAP));
        }
        if (cfg != null && cfg.isCanRegisterCommon())
            data.add(new LoginTypeInfo("union_login_type_fast_register", Resource.getStringValue(act, "union_fast_register"), Constants.ConstantType.LOGIN_TYPE_ITEM_FAST_REGISTER));
        if (cfg != null && cfg.isCanVisitorLogin())
            data.add(new LoginTypeInfo("union_login_type_visitor", "游客登录", Constants.ConstantType.LOGIN_TYPE_ITEM_VISITOR_LOGIN));

        // Both branches below assign a real layout id, so this initial 0 is never used.
        int loginTypeLayout = 0;

        // Example: six enabled types go into a horizontally scrolling list with faded edges and
        // the large-count item layout, while four types go into a four-column grid.
        if (data.size() > 4) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(act);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHorizontalFadingEdgeEnabled(true);
            loginTypeLayout = Resource.getLayout(act, "union_view_login_type_item_large_count");
        } else {
// 通过这种方式来动态设置设置子view的宽度
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 四项时权重为项数加一，其余情况权重等于项数
            if (data.size() == 4) {
                lp.weight = data.size() + 1;
            } else {
                lp.weight = data.size();
            }

            recyclerView.setLayoutParams(lp);
            // The span count equals the item count, so all items share one row of equal columns;
            // three types, for example, give three columns in a single row.
            GridLayoutManager layoutManager = new GridLayoutManager(act, data.size());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            loginTypeLayout = Resource.getLayout(act, "union_view_login_type_item");
        }

        // Reads the tapped type back from the adapter field and then follows the same
        // close-and-open flow as the other-number button.
        loginTypeItemAdapter = new LoginTypeItemAdapter(act, loginTypeLayout, data, new RecycleItemClickListener() {
            @Override
            public void onClick(int position) {
                ShanYanSDKApi.getInstance().finishAuthActivity();
                Intent intent = new Intent(act, UnionActivity.class);
                intent.putExtra("UiMode", "LoginFgt");
                intent.putExtra("switchLoginType", loginTypeItemAdapter.getItem(position).getType());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
            }
        });
        recyclerView.setAdapter(loginTypeItemAdapter);
    }
}
