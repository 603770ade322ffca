/*
 * Retrofit interface with two form-encoded POSTs that return raw bodies: /charge, which also sends
 * the type as query parameter t, and /item.
 */
package com.lorneno.sdk.http.service;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PayService {

    @FormUrlEncoded
    @POST("/charge?")
    Call<ResponseBody> pay(@Query("t") String type, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/item")
    Call<ResponseBody> payList(@FieldMap Map<String, String> map);
}
