/*
 * Sends GET and POST calls through a lazily built Volley RequestQueue to a mutable base url and
 * parses each JSON reply with Gson into Resp<T>. The outcome goes to a Distributor through
 * DistributorManager as success, failure or error. makeUrl turns GET bodies into query strings,
 * while POST bodies go to VolleyJsonRequest as they are. The error listener can move the base url
 * to the second entry of VolleyUtils.apiUrlArray and send the call once more, and the success
 * listener can reset VolleyUtils state, so url and tempIndex are shared by every call on one
 * instance.
 */
package com.lorneno.sdk.http.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneno.sdk.Logger;
import com.lorneno.sdk.common.interfaces.Distributor;
import com.lorneno.sdk.common.interfaces.DistributorManager;
import com.lorneno.sdk.common.utils.GsonUtils;
import com.lorneno.sdk.http.DoubleHttpApi;
import com.lorneno.sdk.http.bean.Resp;
import com.lorneno.sdk.http.request.DoubleReqBody;
import com.lorneno.sdk.http.service.ApiService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import org.json.JSONObject;

public class VolleyHttpApi {

    private final Gson gson;

    /**
     * One exception object is reused for every empty, null or unparseable reply, so its stack
     * trace points at class loading rather than at the failing call.
     */
    private static final NullPointerException bodyIsNull = new NullPointerException("Body is NULL");

    /**
     * Prefixed to each path; the error listener may replace its host with a fallback domain, and
     * later calls on this instance keep that host.
     */
    private String url = "";

    private RequestQueue requestQueue;

    public VolleyHttpApi(String baseUrl) {
        url = baseUrl;
        gson = new Gson();
    }

    /**
     * Optional, since addToRequestQueue builds the queue on first use anyway; only the first
     * Context given is kept.
     */
    void init(Context context) {
        requestQueue = getRequestQueue(context);
    }

    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    private <T> void addToRequestQueue(Context context, Request<T> request) {
        getRequestQueue(context).add(request);
    }

    public <T> void initEve(final Context context, DoubleReqBody body, final Distributor<T> callback, final TypeToken<T> typeToken) {
        this.obtainPostRequest(context, "/config/{clientId}/szdc", body, callback, typeToken);
    }

    public <T> void obtainPostRequest(Context context, String path, DoubleReqBody body, final Distributor<T> callback, final TypeToken<T> typeToken) {
        obtainRequest(context, path, Request.Method.POST, body, callback, typeToken);
    }

    /**
     * Initiate a `GET` request for the API endpoint
     *
     * @param body DoubleReqBody
     */
    public <T> void obtainGetRequest(Context context, String path, DoubleReqBody body, final Distributor<T> callback, final TypeToken<T> typeToken) {
        obtainRequest(context, path, Request.Method.GET, body, callback, typeToken);
    }

    /**
     * 0 means no retry is pending; 1 means a call was sent again against apiUrlArray.get(1), so
     * the next DNS or timeout failure restores entry 0 instead of retrying.
     */
    private int tempIndex = 0;

