package com.dalrevex.network.request;

/**
 * 注册账号信息：随机账号接口返回推荐的账号和密码
 */
public class RegisterInfoBody {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
