/*
 * Turns a Retrofit ResponseBody into a result for a Distributor, reporting outcomes through
 * DistributorManager's onSuccess, onFailure or onError. A successful body is read once as a
 * string. Plain text counts as success only when it is exactly "Success.", while JSON is parsed
 * with Gson into the TypeToken type; a BaseResponse or JsonObject result is then given the raw
 * response "data" (or the whole array) and the POST request body. Before that, a reply from a host
 * starting with "api" or "event" whose URL is flagged TRUE in RetrofitUtils.tempMap resets shared
 * RetrofitUtils state and switches the API domain. If the callback is null, nothing is reported at
 * all.
 */
package com.lorneno.sdk.http.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorneno.sdk.Logger;
import com.lorneno.sdk.bean.BaseResponse;
import com.lorneno.sdk.common.interfaces.Distributor;
import com.lorneno.sdk.common.interfaces.DistributorManager;
import com.lorneno.sdk.http.DoubleHttpApi;
import com.lorneno.sdk.http.bean.Resp;
import com.lorneno.sdk.http.service.ApiService;
import com.lorneno.sdk.http.utils.RetrofitUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T> implements Callback<ResponseBody> {
    private final Context context;
    private final Distributor<T> callback;
    private final Gson gson;
    private final TypeToken<T> typeToken;
    /**
     * One shared instance is reported for a missing body, an empty body and unrecognised plain
     * text, so the exception alone cannot tell these cases apart.
     */
    private final static NullPointerException bodyIsNull = new NullPointerException("Response Body is invalid");

    public ResponseCallback(Context context, Distributor<T> callback, TypeToken<T> typeToken) {
        this.context = context;
        this.callback = callback;
        this.gson = new Gson();
        this.typeToken = typeToken;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (null != this.callback) {
            HttpUrl httpUrl = call.request().url();
            // tempMap is keyed by the full request URL string, and only a stored Boolean.TRUE
            // triggers the switch; a null map or a missing key skips it.
            if ((httpUrl.host().startsWith("api") || httpUrl.host().startsWith("event")) && null != RetrofitUtils.tempMap && null != RetrofitUtils.tempMap.get(httpUrl.toString()) && Boolean.TRUE.equals(RetrofitUtils.tempMap.get(httpUrl.toString()))) {
                // The index is set to 1, the ApiService entry is dropped from apiMaps and every
                // flag is cleared before ApiService is re-registered on the test domain; clearing
                // tempMap stops the same URL from triggering the switch again.
                RetrofitUtils.apiUrlIndex = 1;
                RetrofitUtils.apiMaps.remove(ApiService.class);
                RetrofitUtils.tempMap.clear();
                DoubleHttpApi.changeApiDomain(this.context);
            }
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body == null) {
                    DistributorManager.getInstance().onError(this.callback, bodyIsNull);
                    return;
                }

                String content = null;

                try {
                    // ResponseBody.string() consumes the stream, and the finally block closes it.
                    // On an IOException content stays null, so the empty check below reports
                    // bodyIsNull.
                    content = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    body.close();
                }

                if (TextUtils.isEmpty(content)) {
                    DistributorManager.getInstance().onError(this.callback, bodyIsNull);
                    return;
                }

                Resp<T> resp;
                // Plain "Success." goes to onSuccess with null data. "OK" goes to onError, and so
                // does "[]", because isJsonArray rejects it and it is no JSON object.
                if (!isJsonObject(content) && !isJsonArray(content)) {
                    if (content.equals("Success.")) {
                        DistributorManager.getInstance().onSuccess(this.callback, content, null);
                    } else {
                        DistributorManager.getInstance().onError(this.callback, bodyIsNull);
                    }
                    return;
                } else {
                    T obj;
                    try {
                        obj = this.gson.fromJson(content, typeToken.getType());
                        // The parsed object is wrapped with code 0 and a fixed message; any Gson
                        // exception is reported through onError instead.
                        resp = new Resp<>(0, "成功", obj);
                    } catch (Exception e) {
                        DistributorManager.getInstance().onError(this.callback, e);
                        return;
                    }
                }

                if (!resp.isSuccess()) {
                    // Reports resp's own error code and message through onFailure rather than as
                    // an exception.
                    DistributorManager.getInstance().onFailure(this.callback, resp.getErrCode(), resp.getMessage());
                    return;
                } else {
                    // The content is parsed a second time as a tree so the raw "data" text or
                    // array text can be attached next to the typed result.
                    JsonElement je = new JsonParser().parse(content);
                    // Non-POST requests, or requests without a body, yield "".
                    String requestString = getRequestString(call);

                    if (je.isJsonObject()) {
                        JsonObject objdata = je.getAsJsonObject();
                        if (resp.getData() instanceof BaseResponse) {
                            try {
                                // Only a top-level "data" member is used, so
                                // {"code":0,"data":{"id":5}} sets responseJson to {"id":5};
                                // without "data" nothing is attached.
                                if (objdata != null && objdata.get("data") != null) {
                                    ((BaseResponse) resp.getData()).setResponseJson(objdata.get("data").toString());
                                    ((BaseResponse) resp.getData()).setRequestJson(requestString);
                                }
                            } catch (Exception e) {
                                Logger.print("ResponseCallback - onResponse setJsonString fail");
                            }
                        } else if (resp.getData() instanceof JsonObject) {
                            // For a JsonObject result the two properties are added to the parsed
                            // object itself, so the caller sees extra "responseJson" and
                            // "requestJson" members.
                            if (objdata != null) {
                                try {
                                    if (objdata.get("data") != null) {
                                        ((JsonObject) (resp.getData())).addProperty("responseJson", objdata.get("data").toString());
                                        ((JsonObject) (resp.getData())).addProperty("requestJson", requestString);
                                    }
                                } catch (Exception e) {
                                    Logger.print("ResponseCallback - onResponse setJsonString fail");
                                }
                            }
                        }
                    } else if (je.isJsonArray()) {
                        JsonArray array = je.getAsJsonArray();
                        // For a top-level array the whole array text becomes responseJson; results
                        // of other types are passed on without annotation.
                        if (resp.getData() instanceof BaseResponse) {
                            try {
                                ((BaseResponse) resp.getData()).setResponseJson(array.toString());
                                ((BaseResponse) resp.getData()).setRequestJson(requestString);
                            } catch (Exception e) {
                                Logger.print("ResponseCallback - onResponse setJsonString fail");
                            }
                        }
                    }

                    // The success call receives both the raw content string and the typed data.
                    DistributorManager.getInstance().onSuccess(this.callback, content, resp.getData());
                }
            } else {
                Exception e;
                // For a non-2xx reply, the error body text becomes the exception message; if
                // reading it fails, the IOException itself is reported, and without an error body
                // the HTTP status message is used.
                if (response.errorBody() != null) {
                    try {
                        e = new Exception(response.errorBody().string());
                    } catch (IOException ioException) {
                        e = ioException;
                    }
                } else {
                    e = new Exception(response.message());
                }

                DistributorManager.getInstance().onError(this.callback, e);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
        if (null != this.callback) {
            // An unknown host or a timeout on an "api" or "event" host gets a fixed user-facing
            // message; other failures are rewrapped with only the throwable's message, losing its
            // type and stack.
            if ((throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) && (call.request().url().host().startsWith("api") || call.request().url().host().startsWith("event"))) {
                DistributorManager.getInstance().onError(this.callback, new Exception("Network anomaly, please restart the game or contact customer service."));
            } else {
                DistributorManager.getInstance().onError(this.callback, new Exception(throwable.getMessage()));
            }
        }
    }

    private boolean isJsonObject(String content){
        // Validation uses org.json; invalid text is logged at error level under the tag "Double"
        // and yields false.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        try {
            new JSONObject(content);
        } catch (JSONException e) {
            Log.e("Double", "Bad Json : " + content);
            return false;
        }
        return true;
    }

    private boolean isJsonArray(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        // An empty array counts as no array, so a "[]" reply falls to the plain-text branch and
        // becomes an error.
        if (content.equals("[]")) {
            return false;
        }

        try {
            new JSONArray(content);
        } catch (JSONException e) {
            Log.e("Double", "Bad Json : " + content);
            return false;
        }
        return true;
    }

    /**
     * 根据 Call 把 RequestBody 返回字符串形式
     */
    private String getRequestString(Call<ResponseBody> call) {
        String result = "";
        try {
            RequestBody requestBody = call.request().body();
            if (TextUtils.equals(call.request().method(), "POST") && null != requestBody) {
                // writeTo copies the request body into an okio Buffer, so the original body object
                // is not consumed.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = Charset.defaultCharset();
                MediaType contentType = requestBody.contentType();
                if (null != contentType) {
                    // The charset comes from the body's content type, falling back to the platform
                    // default when the type names none.
                    charset = contentType.charset(Charset.defaultCharset());
                }
                if (null != charset) {
                    result = buffer.readString(charset);
                }
            }
        } catch (Exception e) {
            // 读取失败时返回空字符串
        }

        return result;
    }

}
