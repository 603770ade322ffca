/*
 * Filled by Gson: the two versions come from snake_case keys through SerializedName, and content
 * and url come from keys of the same name. A missing key leaves 0 or null. Serializable, so one
 * instance can be put into a Bundle or an Intent.
 */
package com.dalrevex.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateApp implements Serializable {

    //低于此版本号必须更新
    @SerializedName("force_update_version")
    private int forceUpdateVersion;

    //低于此版本号提示更新
    @SerializedName("update_version")
    private int updateVersion;

    //更新说明
    private String content;

    //安装包地址
    private String url;

    public int getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