    /**
     * The body is logged as JSON at info level next to the final URL; stUrl is fixed here, and a
     * retry builds a new one from the updated url.
     */
    public <T> void obtainRequest(final Context context, final String path, final int method, DoubleReqBody body, final Distributor<T> callback, final TypeToken<T> typeToken) {
        final String stUrl = makeUrl(url + path, method, body);
        Log.i("OkHttp", "Request " + (method == Request.Method.GET ? "GET" : "POST") + " URL : " + stUrl);
        Log.i("OkHttp", "Request Body [" + stUrl + "] : " + GsonUtils.toJson(body));
        addToRequestQueue(context, new VolleyJsonRequest(context, stUrl, method, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (url.startsWith("https://api") || url.startsWith("https://event")) {
                        String domain = url.substring(url.indexOf(".") + 1);
                        if (VolleyUtils.apiUrlArray != null) {
                            int index = VolleyUtils.apiUrlArray.indexOf(domain);
                            if (index >= 0 && index != VolleyUtils.apiUrlIndex) {
                                VolleyUtils.apiUrlIndex = 1;
                                VolleyUtils.apiMaps.remove(ApiService.class);
                                VolleyUtils.tempMap.clear();
                                DoubleHttpApi.changeApiDomain(context);
                            }
                        }
                    }

                    String responseString = response.toString();

                    Log.i("OkHttp", "Response OK [" + stUrl + "] : " + responseString);
                    if (TextUtils.isEmpty(responseString)) {
                        DistributorManager.getInstance().onError(callback, bodyIsNull);
                        return;
                    }
                    // The target type comes from typeToken, so it must describe the whole Resp
                    // wrapper; a mismatch throws ClassCastException here, which the catch turns
                    // into onError.
                    Resp<T> resp = gson.fromJson(responseString, typeToken.getType());
                    if (null == resp) {
                        DistributorManager.getInstance().onError(callback, bodyIsNull);
                        return;
                    }
                    // A reply with isSuccess false goes to onFailure with its code and message;
                    // only a successful one reaches onSuccess.
                    if (!resp.isSuccess()) {
                        DistributorManager.getInstance().onFailure(callback, resp.getErrCode(), resp.getMessage());
                        return;
                    }
                    DistributorManager.getInstance().onSuccess(callback, resp.getMessage(), resp.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    DistributorManager.getInstance().onError(callback, bodyIsNull);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "unexpected error";

                // Classes are matched exactly, so branch order does not matter and an unnamed
                // subclass keeps the default message; ClientError gets its own branch even though
                // Volley derives it from ServerError.
                Class clazz = error.getClass();
                String responseString = "";
                if (clazz.equals(AuthFailureError.class)) {
                    message = "Authentication failure when performing a Request.";
                } else if (clazz.equals(NetworkError.class)) {
                    message = "Network error";
                } else if (clazz.equals(NoConnectionError.class) || clazz.equals(TimeoutError.class)) {
                    if (clazz.equals(TimeoutError.class)) {
                        message = "Connection or the socket timed out.";
                    } else {
                        message = "No connection could be established.";
                    }

                    // The fallback applies only to DNS failures or socket timeouts on api or event
                    // hosts, while apiUrlIndex is 0 and the list has at least two entries.
                    if (error.getCause() instanceof UnknownHostException ||
                            error.getCause() instanceof SocketTimeoutException) {
                        if (VolleyUtils.apiUrlArray != null && VolleyUtils.apiUrlArray.size() > 0 && VolleyUtils.apiUrlIndex == 0) {
                            if ((VolleyUtils.apiUrlIndex + 1) < VolleyUtils.apiUrlArray.size()) {
                                if (url.startsWith("https://api") || url.startsWith("https://event")) {
                                    String[] array = url.split("\\.");
                                    if (array.length > 0) {
                                        // On the first failure, tempIndex becomes 1, url moves to
                                        // entry 1 and the call is sent again without reporting. If
                                        // that call fails the same way, tempIndex and url go back
                                        // to entry 0 and the error is reported below.
                                        if (tempIndex == 0) {
                                            tempIndex = VolleyUtils.apiUrlIndex + 1;
                                            url = String.format("%s." + VolleyUtils.apiUrlArray.get(tempIndex), array[0]);
                                            obtainRequest(context, path, method, body, callback, typeToken);
                                            return;
                                        } else {
                                            tempIndex = 0;
                                            url = String.format("%s." + VolleyUtils.apiUrlArray.get(tempIndex), array[0]);
                                        }
                                    }
                                }
                            }
                        }

                        message = "Network anomaly, please restart the game or contact customer service.";
                    }
                } else if (clazz.equals(ParseError.class)) {
                    message = "Server's response could not be parsed.";
                } else if (clazz.equals(ClientError.class)) {
                    message = "Server responded with an error response indicating that the client has erred.";
                } else if (clazz.equals(ServerError.class)) {
                    message = "Server responded with an error response.";
                    ServerError errorHelper = (ServerError) error;
                    if (errorHelper.networkResponse != null && errorHelper.networkResponse.data != null) {
                        try {
                            // Decoded with the platform default charset and only logged; the
                            // callback still receives message.
                            responseString = new String(errorHelper.networkResponse.data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (TextUtils.isEmpty(responseString)) {
                    Log.i("OkHttp", "Response Error [" + stUrl + "] : " + message);
                } else {
                    Log.i("OkHttp", "Response Error [" + stUrl + "] : " + responseString);
                }
                Logger.print("VolleyHttpApi - onErrorResponse", message);
                DistributorManager.getInstance().onError(callback, new Exception(message));
            }
        }));
    }

    /**
     * POST keeps the url. For GET, GsonUtils turns the body into a String map, values are UTF-8
     * URL-encoded but keys are not, and pairs are joined with &. For example, a=x y and b=1 give
     * url?a=x+y&b=1 in map order, and an empty or null map leaves the url bare.
     */
    private String makeUrl(String url, int method, DoubleReqBody body) {
        if (method == Request.Method.POST) {
            return url;
        }
        Map<String, String> params = GsonUtils.string2Map(GsonUtils.toJson(body));
        if (params == null || params.size() == 0) {
            return url;
        }
        final StringBuilder result = new StringBuilder();
        result.append(url);
        result.append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                result.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Drops the trailing & left by the loop.
        url = result.substring(0, result.length() - 1);
        return url;
    }
}
