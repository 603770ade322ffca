package com.lorneno.sdk;

import android.util.Log;

/**
 * Wraps android Log under the tag "DoubleSDK". Debug mode logs at error level with a "Debug - "
 * prefix, and release mode logs at verbose level with "Release - ".
 */
public class Logger {

    private static boolean isDebug = true;

    public static void setDebugModel(boolean debugModel) {
        isDebug = debugModel;
    }

    /**
     * Joins the arguments with " - " through positional specifiers. For example, ("a","b","c")
     * builds "%1$s - %2$s - %3$s" and logs "a - b - c". A null or empty array logs nothing.
     */
    public static void print(String... strings) {
        if (strings == null || strings.length == 0) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if (i == 0) {
                stringBuilder.append("%1$s");
            } else {
                stringBuilder.append(" - ").append("%").append(i + 1).append("$s");
            }
        }
        String format = stringBuilder.toString();
        // A formatting failure is logged as a warning instead of being thrown to the caller.
        try {
            String print = String.format(format, (Object[]) strings);
            if (isDebug) {
                Log.e("DoubleSDK", "Debug - " + print);
            } else {
                Log.v("DoubleSDK", "Release - " + print);
            }

        } catch (Exception e) {
            Log.w("Logger", "print error: " + e);
        }
    }

    /**
     * Joins non-String arguments the same way. For example, (12, true) logs "12 - true".
     */
    public static void print(Object... strings) {
        if (strings == null || strings.length == 0) {
            return;
        }
        String formatString = "";
        for (int i = 0; i < strings.length; i++) {
            if (i == 0) {
                formatString = "%" + (i + 1) + "s";
            } else {
                formatString = formatString + " - " + "%" + (i + 1) + "s";
            }
        }
        try {
            if (isDebug) {
                Log.e("DoubleSDK", "Debug - " + String.format(formatString, strings));
            } else {
                Log.v("DoubleSDK", "Release - " + String.format(formatString, strings));
            }

        } catch (Exception e) {
            Log.w("Logger", "print error: " + e);
        }
    }
}
