/*
 * Static helpers that read device and app facts: version name and code, app label, locale string,
 * Android ID, local IPv4 address and CPU ABI. Most helpers catch exceptions and return a default
 * ("" or "0") instead of throwing. The Android ID is cached in a static field after the first
 * non-empty lookup.
 */
package com.lorneno.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorneno.sdk.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备相关工具类
 */
public class DeviceUtils {

    /**
     * Cache for getAndroidId, shared across all callers for the process lifetime.
     */
    private static String androidId;

    public static String getVersionName(Context context) {
        // Stays "" if the package lookup throws; if it succeeds, the manifest's versionName is
        // returned, which may itself be null.
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    private static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is a resource id; reading it through getString throws when the label is not
            // a resource, and that case falls into the "" return.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            return "";
        }
    }

    private static String getVersionCode(Context context) {
        String versionCode = "0";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Concatenating with "" turns the int code into a String; "0" is kept when the lookup
            // fails.
            versionCode = packageInfo.versionCode + "";
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getLanguage() {
        String language = "en_US";
        try {
            // Special case: language "in" with country "ID" gives "id_ID".
            if (TextUtils.equals(Locale.getDefault().getLanguage(), "in") && TextUtils.equals(Locale.getDefault().getCountry(), "ID")) {
                language = "id_ID";
            } else {
                // Every other locale gives language_country, e.g. "fr" and "FR" give "fr_FR",
                // while an empty country gives "fr_".
                language = Locale.getDefault().getLanguage() + "_" +
                        Locale.getDefault().getCountry();
            }
        } catch (Exception e) {
        }
        return language;
    }

    /**
     * 获取设备唯一ID
     * @param context 上下文
     */
    public static String getAndroidId(Context context) {
        // Queries again only while the cached value is null or empty, so a failed or blank first
        // read is retried on the next call.
        if (androidId == null || androidId.isEmpty()) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.print("androidId: " + androidId);
        }
        return androidId;
    }

    /**
     * Returns the host address of the first non-loopback IPv4 address, in the order interfaces are
     * enumerated. It returns "" when there is none or when enumeration throws.
     */
    private static String getIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> enumNetworkInterface = NetworkInterface.getNetworkInterfaces();
            while (enumNetworkInterface.hasMoreElements()) {
                NetworkInterface networkInterface = enumNetworkInterface.nextElement();
                Enumeration<InetAddress> enumInetAddress = networkInterface.getInetAddresses();

                while (enumInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumInetAddress.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }

        return ip;
    }

    /**
     * Guesses the ABI the app runs under, first from its native library directory path and then
     * from the device's reported ABI; the Activity is used only to reach the ApplicationInfo.
     */
    public static String getCPUABI(Activity context) {
        ApplicationInfo ai = context.getApplicationContext().getApplicationInfo();
        String nativeLibraryDir = ai.nativeLibraryDir;
        // "/arm64" must be tested before "/arm", and "/x86_64" before "/x86", which also match
        // the 64-bit paths.
        if (nativeLibraryDir.contains("/arm64")) {
            return "arm64-v8a";
        }
        if (nativeLibraryDir.contains("/arm")) {
            return "armeabi-v7a";
        }
        if (nativeLibraryDir.contains("/x86_64")) {
            return "x86_64";
        }
        if (nativeLibraryDir.contains("/x86")) {
            return "x86";
        }
        // Reached only when the path names none of the four folders; SUPPORTED_ABIS[0] is the
        // preferred ABI on API 21 and later, and CPU_ABI is used before that.
        String abi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.SUPPORTED_ABIS[0];
        } else {
            abi = Build.CPU_ABI;
        }
        // In this branch the path never holds "/arm64", so a device reporting arm64-v8a yields
        // "armeabi-v7a" here.
        if (abi.equalsIgnoreCase("arm64-v8a")) {
            if (!nativeLibraryDir.contains("/arm64")) {
                return "armeabi-v7a";
            }
        } else if (abi.equalsIgnoreCase("x86_64")) {
            // The path tests repeat the ones above, so for an x86_64 device this branch ends at
            // the !"/arm" test and returns the reported ABI.
            if (nativeLibraryDir.contains("/x86_64")) {
                return abi;
            }
            if (nativeLibraryDir.contains("/x86")) {
                return "x86";
            }
            if (!nativeLibraryDir.contains("/arm")) {
                return abi;
            }
            return "armeabi-v7a";
        }
        // Any other reported ABI, such as armeabi-v7a, is returned as given.
        return abi;
    }
}
