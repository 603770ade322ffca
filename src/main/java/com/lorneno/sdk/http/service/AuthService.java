/*
 * Retrofit interface that sends a form-encoded field map as a POST to /authorize and returns the
 * raw response body.
 */
package com.lorneno.sdk.http.service;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthService {

    @FormUrlEncoded
    @POST("/authorize")
    Call<ResponseBody> loginSuccess(@FieldMap Map<String, String> map);
}
