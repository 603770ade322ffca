/*
 * Immutable user-center entry built from seven constructor values and read through getters,
 * including gethPic and getvPic for hPic and vPic. UserCenterTabViewItemAdapter uses only icon, as
 * an image URL, and func, as the label.
 */
package com.dalrevex.sdk.bean;

/**
 * 用户中心功能入口项
 */
public class UCViewInfo {

    private String icon;
    private String func;
    //1 图片，2 链接
    private int type;
    private String link;
    private String hPic;
    private String vPic;
    private String code;

    public UCViewInfo(String icon, String func, int type, String link, String hPic, String vPic, String code) {
        this.icon = icon;
        this.func = func;
        this.type = type;
        this.link = link;
        this.hPic = hPic;
        this.vPic = vPic;
        this.code = code;
    }

    public String getIcon() {
        return icon;
    }

    public String getFunc() {
        return func;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public String gethPic() {
        return hPic;
    }

    public String getvPic() {
        return vPic;
    }

    public String getCode() {
        return code;
    }
}
