// Stand-in for the Aliyun phone number auth SDK (com.mobile.auth.gatewayauth), which this build
// cannot get: TokenRet, the
// parsed JSON answer of the SDK ({"code":..., "msg":..., "token":...}).
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) {
        TokenRet tokenRet = new TokenRet();
        try {
            JSONObject object = new JSONObject(json);
            tokenRet.code = object.optString("code");
            tokenRet.msg = object.optString("msg");
            tokenRet.token = object.optString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tokenRet;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "TokenRet{code='" + code + "', msg='" + msg + "', token='" + token + "'}";
    }
}
