/*
 * Shows the reason from the "frozenAccountContent" argument with a single exit button. Tapping it
 * reports that reason to the game's frozen-account callback and then exits the game.
 */
package com.dalrevex.sdk.ui.notice;

import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.None;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.sdk.callback.CallbackManager;

/**
 * Tells the player the account is frozen, with the reason the game gave; the only way on is to
 * leave the game.
 */
public class FrozenAccountFgt extends BasicNoticeFgt {

    /**
     * Kept from initView so that the same text shown to the player is sent to the callback.
     */
    private String content;

    @Override
    protected void initView() {
        super.initView();
        content = getArguments().getString("frozenAccountContent");
        setupNotice(content, null, Resource.getStringValue(activity, "union_exit_game"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(activity, "btn_right")) {
            // The callback runs before doExitGame, so the game receives the reason before the exit
            // starts.
            DispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiFrozenAccountBasicCallback(), content, new None());
            CallbackManager.getInstance().doExitGame(getActivity());
        }
    }
}
