/*
 * Computes an MD5 request signature. It collects parameters from the URL query for GET, or from
 * the body parsed as a map for POST, and adds three header values. It joins them in key order as
 * URL-encoded key=value pairs, appends a key, and hashes the result. The key is the authorization
 * header without "gt ", or a fixed label chosen by whether the URL contains sandbox.
 */
package com.lorneno.sdk.http.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lorneno.sdk.common.utils.GsonUtils;
import com.lorneno.sdk.common.utils.Md5Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * desc  : Retrofit参数签名校验
 */
public class SignatureFactory {

    public final static String GAME_KEY = "";

    public static String generateSign(Request request) {

        String sign = "";
        // The substring test covers the whole URL, so sandbox anywhere, even in the query, selects
        // the debug key and logging.
        boolean debug = request.url().toString().contains("sandbox");
        String authStr;
        if (debug) {
            authStr = "SANDBOX_SIGN_KEY";
        } else {
            authStr = "RELEASE_SIGN_KEY";
        }

        try {
            // The request must be a GET, or a POST with a body; otherwise this map is null and the
            // puts below fail.
            TreeMap<String, String> parameterMap = generateParameterMaps(request);
            // The h_ prefix keeps header entries apart from request parameters. All three headers
            // must be present, since each value goes through URLEncoder.encode below.
            parameterMap.put("h_device_id", request.headers().get("deviceId"));
            parameterMap.put("h_timestamp", request.headers().get("timestamp"));
            parameterMap.put("h_api_version", request.headers().get("apiVersion"));

            StringBuilder paramSignStr = new StringBuilder();
            // TreeMap iterates in ascending key order, so parameter order doesn't matter: {b=2,
            // a=x y} yields a=x+y&b=2& before trimming.
            for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
                paramSignStr
                        .append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"))
                        .append("&");
            }

            // Drops the final &. The three h_ entries guarantee the builder is never empty here.
            sign = paramSignStr.substring(0, paramSignStr.length() - 1);
            String token = request.headers().get("authorization");
            // replaceAll treats "gt " as a regex and removes every occurrence, not only a leading
            // one.
            String gameKey = (!TextUtils.isEmpty(token) ? token.replaceAll("gt ", "") : authStr);
            sign += gameKey;

            if (debug) {
                Log.e("Ok", "Encode : " + Md5Utils.md5(sign));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If reading the parameters throws, sign is still empty and the hash of the empty string
        // is returned.
        return Md5Utils.md5(sign);
    }

    private static TreeMap<String, String> generateParameterMaps(Request request) throws IOException {

        TreeMap<String, String> tree = null;

        String method = request.method();
        if (method.equals("GET")) {
            tree = generateGetParameterMaps(request.url().toString());
        } else if (method.equals("POST")) {
            if (request.body() == null) return null;
            tree = generatePostParameterMaps(request.body());
        }

        return tree;
    }

    private static TreeMap<String, String> generateGetParameterMaps(String url) throws UnsupportedEncodingException {
        TreeMap<String, String> parameterMap = new TreeMap<>();

        // split[1] is only the text between the first and second ? characters.
        String[] split = url.split("\\?");
        if (split.length > 1) {
            String query = split[1];
            for (String param : query.split("&")) {
                // Extra = signs cut the value short: a=b=c maps a to b. A repeated key keeps its
                // last value.
                String[] pair = param.split("=");
                String key = URLDecoder.decode(pair[0], "UTF-8");

                String value = "";
                if (pair.length > 1) {
                    value = URLDecoder.decode(pair[1] + "", "UTF-8");
                }
                parameterMap.put(key, value);
            }
        }

        return parameterMap;
    }

    public static TreeMap<String, String> generatePostParameterMaps(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();

        body.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            // Uses the content type's charset when it declares one, else UTF-8.
            charset = contentType.charset(Charset.forName("UTF-8"));
        }

        String bodyString = buffer.readString(charset);
        if (TextUtils.isEmpty(bodyString)) {
            return new TreeMap<>();
        } else {
            // Non-empty bodies are parsed by GsonUtils.string2Map, and the entries are copied into
            // a TreeMap so they sort by key like the GET parameters.
            Map map = GsonUtils.string2Map(bodyString);
            return new TreeMap<>(map);
        }
    }
}
