/*
 * Reads an UpdateApp from the "UnionUpdate" argument and compares the installed version code with
 * its force-update version to choose the buttons. Update now opens the download url in a viewer.
 * The left button either leaves the game or closes the notice, depending on that comparison.
 */
package com.dalrevex.sdk.ui.notice;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalrevex.base.phone.Device;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.bean.UpdateApp;
import com.dalrevex.sdk.callback.CallbackManager;

/**
 * Update notice. Below the forced version the player can only update or leave the game;
 * otherwise the update can wait.
 */
public class UpdateAppFgt extends BasicNoticeFgt {

    private UpdateApp updateApp;
    private boolean forceUpdate;

    @Override
    protected void initView() {
        super.initView();
        updateApp = (UpdateApp) getArguments().getSerializable("UnionUpdate");
        // Example: installed 5 and force 6 gives a forced update, where the left button exits;
        // installed 6 and force 6 is not forced, so the update can wait.
        forceUpdate = Device.getVersionCode(activity) < updateApp.getForceUpdateVersion();
        setupNotice(updateApp.getContent(),
                Resource.getStringValue(activity, forceUpdate ? "union_exit_game" : "union_update_later"),
                Resource.getStringValue(activity, "union_update_now"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(activity, "btn_left")) {
            if (forceUpdate) {
                CallbackManager.getInstance().doExitGame(getActivity());
            } else {
                popFragmentFromStack();
            }
        } else if (id == Resource.getId(activity, "btn_right")) {
            // When the update is forced the notice stays, so coming back without updating shows it
            // again.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateApp.getUrl())));
            if (!forceUpdate) {
                popFragmentFromStack();
            }
        }
    }
}
