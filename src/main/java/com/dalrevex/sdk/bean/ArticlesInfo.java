/*
 * Article entry for the user center. Code, title and URL are set only by Gson, since no
 * constructor or setter takes them, and the selected flag is set by the UI.
 */
package com.dalrevex.sdk.bean;

/**
 * 用户中心文章项
 */
public class ArticlesInfo {

    private String code;
    private String title;
    private String url;
    //界面选中状态，不参与序列化
    private transient boolean selected;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
