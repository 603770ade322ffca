/*
 * The body is serialized with GsonUtils when the request is built, and JsonRequest sends it. On
 * Volley's network thread, parseNetworkResponse turns the reply bytes into a JSONObject for the
 * listener, or into a ParseError for the error listener.
 */
package com.lorneno.sdk.http.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.lorneno.sdk.common.utils.GsonUtils;
import com.lorneno.sdk.http.request.DoubleReqBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 以 Json 发送 DoubleReqBody，返回内容解析为 JSONObject
 */
public class VolleyJsonRequest extends JsonRequest<JSONObject> {

    public VolleyJsonRequest(Context context, String url, int method, DoubleReqBody body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The body becomes JSON text once, here, so changes made to it after construction are not
        // sent.
        super(method, url, GsonUtils.toJson(body), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to PROTOCOL_CHARSET,
            // which is UTF-8, when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A charset name the platform doesn't know, or a body that is not a JSON object such
            // as a bare array, becomes a ParseError.
            return Response.error(new ParseError(e));
        }
    }
}
