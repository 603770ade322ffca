/*
 * Checks at run time whether a class with a given fully qualified name can be loaded, so callers
 * can test whether an optional module is present. The constants in Name are the class names that
 * callers can pass to isDependency.
 */
package com.dalrevex.base.reflection;

import com.dalrevex.sdk.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Clazz {

    /**
     * Kept only in source, so this annotation is not stored in class files, while its String
     * constants are compile-time constants that callers inline.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Name {

        //插件
        String PLUGIN_OAID = "com.dalrevex.plugin.oaid.UnionOAID";
        String PLUGIN_GDT = "com.dalrevex.plugin.gdt.UnionGDT";
        String PLUGIN_BYTEDANCE = "com.dalrevex.plugin.bytedance.UnionByteDance";
        //百度分析
        String PLUGIN_BAIDU = "com.dalrevex.plugin.baidu.UnionBaidu";
        String PLUGIN_KUAI_SHOU = "com.dalrevex.plugin.kuaishou.UnionKuaiShou";
        String PLUGIN_GISM = "com.dalrevex.plugin.gism.UnionGism";
        String PLUGIN_TRACKING = "com.dalrevex.plugin.tracking.UnionTracking";

        //打包相关
        String AAR_HUMESDK = "com.bytedance.hume.readapk.HumeSDK";
        String JAR_CHANNEL_READER = "com.tencent.vasdolly.helper.ChannelReaderUtil";

        String SDK_TAPTAP = "com.dalrevex.sdk.taptap.TapTapSDKApi";
        String SDK_IPAYNOW = "com.dalrevex.sdk.ipaynow.UnionIPayNow";
        String SDK_H5 = "com.dalrevex.sdk.h5.H5SDKApi";
        String SDK_MMY = "com.dalrevex.sdk.mmy.MMYSDKApi";

        String LIB_TOPON = "com.dalrevex.lib.topon.TopOnAPI";
        String LIB_BUGLY = "com.tencent.bugly.crashreport.CrashReport";
        String LIB_JPUSH = "com.dalrevex.lib.jpush.JPushAPI";
        String LIB_TPNS = "com.dalrevex.lib.tpns.TPNSAPI";
        String LIB_ALICLOUDPUSH = "com.dalrevex.lib.alicloudpush.AliCloudPushAPI";

        String MDID_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
        String MDID_SDK_1_0_13 = "com.bun.miitmdid.core.JLibrary";
        String LIB_TTAD = "com.dalrevex.lib.TTAdSdk.TTAdSdkAPI";

    }

    /**
     * Cached from the context class loader of the first thread that calls isDependency, and then
     * reused for every later check on any thread.
     */
    private static ClassLoader classLoader;

    /**
     * Returns true if the class can be loaded, trying the cached loader first and then
     * Class.forName. Each failure is logged and never thrown.
     */
    public static boolean isDependency(String className) {
        try {
            // If the thread has no context loader, this stays null and loadClass throws
            // NullPointerException. That is caught below, so the check falls back to Class.forName
            // and the lookup is retried on the next call.
            if (classLoader == null){
                classLoader = Thread.currentThread().getContextClassLoader();
            }
            classLoader.loadClass(className);
            return true;
        } catch (Exception e) {
            Logger.print("Clazz", "isDependency Exception", e);
            // The fallback uses the loader that defined Clazz, which may find classes the context
            // loader cannot. Unlike loadClass, it also initializes the class.
            try {
                Class.forName(className);
                return true;
            } catch (Exception ee) {
                Logger.print("Clazz", "forName Exception", ee);
                return false;
            }
        }
    }
}
