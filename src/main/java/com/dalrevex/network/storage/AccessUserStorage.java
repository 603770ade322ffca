package com.dalrevex.network.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalrevex.bean.UnionRole;
import com.dalrevex.bean.UnionUser;
import com.google.gson.Gson;

/**
 * 当前登录用户（持久化）与当前角色（内存）。用户由登录、刷新、绑定、实名接口的应答写入。
 */
public class AccessUserStorage {

    private static final String SP_NAME = "union_access_user";
    private static final String KEY_USER = "user";

    private static UnionRole role;

    /**
     * 从不返回 null：未登录时返回空用户。
     */
    public static UnionUser getAuthUser(Context context) {
        UnionUser user = null;
        String json = sp(context).getString(KEY_USER, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                user = new Gson().fromJson(json, UnionUser.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user == null ? new UnionUser() : user;
    }

    public static void save(Context context, UnionUser user) {
        sp(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * 有已保存的 token
     */
    public static boolean exist(Context context) {
        return !TextUtils.isEmpty(getAuthUser(context).getToken());
    }

    public static void clear(Context context) {
        sp(context).edit().remove(KEY_USER).apply();
    }

    public static void setRole(UnionRole unionRole) {
        role = unionRole;
    }

    public static UnionRole currentLoginRole() {
        return role;
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
