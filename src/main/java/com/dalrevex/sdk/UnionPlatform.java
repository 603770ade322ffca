package com.dalrevex.sdk;

/**
 * @Desc: 运营平台标识
 */
public interface UnionPlatform {

    /**
     * 【360】渠道标识
     */
    String PLATFORM_360 = "qihoo";
    /**
     * 【YYB】渠道标识
     */
    String PLATFORM_YYB = "yyb";
    /**
     * 【小米】渠道标识
     */
    String PLATFORM_MI = "XiaoMi";
    /**
     * 【魅族】渠道标识
     */
    String PLATFORM_MZ = "flyme";
    /**
     * 【荣耀】渠道标识
     */
    String PLATFORM_HONOR = "honor";
    /**
     * 【4399】渠道标识
     */
    String PLATFORM_4399 = "ftnn";
    /**
     * 【oppo】渠道标识
     */
    String PLATFORM_OPPO = "oppo";
    /**
     * 【vivo】渠道标识
     */
    String PLATFORM_VIVO = "vivo";
    /**
     * 【聚游】渠道标识
     */
    String PLATFORM_JY = "uc";
    /**
     * 【草花渠道】渠道标识
     */
    String PLATFORM_CH = "caohua";
    /**
     * 【华为渠道】渠道标识
     */
    String PLATFORM_HUAWEI = "Huawei";
    /**
     * 【星游渠道】渠道标识
     */
    String PLATFORM_XINGYOU = "xingyou";
    /**
     * 【muzhiwan渠道】渠道标识
     */
    String PLATFORM_MZYW = "muzhiwan";
    /**
     * 【哔哩哔哩渠道】渠道标识
     */
    String PLATFORM_BILIBILI = "bilibili";
    /**
     * 【TapTap渠道】渠道标识
     */
    String PLATFORM_TAPTAP = "TapTap";
    /**
     * 【GOAT渠道】渠道标识
     */
    String PLATFORM_GOAT = "GoatGames";
    /**
     * 【xmw渠道】渠道标识
     */
    String PLATFORM_XMW = "xmw";
    /**
     * 【MUMU渠道】渠道标识
     */
    String PLATFORM_MUMU = "mumu";
    /**
     * 【LDM模拟器】渠道标识
     */
    String PLATFORM_LDMNQ = "ldmnq";
    /**
     * 【MMY模拟器】渠道标识
     */
    String PLATFORM_MMY = "mmy";
    /**
     * 【鲨鱼渠道】渠道标识
     */
    String PLATFORM_SHARK = "shark";
    /**
     * 【其他渠道】渠道标识
     */
    String PLATFORM_OTHERS = "others";

}
