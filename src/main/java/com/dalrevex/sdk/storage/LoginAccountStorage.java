/*
 * Keeps the list in memory after one load from a JSON array in the "unionLoginAccount"
 * preferences, and rewrites the whole array after each change. There is one instance, built from
 * the application context, and every public method locks it. getLocalData returns a new list of
 * one type's entries in stored order, so callers can change it freely.
 */
package com.dalrevex.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.sdk.bean.LoginAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Accounts logged in on this device, newest first, one entry per user name and login type
 * (Constants.LOGIN_TYPE_ITEM_PHONE or LOGIN_TYPE_ITEM_ACCOUNT).
 */
public class LoginAccountStorage {

    private static LoginAccountStorage INSTANCE;
    private final SharedPreferences sp;
    private final List<LoginAccount> accounts;

    private LoginAccountStorage(Context context) {
        sp = context.getSharedPreferences("unionLoginAccount", Context.MODE_PRIVATE);
        // The "[]" default parses to an empty list; a stored JSON null gives null, which the next
        // line replaces.
        List<LoginAccount> saved = new Gson().fromJson(sp.getString("accounts", "[]"), new TypeToken<List<LoginAccount>>() {
        }.getType());
        accounts = saved == null ? new ArrayList<LoginAccount>() : saved;
    }

    public static synchronized LoginAccountStorage getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LoginAccountStorage(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public synchronized List<LoginAccount> getLocalData(int type) {
        List<LoginAccount> list = new ArrayList<>();
        for (LoginAccount account : accounts) {
            if (account.getType() == type) {
                list.add(account);
            }
        }
        return list;
    }

    /**
     * Puts the account first, replacing an older entry for the same user name and type.
     */
    public synchronized void add(LoginAccount loginAccount) {
        // Removing first moves a returning account to the top: [b, a] becomes [a, b] after add(a).
        remove(loginAccount);
        accounts.add(0, loginAccount);
        save();
    }

    public synchronized void del(LoginAccount loginAccount) {
        remove(loginAccount);
        save();
    }

    private void remove(LoginAccount loginAccount) {
        Iterator<LoginAccount> iterator = accounts.iterator();
        while (iterator.hasNext()) {
            LoginAccount account = iterator.next();
            // Every match is removed, and TextUtils.equals treats two null names as equal.
            if (account.getType() == loginAccount.getType() && TextUtils.equals(account.getUsername(), loginAccount.getUsername())) {
                iterator.remove();
            }
        }
    }

    private void save() {
        // apply() updates memory at once and writes the file in the background.
        sp.edit().putString("accounts", new Gson().toJson(accounts)).apply();
    }
}
