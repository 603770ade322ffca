package com.dalrevex.network;

import android.content.Context;

import com.dalrevex.base.utils.MetaData;

/**
 * 服务地址，取自清单 meta-data
 */
public enum Domain {

    //渠道账号服务，例如 http://127.0.0.1:18080/union/
    CONFIG("UNION_API_URL");

    private final String metaKey;
    private String release = "";

    Domain(String metaKey) {
        this.metaKey = metaKey;
    }

    void init(Context context) {
        release = MetaData.getInstance(context).getValue(metaKey);
        if (!release.isEmpty() && !release.endsWith("/")) {
            release = release + "/";
        }
    }

    public String getRelease() {
        return release;
    }
}
