/*
 * Holds the static configuration delivered as JSON, with each snake_case key mapped onto a
 * camelCase field through @SerializedName: service and agreement URLs, on/off switches for login,
 * registration and phone binding, and switches for phone, storage, OAID and app-list collection.
 * Callers read values through the getters, and every field also has a setter. toString renders all
 * nineteen fields as JSON-style text. Because the class keeps its implicit no-argument
 * constructor, Gson runs the field initializers first, so any key missing from the JSON keeps its
 * initializer value or the Java default.
 */
package com.dalrevex.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 静态配置信息
 */
public class Cfg {

    /**
     * Read from the cs_url key as a raw string; no getter or setter changes it, and it stays null
     * when the key is absent.
     */
    @SerializedName("cs_url")
    private String csUrl;

    @SerializedName("gt_url")
    private String gtUrl;

    @SerializedName("xk_url")
    private String xkUrl;

    // 游戏平台域名
    @SerializedName("game_url")
    private String gameUrl;

    //agreementTermsUrl 隐私条款
    @SerializedName("agreement_terms_url")
    private String agreementTermsUrl;

    //协议
    @SerializedName("privacy_agreement_url")
    private String privacyAgreementUrl;

    //服务
    @SerializedName("service_agreement_url")
    private String termsOfServiceUrl;

    //是否显示
    @SerializedName("is_show_privacy")
    private int isShowPrivacy;

    //注册通用开关
    @SerializedName("can_register_common")
    private boolean canRegisterCommon;

    //游客登录开关
    @SerializedName("can_visitor_login")
    private boolean canVisitorLogin;

    //手机号登录开关
    @SerializedName("can_phone_login")
    private boolean canPhoneLogin;

    //中国区帐号登录开关
    @SerializedName("can_cn_goat_login")
    private boolean canCnAccountLogin;

    //绑定修改手机开关
    @SerializedName("can_change_phone")
    private boolean canChangePhone;

    //手机权限开关
    @SerializedName("is_show_phone_privacy")
    private int isGetPhonePermission = 1;

    //存储权限开关
    @SerializedName("is_show_store_privacy")
    private int isGetStoragePermission = 1;

    //是否上报oaid字段
    @SerializedName("is_show_oaid_privacy")
    private int isGetOaid = 1;

    //是否上报应用列表
    @SerializedName("is_app_permission")
    private boolean isGetApp = true;

    //服务集群
    @SerializedName("game_cluster")
    private String gameCluster;

    //网络上报地址
    @SerializedName("network_report_url")
    private String networkReportUrl;


    public String getCsUrl() {
        return csUrl;
    }

    public void setCsUrl(String csUrl) {
        this.csUrl = csUrl;
    }

    public String getGtUrl() {
        return gtUrl;
    }

    public void setGtUrl(String gtUrl) {
        this.gtUrl = gtUrl;
    }

    public String getXkUrl() {
        return xkUrl;
    }

    public void setXkUrl(String xkUrl) {
        this.xkUrl = xkUrl;
    }

    /**
     * Comes from the game_url key and is returned unchanged; null if the server omits it.
     */
    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    /**
     * Comes from privacy_agreement_url, a different key from agreement_terms_url behind
     * getAgreementTermsUrl, so the two links can differ.
     */
    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    /**
     * Backed by the "service_agreement_url" key.
     */
    public String getTermsOfServiceUrl() {
        return termsOfServiceUrl;
    }

    public void setTermsOfServiceUrl(String termsOfServiceUrl) {
        this.termsOfServiceUrl = termsOfServiceUrl;
    }

    /**
     * This switch is an int, not a boolean, and has no initializer, so it reads 0 when
     * is_show_privacy is missing.
     */
    public int getIsShowPrivacy() {
        return isShowPrivacy;
    }

    public void setIsShowPrivacy(int isShowPrivacy) {
        this.isShowPrivacy = isShowPrivacy;
    }

    /**
     * Without an initializer, a missing can_register_common key leaves this false. The other can*
     * switches work the same way, so each feature stays off unless the server sends true.
     */
    public boolean isCanRegisterCommon() {
        return canRegisterCommon;
    }

    public void setCanRegisterCommon(boolean canRegisterCommon) {
        this.canRegisterCommon = canRegisterCommon;
    }

    public boolean isCanVisitorLogin() {
        return canVisitorLogin;
    }

    public void setCanVisitorLogin(boolean canVisitorLogin) {
        this.canVisitorLogin = canVisitorLogin;
    }

    public boolean isCanChangePhone() {
        return canChangePhone;
    }

