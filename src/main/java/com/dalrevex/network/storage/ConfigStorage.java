/*
 * Fetches the channel config for one game key through UnionHttpApi.getConfig and keeps the result
 * in a static field that getCfg reads. A success replaces the field and saves a JSON copy under
 * the game key, while a failure or error reloads that copy instead. With no copy saved, the field
 * keeps its earlier value, so callers such as NetDiag check for null.
 */
package com.dalrevex.network.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrevex.bean.Cfg;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.sdk.Logger;
import com.google.gson.Gson;

/**
 * 渠道配置：每次启动拉取一次，按游戏 key 以 Gson JSON 保存；拉取失败时用上次保存的配置。
 */
public class ConfigStorage {

    private static final String SP_NAME = "union_config";

    private static Cfg cfg;

    public static void initCfg(final Context context, final String gameKey) {
        final SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        UnionHttpApi.getConfig(context, gameKey, new DispatcherCallback<Cfg>() {
            @Override
            public void onSuccess(String msg, Cfg data) {
                // Set before the save, so getCfg sees the new config while apply() is still
                // writing in the background.
                cfg = data;
                // Cfg.toString() does not use the JSON keys, so the copy is written by Gson.
                sp.edit().putString(gameKey, new Gson().toJson(data)).apply();
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.print("ConfigStorage", "initCfg failure", code, msg);
                loadSaved();
            }

            @Override
            public void onError(Exception e) {
                Logger.print("ConfigStorage", "initCfg error", e);
                loadSaved();
            }

            private void loadSaved() {
                // When nothing has been saved yet, for example on a first launch whose fetch
                // fails, cfg stays unchanged.
                String json = sp.getString(gameKey, "");
                if (!TextUtils.isEmpty(json)) {
                    cfg = new Gson().fromJson(json, Cfg.class);
                }
            }
        });
    }

    /**
     * 配置到达前为 null
     */
    public static Cfg getCfg() {
        return cfg;
    }
}
