/*
 * A serializable record of one game role: server, role identity and level, balance, VIP level,
 * party id and name, gender, two long timestamps, extra text, chapter and combat value. It also
 * carries an event code taken from the TYPE_ constants. All state is private and is reached
 * through plain getters and setters with no checks. toString gives a JSON-style view of most
 * fields.
 */
package com.dalrevex.bean;

import java.io.Serializable;

/**
 * 角色对象
 */
public class UnionRole implements Serializable {

    /**
     * The seven event codes run consecutively from 10001 to 10007. unionEnterType is a plain int,
     * so nothing ties its value to this set, and unset it reads 0, which matches none of them.
     */
    public static final int TYPE_SELECT_SERVER = 10001; // 角色选择区服
    public static final int TYPE_CREATE_ROLE = 10002; // 角色创建角色
    public static final int TYPE_ENTER_GAME = 10003; // 角色进入游戏
    public static final int TYPE_LEVEL_UP = 10004; // 角色等级变化
    public static final int TYPE_EXIT_GAME = 10005; // 角色退出游戏
    public static final int TYPE_ENTER_SERVER = 10006; // 角色进入游服
    public static final int TYPE_CHANGE_ROLE_NAME = 10007; // 角色修改名称

    /**
     * A plain boolean that defaults to false. Only setCreate changes it, and nothing links it to
     * TYPE_CREATE_ROLE.
     */
    private boolean create;
    /**
     * Holds the event code for this record. Callers set it to one of the TYPE_ constants before
     * the role is used.
     */
    private int unionEnterType;
    private String unionServerId;
    private String unionServerName;
    private String unionRoleId;
    private String unionRoleName;
    private int unionRoleLevel;
    /**
     * Balance is kept as a String rather than a number, so any formatting is passed through
     * unchanged.
     */
    private String unionBalance;
    private int unionVipLevel;
    private String unionPartyId;
    private String unionPartyName;
    private int unionGender;
    /**
     * Both timestamps are longs that default to 0; their unit is whatever the caller passes to the
     * setters.
     */
    private long unionCreateTime;
    private long unionLevelUpTime;
    private String unionExt;
    /**
     * chapter and combatValue are Strings, and like the other object fields they stay null until
     * set.
     */
    private String chapter;
    private String combatValue;


    public String getUnionServerId() {
        return unionServerId;
    }

    public void setUnionServerId(String unionServerId) {
        this.unionServerId = unionServerId;
    }

    public String getUnionServerName() {
        return unionServerName;
    }

    public void setUnionServerName(String unionServerName) {
        this.unionServerName = unionServerName;
    }

    public String getUnionRoleId() {
        return unionRoleId;
    }

    public void setUnionRoleId(String unionRoleId) {
        this.unionRoleId = unionRoleId;
    }

    public String getUnionRoleName() {
        return unionRoleName;
    }

    public void setUnionRoleName(String unionRoleName) {
        this.unionRoleName = unionRoleName;
    }

    public int getUnionRoleLevel() {
        return unionRoleLevel;
    }

    public void setUnionRoleLevel(int unionRoleLevel) {
        this.unionRoleLevel = unionRoleLevel;
    }

    public String getUnionBalance() {
        return unionBalance;
    }

    public void setUnionBalance(String unionBalance) {
        this.unionBalance = unionBalance;
    }

    public int getUnionVipLevel() {
        return unionVipLevel;
    }

    public void setUnionVipLevel(int unionVipLevel) {
        this.unionVipLevel = unionVipLevel;
    }

    public String getUnionPartyId() {
        return unionPartyId;
    }

    public void setUnionPartyId(String unionPartyId) {
        this.unionPartyId = unionPartyId;
    }

    public String getUnionPartyName() {
        return unionPartyName;
    }

    public void setUnionPartyName(String unionPartyName) {
        this.unionPartyName = unionPartyName;
    }

    public int getUnionGender() {
        return unionGender;
    }

    public void setUnionGender(int unionGender) {
        this.unionGender = unionGender;
    }

    public long getUnionCreateTime() {
        return unionCreateTime;
    }

    public void setUnionCreateTime(long unionCreateTime) {
        this.unionCreateTime = unionCreateTime;
    }

    public int getUnionEnterType() {
        return unionEnterType;
    }

    /**
     * Accepts any int without validation, including values outside 10001 to 10007.
     */
    public void setUnionEnterType(int unionEnterType) {
        this.unionEnterType = unionEnterType;
    }

    public String getUnionExt() {
        return unionExt;
    }

    public void setUnionExt(String unionExt) {
        this.unionExt = unionExt;
    }

    public boolean isCreate() {
        return create;
    }

    /**
     * Only this setter changes the create flag; it is independent of the event code.
     */
    public void setCreate(boolean create) {
        this.create = create;
    }

    public long getUnionLevelUpTime() {
        return unionLevelUpTime;
    }

    public void setUnionLevelUpTime(long unionLevelUpTime) {
        this.unionLevelUpTime = unionLevelUpTime;
    }

    /**
     * Returns null until setChapter is called, because the field has no initializer.
     */
    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getCombatValue() {
        return combatValue;
    }

    public void setCombatValue(String combatValue) {
        this.combatValue = combatValue;
    }

    /**
     * The output lists the fields from create to unionEnterType and then serverId through
     * unionExt. chapter and combatValue set through their setters do not appear in this text.
     */
    @Override
    public String toString() {
        return "{" +
                "\"create\":" + create + ", " +
                "\"unionEnterType\":" + unionEnterType + ", " +
                "\"unionServerId\":\"" + unionServerId + "\", " +
                "\"unionServerName\":\"" + unionServerName + "\", " +
                "\"unionRoleId\":\"" + unionRoleId + "\", " +
                "\"unionRoleName\":\"" + unionRoleName + "\", " +
                "\"unionRoleLevel\":" + unionRoleLevel + ", " +
                "\"unionBalance\":\"" + unionBalance + "\", " +
                "\"unionVipLevel\":" + unionVipLevel + ", " +
                "\"unionPartyId\":\"" + unionPartyId + "\", " +
                "\"unionPartyName\":\"" + unionPartyName + "\", " +
                "\"unionGender\":" + unionGender + ", " +
                "\"unionCreateTime\":" + unionCreateTime + ", " +
                "\"unionLevelUpTime\":" + unionLevelUpTime + ", " +
                "\"unionExt\":\"" + unionExt + "\"" +
                '}';
    }
}
