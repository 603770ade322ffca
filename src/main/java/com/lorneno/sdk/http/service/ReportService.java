/*
 * Retrofit interface that posts a prebuilt RequestBody. Its path point has no leading slash, so it
 * resolves relative to the base URL's path rather than from the host root.
 */
package com.lorneno.sdk.http.service;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportService {

    @POST("point")
    Call<ResponseBody> reportSDKEvent(@Body RequestBody requestBody);
}
