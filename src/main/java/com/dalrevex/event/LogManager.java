package com.dalrevex.event;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.dalrevex.base.utils.HeartBeatCDTManager;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.bean.Cfg;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the SDK's own event logs, each with a fresh LogValue of device, app and user values.
 */
public class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void sdkLog(Context context, String event) {
        sdkLog(context, event, null);
    }

    /**
     * @param extra further values sent with the event, may be null
     */
    public void sdkLog(Context context, String event, Map<String, String> extra) {
        Logger.print("LogManager", "sdkLog", event, extra);
        UnionHttpApi.sdkLog(context, new LogValue(context), event, extra, null);
    }

    /**
     * After a login, when the manifest's HB_LOGS_ENABLE is "true": one heartbeat log at once and
     * then one a minute.
     */
    public void loginStartUploadHbLogs(Activity activity) {
        if (!"true".equals(MetaData.getInstance(activity).getValue(MetaData.MetaDataKey.HB_LOGS_ENABLE))) {
            return;
        }
        sdkLog(activity, "heartbeat");
        HeartBeatCDTManager.getInstance().start(activity.getApplicationContext());
    }

    /**
     * Logs the packages of the installed non-system apps, when the config allows it.
     */
    public void uploadInstalls(Activity activity) {
        Cfg cfg = ConfigStorage.getCfg();
        if (cfg == null || !cfg.isGetApp()) {
            return;
        }
        List<String> apps = new ArrayList<>();
        for (ApplicationInfo info : activity.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info.packageName);
            }
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("apps", TextUtils.join(",", apps));
        sdkLog(activity, "app_installs", extra);
    }
}
