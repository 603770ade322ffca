/*
 * Gson adapter for an ext-data value that may arrive either as a JSON string or as a JSON object.
 * A string stays a Java String, an object becomes a LoginDataBean.ExtDataBean, and null stays
 * null, in both directions.
 */
package com.lorneno.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 处理Gson解析异常的问题
 */
public class LoginExtDataTypeAdapter extends TypeAdapter<Object> {
    /**
     * A plain Gson is used so that the nested object is handled by default reflection rather than
     * by this adapter again.
     */
    private final Gson gson = new Gson();
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else if (value instanceof String) {
            out.value((String) value);
        } else {
            gson.toJson(value, LoginDataBean.ExtDataBean.class, out);
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {

        // Peeking does not consume the token, so the delegated parse below still sees the whole
        // object.
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.STRING) {
            return in.nextString();
        }
        // Any token other than null or string, such as an object, is handed to Gson as
        // ExtDataBean.
        return gson.fromJson(in, LoginDataBean.ExtDataBean.class);
    }
}
