/*
 * Hashes text to an MD5 hex string.
 */
package com.lorneno.sdk.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class Md5Utils {

    /**
     * 返回小写十六进制的 MD5 值
     */
    public static String md5(String text) {
        try {
            // Encoding as UTF-8 fixes the bytes hashed, so the same text gives the same digest
            // whatever the device's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so -1 prints as ff, and %02x pads 10
                // to 0a; 16 digest bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
