/*
 * Builds one snapshot of device, app, channel and user values for an event log, all filled in the
 * constructor from Device, MetaData, ChannelInfo and the stored auth user. Fields are public
 * strings, and a few carry Gson key names (apiversion, ad_id, sdk_type). Empty channel values
 * become "0", and empty advertising or app ids fall back to other values.
 */
package com.dalrevex.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dalrevex.base.advertising.ChannelInfo;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.utils.MetaData;
import com.dalrevex.network.storage.AccessUserStorage;

public class LogValue {
    public String platform;
    public String imei;
    public String oaid;
    public String ip;
    public String serial;
    public String androidId;
    public String advertisingId = "";
    public String timestamp;
    public String appId;

    @SerializedName("apiversion")
    public String apiVersion = "v2";
    public String deviceId;
    public String sdkVersion;
    public String deviceName;
    public String userId = "";
    public String gameId;
    public String appVersion;
    public String language;
    public String deviceType = "android";
    public String cid = "0";
    public String aid = "0";
    public String oid = "0";
    @SerializedName("ad_id")
    public String adId = "";

    @SerializedName("sdk_type")
    public String sdkType;

    //包名，SDK API 版本，是否模拟器，模拟器名称，模拟器嫌疑分数
    public String packageName;
    public String apiLevel;
    public String isVm;
    public String vmName;
    public String vmSuspectCount;
    public String deviceOsVersion;

    /**
     * Everything is read once, at construction, so an instance keeps the user, time and device
     * values from the moment it was created. Build a new one for each event.
     */
    public LogValue(Context context) {
        MetaData metaData = MetaData.getInstance(context);
        userId = AccessUserStorage.getAuthUser(context).getUserId();

        deviceName = Device.get(24);

        deviceOsVersion = Device.get(25);

        serial = Device.get(9);

        ip = Device.get(6);

        deviceId = Device.get(5);

        androidId = Device.get(3);

        // When this comes back empty, advertisingId takes the androidId read just above. That only
        // works because androidId is assigned first.
        advertisingId = Device.get(4);
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = androidId;
        }

        language = Device.get(2);

        appVersion = Device.get(1);

        // Converts milliseconds to whole seconds by integer division, for example 1234567890 ms /
        // 1000 = "1234567".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        gameId = metaData.getValue("UNION_GAME_ID");

        platform = metaData.getPlatform();

        appId = metaData.getValue("UNION_APP_ID");
        // When UNION_APP_ID is missing from the metadata or empty, the package name is used
        // instead, so appId is never left empty here.
        if (TextUtils.isEmpty(appId)) {
            appId = context.getPackageName();
        }
        imei = Device.get(8);

        oaid = Device.get(7);

        // The SDK version is fixed in code, not read from metadata.
        sdkVersion = "3.3.11";

        adId = "";

        //默认广告类型30
        sdkType = "30";

        deviceType = "android";

        // Each channel value uses "0" when ChannelInfo returns null or an empty string, so the
        // three ids are never empty.
        String channelCid = ChannelInfo.get(20003);
        cid = TextUtils.isEmpty(channelCid) ? "0" : channelCid;

        String channelAid = ChannelInfo.get(20001);
        aid = TextUtils.isEmpty(channelAid) ? "0" : channelAid;

        String channelOid = ChannelInfo.get(20002);
        oid = TextUtils.isEmpty(channelOid) ? "0" : channelOid;


        packageName = context.getPackageName();
        // The API level is stored as text, for example SDK_INT 30 becomes "30".
        apiLevel = String.valueOf(Build.VERSION.SDK_INT);
        isVm = Device.get(21);
        vmName = Device.get(22);
        vmSuspectCount = Device.get(23);
    }
}
