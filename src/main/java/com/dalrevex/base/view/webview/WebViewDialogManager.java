/*
 * Lazily created singleton that builds the customer-service URL from stored config and login data
 * and shows it, or a given URL, in a DefaultWebViewDialog. Each shown dialog records its activity
 * weakly; that activity later launches the file picker for DefaultWebChromeClient, and the host
 * activity must forward onActivityResult here so the page gets its files. Only one file request is
 * held at a time.
 */
package com.dalrevex.base.view.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.Cfg;
import com.dalrevex.bean.None;
import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.network.storage.ConfigStorage;

import java.lang.ref.WeakReference;

/**
 * Opens the customer-service page and other links in a DefaultWebViewDialog, and serves the file
 * chooser of those pages.
 */
public class WebViewDialogManager {

    private static final int FILE_CHOOSER_REQUEST_CODE = 9101;
    private static WebViewDialogManager INSTANCE;

    private WeakReference<Activity> activityRef;
    private ValueCallback<Uri[]> filePathCallback;

    public static WebViewDialogManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WebViewDialogManager();
        }
        return INSTANCE;
    }

    public void openCs(Activity activity, UnionRole unionRole, WebDispatcher webDispatcher) {
        openCs(activity, unionRole, webDispatcher, null);
    }

    /**
     * The customer-service URL of the config, with the user's token and id and the role's server
     * and role id. onClosed, if given, runs when the dialog closes.
     */
    public void openCs(Activity activity, UnionRole unionRole, WebDispatcher webDispatcher, final DispatcherSuccess<None> onClosed) {
        Cfg cfg = ConfigStorage.getCfg();
        // Without a config or a customer-service URL the user sees a toast and onClosed is never
        // called.
        if (cfg == null || TextUtils.isEmpty(cfg.getCsUrl())) {
            Utils.toast(activity, "客服暂未开放");
            return;
        }
        UnionUser unionUser = AccessUserStorage.getAuthUser(activity);
        // Parameters join with & when the configured URL already has a query, otherwise with ?: a
        // base of /cs?a=1 becomes /cs?a=1&token=T&user_id=U, and a role adds &server_id and
        // &role_id.
        StringBuilder url = new StringBuilder(cfg.getCsUrl()).append(cfg.getCsUrl().contains("?") ? "&" : "?")
                .append("token=").append(unionUser.getToken()).append("&user_id=").append(unionUser.getUserId());
        if (unionRole != null) {
            url.append("&server_id=").append(unionRole.getUnionServerId()).append("&role_id=").append(unionRole.getUnionRoleId());
        }
        DefaultWebViewDialog dialog = show(activity, url.toString(), webDispatcher);
        if (onClosed != null) {
            // The listener fires on every dismiss, whatever closes the dialog, and always with the
            // message close.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onClosed.onSuccess("close", new None());
                }
            });
        }
    }

    public void openUrl(Activity activity, String url, UnionRole unionRole) {
        show(activity, url, null);
    }

    private DefaultWebViewDialog show(Activity activity, String url, WebDispatcher webDispatcher) {
        // Each new dialog replaces the recorded activity, so file requests always use the activity
        // of the latest dialog.
        activityRef = new WeakReference<>(activity);
        DefaultWebViewDialog dialog = new DefaultWebViewDialog(activity, url, webDispatcher);
        dialog.show();
        return dialog;
    }

    /**
     * Starts the picker from the activity of the last opened dialog. A pending request is
     * answered empty first.
     */
    boolean showFileChooser(ValueCallback<Uri[]> callback, Intent intent) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            // Once that activity is gone, false lets the WebView treat the request as not taken.
            return false;
        }
        if (filePathCallback != null) {
            // The WebView waits for each callback to be answered, so an unanswered earlier request
            // gets null before the new one replaces it.
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // With no app to pick files, the callback is dropped and false is returned so the
            // WebView does not wait on it.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
            // parseResult gives null for a cancelled pick; passing it on still ends the request,
            // and the slot is cleared so a repeated result does nothing.
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }
}
