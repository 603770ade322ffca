package com.dalrevex.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息，原样交给游戏
 */
public class UserInfo {

    @SerializedName("user_id")
    public String userId;
    public String username;
    public String nick;
    public String avatar;
    //脱敏手机号
    public String phone;
    public boolean authentication;
    public boolean adult;
}
