package com.dalrevex.bean;

import com.dalrevex.sdk.bean.ArticlesInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用户中心信息
 */
public class UserCenterInfo {

    private String avatar;
    private String nick;
    //脱敏手机号，未绑定为空
    private String phone;
    private String token;
    //功能入口
    @SerializedName("icons")
    private List<Icons> iconsList;
    //文章
    @SerializedName("articles")
    private List<ArticlesInfo> articlesList;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public List<Icons> getIconsList() {
        return iconsList;
    }

    public List<ArticlesInfo> getArticlesList() {
        return articlesList;
    }

    public static class Icons {
        private String code;
        //图标地址：[普通, 红点/未绑定]
        @SerializedName("icon_list")
        private List<String> iconList;
        private String func;
        //1 图片，2 链接
        private int type;
        private String link;
        @SerializedName("h_pic")
        private String hPic;
        @SerializedName("v_pic")
        private String vPic;

        public String getCode() {
            return code;
        }

        public List<String> getIconList() {
            return iconList;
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
    }
}
