/*
 * Six constants naming game data reports, from login to first role page.
 */
package com.lorneno.sdk.init;

public enum PlatformDataTypes {
    DATA_LOGIN,//登录和切换账号时需要调用
    DATA_SELECT_SERVER,
    DATA_CREATE_ROLE,
    DATA_ROLE_LEVELUP,//游戏角色升级
    DATA_ENTER_SERVER,
    DATA_FIRST_INTO_ROLE_PAGE,
}
