/*
 * Immutable record that LoginAccountStorage writes as JSON; there, username and type together
 * decide which entry a new one replaces or a delete removes.
 */
package com.dalrevex.sdk.bean;

/**
 * 本地保存的登录账号
 */
public class LoginAccount {

    private String username;
    //手机号登录时为空
    private String pwd;
    //Constants.ConstantType.LOGIN_TYPE_ITEM_*
    private int type;

    public LoginAccount(String username, String pwd, int type) {
        this.username = username;
        this.pwd = pwd;
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public String getPwd() {
        return pwd;
    }

    public int getType() {
        return type;
    }
}
