/*
 * Twelve constants from PDT_NULL to PDT_MAX; ordinals follow declaration order, so inserting one
 * shifts every later ordinal.
 */
package com.lorneno.sdk.init;

public enum PlatformDealType {
    PDT_NULL,
    PDT_USERCENTER,
    PDT_WEBBBS,
    PDT_WEBBACKUP,
    PDT_WEBTOTAL,
    PDT_TOTAL_CREATEROLE, //创建角色回调
    PDT_TOTAL_ENTERGAME,  //进入游戏回调
    PDT_LEVEL_CHANGE, 
    PDT_SELECT_SERVER,  //选服开始调用
    PDT_GAME_ACTIVE,     //游戏恢复激活
    PDT_WEBURL,//网页链接
    PDT_MAX,
}
