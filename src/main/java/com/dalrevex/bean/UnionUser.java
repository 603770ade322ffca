package com.dalrevex.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户
 */
public class UnionUser implements Serializable {

    @SerializedName("user_id")
    private String userId;

    private String token;

    //问卷等网页使用的源token
    @SerializedName("source_token")
    private String sourceToken;

    private String username;

    private String nick;

    @SerializedName("alias_id")
    private long aliasId;

    private String email;

    private String avatar;

    //用户类型
    @SerializedName("user_type")
    private String userType;

    private long timestamp;

    private String sign;

    //新注册账号
    private boolean create;

    //是否已实名认证
    private boolean authentication;

    //已绑定的登录方式
    @SerializedName("bind_list")
    private List<String> bindList;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getSourceToken() {
        return sourceToken;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public long getAliasId() {
        return aliasId;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserType() {
        return userType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public boolean isCreate() {
        return create;
    }

    public boolean isAuthentication() {
        return authentication;
    }

    public List<String> getBindList() {
        return bindList;
    }

    @Override
    public String toString() {
        return "{" +
                "\"userId\":\"" + userId + "\", " +
                "\"username\":\"" + username + "\", " +
                "\"userType\":\"" + userType + "\", " +
                "\"create\":" + create + ", " +
                "\"authentication\":" + authentication +
                '}';
    }
}
