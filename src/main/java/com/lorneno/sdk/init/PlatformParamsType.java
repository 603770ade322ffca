package com.lorneno.sdk.init;

public enum  PlatformParamsType {

    /** 游戏ID */
    GameID,
    /** 渠道ID */
    PlatformID,
    /** 平台类型 */
    PlatformType,
    /** App版本 */
    AppVersion,
    /** 客户端ID */
    ClientId,
    /** 地区 */
    Area,
    /** 资源版本号 **/
    ResVersion,

    /** 数数地址 */
    BiUrl,

}