    public void setCanChangePhone(boolean canChangePhone) {
        this.canChangePhone = canChangePhone;
    }

    /**
     * Backed by agreement_terms_url, separate from both privacyAgreementUrl and termsOfServiceUrl.
     */
    public String getAgreementTermsUrl() {
        return agreementTermsUrl;
    }

    public void setAgreementTermsUrl(String agreementTermsUrl) {
        this.agreementTermsUrl = agreementTermsUrl;
    }

    /**
     * Reads 1 when is_show_phone_privacy is absent, because the initializer survives Gson's use of
     * the no-argument constructor. Only an explicit value from the server, such as 0, changes it.
     */
    public int getIsGetPhonePermission() {
        return isGetPhonePermission;
    }

    public void setIsGetPhonePermission(int isGetPhonePermission) {
        this.isGetPhonePermission = isGetPhonePermission;
    }

    /**
     * Same rule as the phone switch: it is 1 unless is_show_store_privacy is present in the JSON
     * with another value.
     */
    public int getIsGetStoragePermission() {
        return isGetStoragePermission;
    }

    public void setIsGetStoragePermission(int isGetStoragePermission) {
        this.isGetStoragePermission = isGetStoragePermission;
    }

    public boolean isCanPhoneLogin() {
        return canPhoneLogin;
    }

    public void setCanPhoneLogin(boolean canPhoneLogin) {
        this.canPhoneLogin = canPhoneLogin;
    }

    public boolean isCanCnAccountLogin() {
        return canCnAccountLogin;
    }

    public void setCanCnAccountLogin(boolean canCnAccountLogin) {
        this.canCnAccountLogin = canCnAccountLogin;
    }

    /**
     * Taken from network_report_url; null when the key is absent, so callers must handle a missing
     * report address.
     */
    public String getNetworkReportUrl() {
        return networkReportUrl;
    }

    public void setNetworkReportUrl(String networkReportUrl) {
        this.networkReportUrl = networkReportUrl;
    }

    /**
     * Reads 1 when is_show_oaid_privacy is missing, and the server must send another value such as
     * 0 to change it.
     */
    public int getIsGetOaid() {
        return isGetOaid;
    }

    public void setIsGetOaid(int isGetOaid) {
        this.isGetOaid = isGetOaid;
    }

    /**
     * Read from the game_cluster key as a plain string with no default.
     */
    public String getGameCluster() {
        return gameCluster;
    }

    public void setGameCluster(String gameCluster) {
        this.gameCluster = gameCluster;
    }

    /**
     * The boolean switch that starts out true: it reads true when is_app_permission is absent, and
     * only an explicit false turns it off. The setter is named setGetApp rather than setIsGetApp.
     */
    public boolean isGetApp() {
        return isGetApp;
    }

    public void setGetApp(boolean getApp) {
        isGetApp = getApp;
    }

    @Override
    public String toString() {
        // String fields go inside quotes as they are, so a null URL prints as "null" in quotes,
        // while ints and booleans print bare. The order differs from the declaration order,
        // starting with agreementTermsUrl.
        return "{" +
                "\"agreementTermsUrl\":\"" + agreementTermsUrl + "\", " +
                "\"csUrl\":\"" + csUrl + "\", " +
                "\"gtUrl\":\"" + gtUrl + "\", " +
                "\"xkUrl\":\"" + xkUrl + "\", " +
                "\"gameUrl\":\"" + gameUrl + "\", " +
                "\"privacyAgreementUrl\":\"" + privacyAgreementUrl + "\", " +
                "\"termsOfServiceUrl\":\"" + termsOfServiceUrl + "\", " +
                "\"isShowPrivacy\":" + isShowPrivacy + ", " +
                "\"canRegisterCommon\":" + canRegisterCommon + ", " +
                "\"canVisitorLogin\":" + canVisitorLogin + ", " +
                "\"canChangePhone\":" + canChangePhone + ", " +
                "\"isGetPhonePermission\":" + isGetPhonePermission + ", " +
                "\"isGetStoragePermission\":" + isGetStoragePermission + ", " +
                "\"canPhoneLogin\":" + canPhoneLogin + ", " +
                "\"canCnAccountLogin\":" + canCnAccountLogin + ", " +
                "\"networkReportUrl\":\"" + networkReportUrl + "\", " +
                "\"isGetOaid\":" + isGetOaid + ", " +
                "\"isGetApp\":" + isGetApp + ", " +
                "\"gameCluster\":\"" + gameCluster + "\"" +
                '}';
    }
}
