/*
 * Collects device, hardware and app facts into a static SparseArray keyed by small ints, which get
 * returns as strings. init and reInit both run the same synchronized read, which overwrites every
 * key it manages to read and leaves earlier values in place for keys it skips, so a later reInit
 * can add the phone-state values once that permission is granted. The remaining public helpers
 * read their values fresh on every call.
 */
package com.dalrevex.base.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.lorneno.sdk.common.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Device and app values read once at init, and again by reInit once the phone permission has been
 * answered. Keys: 1 app version, 2 language, 3 android id, 4 advertising id, 5 SDK device id, 6 ip,
 * 7 oaid, 8 imei, 9 serial, 11 screen resolution, 14 network operator, 15 cpu model, 16 cpu cores,
 * 17 cpu max frequency (kHz), 20 boot time (s), 21 emulator (1/0), 22 emulator name, 23 emulator
 * signs found, 24 device name, 25 OS version, 26 OS type, 27 RAM bytes, 28 disk bytes, 29
 * supported ABIs, 30 imsi. The advertising id and oaid need services this build does not carry,
 * so they stay empty.
 */
public class Device {

    private static final SparseArray<String> values = new SparseArray<>();

    public static void init(Application application) {
        read(application);
    }

    public static void reInit(Activity activity) {
        read(activity.getApplicationContext());
    }

    /**
     * Never null: an unknown or unreadable value is "".
     */
    public static String get(int key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /**
     * Returns the manifest versionCode of this package, or 0 if the package manager cannot find
     * it.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * "WIFI", "MOBILE" and so on, or "NONE" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network or a network that is not connected all
        // give NONE.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    public static String getLanguage() {
        return DeviceUtils.getLanguage();
    }

    private static synchronized void read(Context context) {
        values.put(1, DeviceUtils.getVersionName(context));
        values.put(2, getLanguage());
        values.put(3, DeviceUtils.getAndroidId(context));
        values.put(5, getDeviceId(context));
        values.put(6, getIp());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        values.put(11, dm.widthPixels + "x" + dm.heightPixels);
        // Without a TelephonyManager, keys 14, 8, 30 and 9 are not written and keep any earlier
        // values.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            values.put(14, tm.getNetworkOperatorName());
            // IMEI, IMSI and serial need READ_PHONE_STATE, and newer systems refuse them anyway.
            try {
                values.put(8, tm.getDeviceId());
                values.put(30, tm.getSubscriberId());
                values.put(9, Build.getSerial());
            } catch (Exception e) {
                values.put(9, Build.SERIAL);
            }
        }
        values.put(15, Build.HARDWARE);
        values.put(16, String.valueOf(Runtime.getRuntime().availableProcessors()));
        // readLine returns null for an empty file, which get turns into an empty string; any read
        // failure stores an empty string directly.
        values.put(17, readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
        // Wall-clock time minus time since boot gives the boot moment in epoch seconds: with
        // 5,000,000 ms now and 1,000,000 ms since boot this stores 4000.
        values.put(20, String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000));
        // Counts how many of four build fields match the emulator pattern, so key 23 ranges from 0
        // to 4; a model of sdk_gphone_x86 alone gives 1, key 21 becomes 1 and key 22 gets
        // Build.HARDWARE.
        int vmSigns = 0;
        for (String sign : new String[]{Build.FINGERPRINT, Build.MODEL, Build.HARDWARE, Build.PRODUCT}) {
            if (sign != null && sign.toLowerCase().matches(".*(generic|emulator|goldfish|ranchu|vbox|sdk_gphone).*")) {
                vmSigns++;
            }
        }
        values.put(21, vmSigns > 0 ? "1" : "0");
        values.put(22, vmSigns > 0 ? Build.HARDWARE : "");
        values.put(23, String.valueOf(vmSigns));
        values.put(24, Build.MODEL);
        values.put(25, Build.VERSION.RELEASE);
        values.put(26, "android");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the ActivityManager is missing, key 27 keeps its earlier value or stays empty.
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
            values.put(27, String.valueOf(memoryInfo.totalMem));
        }
        // Total size of the data partition in bytes, not the free space.
        values.put(28, String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes()));
        values.put(29, TextUtils.join(",", Build.SUPPORTED_ABIS));
    }

    /**
     * A random id made on first use and kept, so it stays the same across starts.
     */
    private static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("unionDevice", Context.MODE_PRIVATE);
        String deviceId = sp.getString("deviceId", "");
        // Clearing the app's data removes the stored id, so the next call makes and keeps a new
        // one.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    private static String getIp() {
        try {
            // Takes the first non-loopback IPv4 address in interface order; an IPv6-only device or
            // any error yields an empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no address
        }
        return "";
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (Exception e) {
            return "";
        }
    }
}
