/*
 * Retrofit interface with one GET to /config/{clientId}/szdc that fills the path from the client
 * id, sends the caller's headers as given, and returns the raw response body.
 */
package com.lorneno.sdk.http.service;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public interface ApiService {

    @GET("/config/{clientId}/szdc")
    Call<ResponseBody> initEve(@Path("clientId") String clientId, @HeaderMap Map<String, String> headers);
}
