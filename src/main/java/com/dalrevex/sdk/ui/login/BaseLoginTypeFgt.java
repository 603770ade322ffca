/*
 * Adds what every login type needs on top of the screen base. After the header is set up, initView
 * finds the confirm button, routes its clicks to onClick and builds the two arrow animations. It
 * also wraps LoginAccountStorage so that subclasses can store and read remembered accounts by
 * login type.
 */
package com.dalrevex.sdk.ui.login;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.storage.LoginAccountStorage;
import com.dalrevex.sdk.ui.BasicFgt;

import java.util.List;

/**
 * Base of the login types shown inside LoginFgt. Every layout has the confirm button
 * btn_confirm_login; the drop-down arrow turns with rotateAnimation when the stored accounts open
 * and back with rotateAnimation2 when they close.
 */
public abstract class BaseLoginTypeFgt extends BasicFgt {

    /**
     * Null if a layout lacks btn_confirm_login; setOnClickListener then skips it.
     */
    protected TextView mBtnConfirm;
    protected Animation rotateAnimation, rotateAnimation2;

    @Override
    public void initView() {
        super.initView();
        mBtnConfirm = findViewById(Resource.getId(activity, "btn_confirm_login"), TextView.class);
        setOnClickListener(mBtnConfirm);
        rotateAnimation = rotate(0, 180);
        rotateAnimation2 = rotate(180, 0);
    }

    private Animation rotate(float from, float to) {
        // Pivots on the view's own centre (0.5, 0.5); setFillAfter keeps the arrow at its end
        // angle after the 200 ms run instead of snapping back.
        Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Stores the account that just logged in first in the list of its type (203 account, 201
     * phone), so it fills the fields next time.
     */
    protected void saveLoginAccountStorage(String user, String pwd, int type) {
        LoginAccountStorage.getInstance(activity).add(new LoginAccount(user, pwd, type));
    }

    protected List<LoginAccount> getUnionLoginAccountList() {
        // Only accounts of the account login type; getUnionLoginPhoneList reads the phone type
        // from the same storage.
        return LoginAccountStorage.getInstance(activity).getLocalData(Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT);
    }

    protected List<LoginAccount> getUnionLoginPhoneList() {
        return LoginAccountStorage.getInstance(activity).getLocalData(Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE);
    }
}
