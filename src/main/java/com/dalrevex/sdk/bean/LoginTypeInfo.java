/*
 * Login-type entry shown by LoginTypeItemAdapter. Icon, name and type are fixed by the
 * constructor, while selected starts false and is the only value changed later.
 */
package com.dalrevex.sdk.bean;

/**
 * 登录方式项
 */
public class LoginTypeInfo {

    //图标资源名
    private String icon;
    private String name;
    //Constants.ConstantType.LOGIN_TYPE_ITEM_*
    private int type;
    private boolean selected;

    public LoginTypeInfo(String icon, String name, int type) {
        this.icon = icon;
        this.name = name;
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
