/*
 * Base activity of the user centre. Subclasses call initLayout before setting their layout, then
 * open pages by name through startFragment. startFragment builds the fragment with its arguments
 * and hands it to showFragment. showFragment clears the back stack before adding the page, and
 * onBackPressed finishes once only that page is left, so the depth of the stack decides between
 * going back and closing.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.constants.Constants;

/**
 * Hosts the user-centre pages in the content area flt_user_center_content. A page opened from the
 * tabs or the articles replaces the pages before it and is the bottom of the back stack; pages
 * opened from it (startSettingsFragment) stack above it.
 */
public abstract class BaseUserCenterActivity extends AppCompatActivity {

    /**
     * Runs before the layout is set, so it only sets up the window: the keyboard stays closed until
     * a field is touched and pans the page instead of resizing it.
     */
    protected void initLayout() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    protected void startFragment(String fgtName, boolean isAccountPage) {
        startFragment(fgtName, null, isAccountPage);
    }

    /**
     * Opens a page by name with its data (bound phone or page url), under the same argument keys
     * UnionActivity uses. isAccountPage tells account pages from content pages; both open the
     * same way here.
     */
    protected void startFragment(String fgtName, String data, boolean isAccountPage) {
        Fragment fragment;
        // isFromUserCenter tells pages such as RebindPhoneFgt to hide their back button and to
        // stay open after success.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromUserCenter", true);
        switch (fgtName) {
            case "SettingsFgt":
                fragment = new SettingsFgt();
                break;
            // 绑定与换绑手机共用一个页面，换绑时带上当前手机号
            case "BindPhoneFgt":
            case "RebindPhoneFgt":
                // For binding, data may be null or empty, and RebindPhoneFgt then hides its
                // current-phone line.
                fragment = new RebindPhoneFgt();
                bundle.putString("phone", data);
                break;
            case "VipCertFgt":
                fragment = new VipCertFgt();
                bundle.putString("url", data);
                break;
            // Any other name, including an unknown one, opens a web page for data.
            default:// CustomPicFgt: 图片地址在网页中展示
                fragment = new CustomWebViewFgt();
                bundle.putString("url", data);
                break;
        }
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with INCLUSIVE pops every entry, so the new page becomes the only one on the
        // stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commitAllowingStateLoss lets a page open even after the activity has saved its state.
        fragmentManager.beginTransaction()
                .replace(Resource.getId(this, "flt_user_center_content"), fragment)
                .addToBackStack(Constants.ConstantType.UI_STACK_NAME)
                .commitAllowingStateLoss();
    }

    /** As MainActivity does: a page's file chooser opened here gets its answer (WebViewDialogManager). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 已在最底层页面时关闭个人中心，而不是留下空白内容区
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
