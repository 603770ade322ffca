/*
 * Offers a visitor two choices: enter the game, which closes this notice, or open real-name
 * verification.
 */
package com.dalrevex.sdk.ui.notice;

import android.os.Bundle;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.ui.realname.PayRealNameFgt;

/**
 * Shown after a visitor login: visitor accounts can be lost, so the player is offered real-name
 * verification before entering the game.
 */
public class VisitorNoticeFgt extends BasicNoticeFgt {

    @Override
    protected void initView() {
        super.initView();
        setupNotice(Resource.getStringValue(activity, "union_visitor_notice"),
                Resource.getStringValue(activity, "union_enter_game"),
                Resource.getStringValue(activity, "union_verified_title"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(activity, "btn_left")) {
            popFragmentFromStack();
        } else if (id == Resource.getId(activity, "btn_right")) {
            PayRealNameFgt realNameFgt = new PayRealNameFgt();
            Bundle bundle = new Bundle();
            // showCloseBtn lets PayRealNameFgt show its back button, so the player can return from
            // verification.
            bundle.putBoolean("showCloseBtn", true);
            realNameFgt.setArguments(bundle);
            // Added to the back stack, so leaving verification comes back to this notice.
            startFragment(realNameFgt);
        }
    }
}
