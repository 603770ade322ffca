/*
 * Checks and requests three runtime permission groups (notifications, storage and audio recording)
 * and turns the system's result arrays into PermissionCallback calls. Each request method calls
 * onGranted at once when nothing is missing. Otherwise it starts a system request under one of the
 * request codes and returns without calling back. The answer then arrives in the host Activity's
 * onRequestPermissionsResult, which has to pass it to handlePermissionResult with a callback
 * before onGranted or onDenied can fire. The checks depend on the device API level, so different
 * Android versions ask for different permissions.
 */
package com.lorneno.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Request codes passed to requestPermissions; the system hands the code back in
     * onRequestPermissionsResult so the host can tell which request finished.
     */
    public static final int REQUEST_CODE_NOTIFICATION = 1001;
    public static final int REQUEST_CODE_STORAGE = 1002;
    public static final int REQUEST_CODE_RECORD_AUDIO = 1003;

    /**
     * 权限申请回调接口
     */
    public interface PermissionCallback {
        /** 权限已通过 */
        void onGranted();

        /**
         * 权限被拒绝
         *
         * @param activity             用于弹窗
         * @param shouldShowPermanentlyDenied 用户是否勾选了永远不再询问
         */
        void onDenied(Activity activity, boolean shouldShowPermanentlyDenied);
    }

    // ==================== 1. 通知权限 (POST_NOTIFICATIONS) ====================

    public static boolean checkNotificationPermission(Context context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so only those
        // devices need a real check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        // Android 13 以下默认有权限
        return true;
    }

    public static void requestNotificationPermission(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!checkNotificationPermission(activity)) {
                // The callback is not used on this path; the outcome comes only through
                // handlePermissionResult.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_CODE_NOTIFICATION);
            } else {
                if (callback != null) callback.onGranted();
            }
        } else {
            // Android 13 以下直接视为成功
            if (callback != null) callback.onGranted();
        }
    }

    // ==================== 2. 存储权限 ====================

    public static boolean checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 兼容模式：只检查读权限
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            // Android 10 以下：同时检查读写权限
            boolean granted =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
            boolean readGranted =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
            // Below API 29 both must be granted; e.g. WRITE granted but READ denied gives true &&
            // false, so false.
            return granted && readGranted;
        }
    }

    public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
        // Collects only the permissions still missing, so the dialog never asks for one already
        // granted; e.g. below API 29 with WRITE granted and READ not, the array is
        // {READ_EXTERNAL_STORAGE}.
        List<String> toRequest = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!checkStoragePermission(activity)) {
                toRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        // An empty list means everything is already granted, so onGranted runs synchronously
        // without any system dialog.
        if (!toRequest.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    toRequest.toArray(new String[0]),
                    REQUEST_CODE_STORAGE);
        } else {
            if (callback != null) callback.onGranted();
        }
    }

    // ==================== 3. 录音权限 ====================

    public static boolean checkRecordAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestRecordAudioPermission(Activity activity, PermissionCallback callback) {
        // RECORD_AUDIO is checked the same way on every API level, unlike the two groups above.
        if (!checkRecordAudioPermission(activity)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE_RECORD_AUDIO);
        } else {
            if (callback != null) callback.onGranted();
        }
    }

    // ==================== 统一处理权限回调 ====================

    /**
     * 在 Activity.onRequestPermissionsResult 中调用
     *
     * @param activity     调用的 Activity（用于 shouldShowRequestPermissionRationale）
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 结果数组
     * @param callback     回调
     */
    public static void handlePermissionResult(Activity activity, int requestCode,
                                              String[] permissions, int[] grantResults,
                                              PermissionCallback callback) {
        // With no callback there is nobody to notify, so the results are dropped.
        if (callback == null) return;

        // An empty grantResults array, which Android delivers when the request is interrupted,
        // is reported as denied.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            callback.onGranted();
        } else {
            // 检查是否有权限被永久拒绝
            boolean shouldShow = false;
            // Only denied entries are examined. shouldShowRequestPermissionRationale returns false
            // once the user has chosen not to be asked again, so one such entry is enough to
            // report permanent denial; e.g. results {GRANTED, DENIED} with no rationale for the
            // second give onDenied(activity, true).
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        shouldShow = true;
                        break;
                    }
                }
            }
            // shouldShow stays false when every denied permission can still be asked for again
            // with a rationale.
            callback.onDenied(activity, shouldShow);
        }
    }
}
