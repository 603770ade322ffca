/*
 * Serializable holder for a game character's details: name, ids, levels, server, guild,
 * profession, timestamps and power value. Callers fill it through setters and read it back through
 * getters, with no checks or conversion between them. Every value is a String, including the ones
 * that look numeric, such as levels, balance and times.
 */
package com.lorneno.sdk.bean;

import java.io.Serializable;

/**
 * 角色信息类
 */

public class DoubleRoleInfo implements Serializable {

    /**
     * Each field starts as an empty string, so an unset value reads back as "" rather than null;
     * only a setter called with null makes a getter return null.
     */
    private String RoleName = "";
    private String RoleId = "";
    private String RoleLevel = "";
    private String ServerName = "";
    private String ServerId = "";
    private String VipLevel = "";
    private String GameGoldBalance = "";
    private String GameUnionName = "";
    private String GameUnionID = "";
    private String Profession = "";
    private String CreateRoleTime = "";
    private String UpgradeTime = "";
    private String BattleValue = "";

    /**
     * Each getter returns its field as stored, and each setter replaces it without trimming or
     * validation.
     */
    public String getRoleName() {
        return RoleName;
    }
    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getRoleId() {
        return RoleId;
    }
    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getRoleLevel() {
        return RoleLevel;
    }
    public void setRoleLevel(String roleLevel) {
        RoleLevel = roleLevel;
    }

    public String getServerName() {
        return ServerName;
    }
    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getServerId() {
        return ServerId;
    }
    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    public String getVipLevel() {
        return VipLevel;
    }
    public void setVipLevel(String vipLevel) {
        VipLevel = vipLevel;
    }

    public String getGameGoldBalance() {
        return GameGoldBalance;
    }
    public void setGameGoldBalance(String gameGoldBalance) {
        GameGoldBalance = gameGoldBalance;
    }

    public String getGameUnionName() {
        return GameUnionName;
    }
    public void setGameUnionName(String gameUnionName) {
        GameUnionName = gameUnionName;
    }

    public String getGameUnionID() {
        return GameUnionID;
    }
    public void setGameUnionID(String gameUnionID) {
        GameUnionID = gameUnionID;
    }

    public String getProfession() {
        return Profession;
    }
    public void setProfession(String profession) {
        Profession = profession;
    }

    public String getCreateRoleTime() {
        return CreateRoleTime;
    }
    public void setCreateRoleTime(String createRoleTime) {
        CreateRoleTime = createRoleTime;
    }

    public String getUpgradeTime() {
        return UpgradeTime;
    }
    public void setUpgradeTime(String upgradeTime) {
        UpgradeTime = upgradeTime;
    }

    public String getBattleValue() {
        return BattleValue;
    }
    public void setBattleValue(String battleValue) {
        BattleValue = battleValue;
    }
}
