/*
 * Fills the notice text from the "registerInfoAccount" and "registerInfoPwd" arguments and offers
 * one save button. On tap it draws the screen into a bitmap, inserts it into the media store,
 * shows whether that worked, and then leaves.
 */
package com.dalrevex.sdk.ui.notice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.event.LogManager;
import com.dalrevex.sdk.utils.AddictionReportCDTManager;

/**
 * Shows the account and password a fast register made and saves a picture of them to the
 * gallery. The login was reported without starting the timers, so they start when this closes.
 */
public class SaveRegisterInfoFgt extends BasicNoticeFgt {

    @Override
    protected void initView() {
        super.initView();
        setupNotice(Resource.getStringValue(activity, "union_register_info",
                getArguments().getString("registerInfoAccount"), getArguments().getString("registerInfoPwd")),
                null, Resource.getStringValue(activity, "union_register_info_save"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(activity, "btn_right")) {
            // savePicture runs while the notice is still on screen, so the picture shows it; the
            // toast picks the saved or the failed text from its result.
            Utils.toast(activity, Resource.getStringValue(activity, savePicture() ? "union_register_info_saved" : "union_register_info_save_failed"));
            // Whether or not saving worked, the timers and heartbeat logs start, and then the
            // notice closes.
            AddictionReportCDTManager.getInstance().startCountDownTimer();
            LogManager.getInstance().loginStartUploadHbLogs(activity);
            popFragmentFromStack();
        }
    }

    private boolean savePicture() {
        try {
            View view = getView();
            // The size comes from the laid-out view; a width or height of zero makes createBitmap
            // throw, and the catch turns that into false.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // insertImage returns the new item's URI, or null when the insert fails, which gives
            // the true or false result.
            return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "register_info", null) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
