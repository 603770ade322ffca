/*
 * Reads the application's manifest meta-data through a lazily created singleton, fetching the
 * Bundle once and caching it. Every typed accessor goes through getValue, which turns any stored
 * value into a string and returns "" when a key is absent. getGameKey picks one half of a
 * dash-separated key by environment, getPlatform prefers a custom platform ID over the standard
 * one, and getEnv maps a text setting to UnionEnv. setValue writes into the cached in-memory
 * Bundle, so only later reads in this process see the change.
 */
package com.dalrevex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrevex.open.UnionEnv;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MetaData {

    private Context context;
    private Bundle metaData;

    /**
     * Source-only holder for the meta-data names read from the manifest. Each constant's value is
     * the literal android:name to look up, and it does not always match the constant's own name.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MetaDataKey {

        String UNION_TARGET = "UNION_TARGET";     //游戏Target
        //打包
        String UNION_AID = "UNION_AID";
        String UNION_OID = "UNION_OID";
        String UNION_CID = "UNION_CID";


        String UNION_GAME_ID  = "UNION_GAME_ID";          //游戏ID
        String UNION_GAME_KEY = "UNION_GAME_KEY";         //游戏key
        String UNION_APP_ID   = "UNION_APP_ID";           //通行证游戏ID
        String UNION_PLATFORM = "UNION_PLATFORM";         //平台ID
        String UNION_CUSTOM_PLATFORM = "UNION_CUSTOM_PLATFORM";//自定义平台ID

        //特殊
        String UNION_ENV      = "UNION_ENV";              //环境


        //配置
        String WX_LOGIN_ENABLE      = "WX_LOGIN_ENABLE";      //微信登录

        //GISM
        String GISM_APP_CHANNEL = "GISM_APP_CHANNEL";     //GISM渠道ID
        String GISM_APP_ID = "GISM_APP_ID";      //GISM APP ID
        String GISM_APP_NAME = "GISM_APP_NAME";      //GISM APP 名称

        //阿里云一键登录
        String ALICLOUD_AUTH_SECRET = "ALICLOUD_AUTH_SECRET";    //阿里云一键登录密钥
        String M4399_GAME_KEY       = "M4399_GAME_KEY";

        //高效
        String HB_LOGS_ENABLE       = "HB_LOGS_ENABLE";       //高效日志是否开启

        //支付
        String ALIPAY_PAY_CODE_TYPE = "ALIPAY_PAY_CODE_TYPE";
        String ALIPAY_PAY_TYPE      = "ALIPAY_PAY_TYPE";
        String WX_PAY_CODE_TYPE     = "WX_PAY_CODE_TYPE";
        String WX_PAY_TYPE          = "WX_PAY_TYPE";          //微信支付方式

        //Trackiong
        String TRACKING_APP_KEY = "TRACKING_APP_KEY";      //Tracking APP KEY


        //渠道
        String QHOPENSDK_APPKEY = "QHOPENSDK_APPKEY";
        String QHOPENSDK_PRIVATEKEY = "QHOPENSDK_PRIVATEKEY";
        String MEIZU_APP_ID = "MEIZU_APP_ID";
        String MEIZU_APP_KEY = "MEIZU_APP_KEY";
        String VIVO_APP_ID = "vivoUnionAppId";
        String KS_APP_ID = "KS_APP_ID";
        String KS_APP_NAME = "KS_APP_NAME";
        String KS_APP_CHANNEL = "KS_APP_CHANNEL";
        String TT_APP_ID = "TT_APP_ID";
        String TT_CHANNEL = "TT_CHANNEL";
        String OPPO_APP_SECRET = "OPPO_APP_SECRET";
        String UC_GAME_ID = "UC_GAME_ID";
        String WX_APP_ID = "WX_APP_ID";
        String TTAD_APP_ID = "TTAD_APP_ID";
        String TTAD_APP_NAME = "TTAD_APP_NAME";

        //广点通
        String GDT_SECRET_KEY = "GDT_SECRET_KEY";
        String GDT_CHANNEL_ID = "GDT_CHANNEL_ID";
        String GDT_SET_ID = "GDT_SET_ID";
        String BAIDU_SECRET_KEY = "BAIDU_SECRET_KEY";
        String BAIDU_ACTION_SET_ID = "BAIDU_ACTION_SET_ID";

        String BUGLY_APP_ID = "BUGLY_APP_ID";

        String SHARK_APP_ID = "SHARK_APP_ID";
        String SHARK_APP_KEY = "SHARK_APP_KEY";

        String TOPON_APP_ID = "TOPON_APP_ID";
        String TOPON_APP_KEY = "TOPON_APP_KEY";

        //B站
        String BILIBILI_SERVER_ID = "BILIBILI_SERVER_ID";
        String BILIBILI_MERCHANT_ID = "BILIBILI_MERCHANT_ID";
        String BILIBILI_APP_ID = "BILIBILI_APP_ID";
        String BILIBILI_APP_KEY = "BILIBILI_APP_KEY";

        //TapTap
        String TAPTAP_SERVER_URL = "TAPTAP_SERVER_URL";
        String TAPTAP_CLIENT_ID = "TAPTAP_CLIENT_ID";
        String TAPTAP_CLIENT_TOKEN = "TAPTAP_CLIENT_TOKEN";

        String REVIEW_SERVER = "REVIEW_SERVER";
        String XINGYOU_APP_KEY = "XINGYOU_APP_KEY";
        String SHANYAN_APP_ID = "SHANYAN_APP_ID";
    }


    private MetaData(Context context) {
        this.context = context;
    }

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static MetaData INSTANCE;

    /**
     * Only the context passed on the first call is kept. Later calls return that same instance and
     * ignore their argument.
     */
    public static MetaData getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MetaData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MetaData(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Loads the meta-data on first use and caches it. If the package lookup fails, or the
     * application declares no meta-data, this returns null and the lookup is repeated on the next
     * call.
     */
    public Bundle getBundle() {

        if (metaData == null) {
            //apk中的ApplicationInfo信息，就是清单文件AndroidManifest.xml中的application标签的子标签
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = applicationInfo.metaData;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return metaData;
    }

    /**
     * The manifest parser stores typed values, so a numeric or boolean entry comes back as its
     * toString form. For example, an integer 123 becomes "123" and a boolean true becomes "true".
     */
    public String getValue(String key) {
        String value = "";
        Object object = getBundle().get(key);
        if (object != null) {
            value = object.toString();
        }
        return value;
    }

    public void setValue(String key, String values) {
        if (getBundle() != null) {
            getBundle().putString(key, values);
        }
    }

    /**
     * A key containing a dash holds two keys. For example, "abc-def" gives "abc" for SANDBOX or
     * FEATURE and "def" for RELEASE or PREPARE. A key with no dash is returned whole for any env.
     */
    public String getGameKey(UnionEnv env) {
        String gameKey = getValue(MetaDataKey.UNION_GAME_KEY);
        if (gameKey.contains("-")){
            // With more than one dash, only the first two pieces are used: "a-b-c" gives "a" or
            // "b".
            String[] keys = gameKey.split("-");
            if (env == UnionEnv.SANDBOX || env == UnionEnv.FEATURE) {
                return keys[0];

            } else if (env == UnionEnv.RELEASE || env == UnionEnv.PREPARE) {
                return keys[1];

            }
        } else {
            return gameKey;
        }
        // Reached only when the key has a dash but env matches none of the four branches, such as
        // a null env.
        return "";
    }

    /**
     * A non-empty UNION_CUSTOM_PLATFORM wins. Otherwise UNION_PLATFORM is used, and the result can
     * be "" if both are missing.
     */
    public String getPlatform() {
        String platform = getValue(MetaDataKey.UNION_CUSTOM_PLATFORM);
        if (TextUtils.isEmpty(platform)) {
            platform = getValue(MetaDataKey.UNION_PLATFORM);
        }
        return platform;
    }

    /**
     * Matching ignores case, so "Release" or "RELEASE" both give RELEASE. A missing, empty or
     * unrecognised value gives null.
     */
    public UnionEnv getEnv(){
        String env = getValue(MetaDataKey.UNION_ENV);
        if (!TextUtils.isEmpty(env)){
            switch (env.toLowerCase()){
                case "sandbox":
                    return UnionEnv.SANDBOX;

                case "feature":
                    return UnionEnv.FEATURE;

                case "prepare":
                    return UnionEnv.PREPARE;

                case "release":
                    return UnionEnv.RELEASE;

            }
        }
        return null;
    }

}
