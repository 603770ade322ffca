/*
 * Gson fills this object from the platform login check's answer: the snake_case field names match
 * the JSON keys, and the getters return the values unchanged. Only ext_data goes through
 * LoginExtDataTypeAdapter, because its JSON type varies.
 */
package com.lorneno.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;

/**
 * 平台登录验证返回参数
 */
public class LoginDataBean extends BaseResponse {

    private String access_token;
    private String refresh_token;
    private String platform_uid;
    private String fed_id;
    private String new_user;
    /**
     * 可能为 null、字符串或对象
     */
    @JsonAdapter(LoginExtDataTypeAdapter.class)
    private Object ext_data;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getPlatform_uid() {
        return platform_uid;
    }

    public String getFed_id() {
        return fed_id;
    }

    public String getNew_user() {
        return new_user;
    }

    /**
     * 字符串原样返回，对象转为 Json 字符串
     */
    public String getExt_dataAsJsonString() {
        // null passes through the String cast as null, so an absent ext_data yields null rather
        // than the text "null".
        if (ext_data == null || ext_data instanceof String) {
            return (String) ext_data;
        }
        return new Gson().toJson(ext_data);
    }

    public static class ExtDataBean {
    }
}
