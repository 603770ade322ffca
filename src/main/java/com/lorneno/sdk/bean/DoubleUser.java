/*
 * Plain holder of a user after the platform's login check. The token, user ids and raw JSON are
 * set one by one through the m-prefixed setters and read back through the getters.
 * DoubleLogSession keeps one such object as the current session, shared through its singleton.
 */
package com.lorneno.sdk.bean;

/**
 * 平台登录验证后的用户信息
 */
public class DoubleUser {

    private String mToken;
    private String mChannelUserId;
    private String mUserID;
    /**
     * 平台登录验证返回的 Json 字符串
     */
    private String mJson;
    private String mProductCode;

    public String getmToken() {
        return mToken;
    }
    public void setmToken(String token) {
        mToken = token;
    }

    public void setmChannelUserId(String channelUserId) {
        mChannelUserId = channelUserId;
    }

    public String getmUserID() {
        return mUserID;
    }
    public void setmUserID(String userID) {
        mUserID = userID;
    }

    public String getmJson() {
        return mJson;
    }
    public void setmJson(String json) {
        mJson = json;
    }

    public String getmProductCode() {
        return mProductCode;
    }
}
