/*
 * Checks which of the asked permissions are missing, answers right away when none are, and
 * otherwise asks the system for only the missing ones. The callback waits in one static slot until
 * the activity forwards its result to onRequestPermissionsResult, which clears the slot and lets
 * PermissionUtils choose between the granted and denied answers.
 */
package com.dalrevex.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorneno.sdk.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests, answered as PermissionUtils answers them: the activity's
 * onRequestPermissionsResult must hand the result to {@link #onRequestPermissionsResult}.
 */
public class UnionPermissions {

    public static final int REQUEST_CODE = 1024;
    /**
     * Only one request can wait at a time: a second request before the first result replaces this,
     * and the first callback is then never called.
     */
    private static OnPermission pending;

    private final Activity activity;
    private String[] permissions = new String[0];

    private UnionPermissions(Activity activity) {
        this.activity = activity;
    }

    public static UnionPermissions with(Activity activity) {
        return new UnionPermissions(activity);
    }

    public UnionPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Answers at once when nothing is missing, otherwise asks for the missing permissions.
     */
    public void request(OnPermission onPermission) {
        // With no permissions given the denied list is empty, so the callback gets an empty
        // granted list with all set to true.
        List<String> denied = getDenied(activity, permissions);
        if (denied.isEmpty()) {
            onPermission.hasPermission(Arrays.asList(permissions), true);
            return;
        }
        pending = onPermission;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode, final String[] permissions, int[] grantResults) {
        final OnPermission onPermission = pending;
        // Results for other request codes, or arriving with nothing pending, are ignored; the slot
        // is cleared before dispatch so a repeated result cannot answer twice.
        if (requestCode != REQUEST_CODE || onPermission == null) {
            return;
        }
        pending = null;
        PermissionUtils.handlePermissionResult(activity, requestCode, permissions, grantResults, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // Lists the permissions of this result, which are only the ones that were missing,
                // not those already granted before the request.
                onPermission.hasPermission(Arrays.asList(permissions), true);
            }

            @Override
            public void onDenied(Activity activity, boolean shouldShowPermanentlyDenied) {
                // Re-checks the result's permissions against the current grant state to list the
                // ones still denied.
                onPermission.noPermission(getDenied(activity, permissions), shouldShowPermanentlyDenied);
            }
        });
    }

    private static List<String> getDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
