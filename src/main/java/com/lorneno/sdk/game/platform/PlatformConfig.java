/*
 * Holds fifteen string settings for a platform session, among them client id, several URLs, tokens
 * and JSON payloads. Each one has a plain getter and setter pair. Nothing is validated, combined
 * or derived, so values come back exactly as they were stored.
 */
package com.lorneno.sdk.game.platform;

public class PlatformConfig {
	/**
	 * Every field starts as an empty string, so a getter called before its setter returns ""
	 * rather than null. The fields have package access, so classes in this package can read or
	 * change them without going through the accessors.
	 */
	String clientID = "";
	String auth_url = "";
	String even_node = "";
	String pay_url = "";
	String access_token = "";
	String refresh_token = "";
	String platform_name = "";
	String pay_json = "";
	String chan_ext_data = "";
	String pay_callback = "";
	String platform_uid="";
	String fed_id="";
	String new_user="";
	String log_url="";
	String login_json="";
	public String getPay_callback() {
		return pay_callback;
	}
	/**
	 * Setters store whatever they are given, including null, so after setPay_callback(null) the
	 * getter returns null instead of the empty default.
	 */
	public void setPay_callback(String pay_callback) {
		this.pay_callback = pay_callback;
	}
	public String getClientID() {
		return clientID;
	}
	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
	public String getAuth_url() {
		return auth_url;
	}
	public void setAuth_url(String auth_url) {
		this.auth_url = auth_url;
	}
	public String getEven_node() {
		return even_node;
	}
	public void setEven_node(String even_node) {
		this.even_node = even_node;
	}
	public String getPay_url() {
		return pay_url;
	}
	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}
	public String getAccess_token() {
		return access_token;
	}
	/**
	 * Each token is stored on its own, so setting a new access token leaves refresh_token as it
	 * was.
	 */
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public String getRefresh_token() {
		return refresh_token;
	}
	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
	public String getPlatform_name() {
		return platform_name;
	}
	public void setPlatform_name(String platform_name) {
		this.platform_name = platform_name;
	}
	public String getPay_json() {
		return pay_json;
	}
	public void setPay_json(String pay_json) {
		this.pay_json = pay_json;
	}
	public String getChan_ext_data() {
		return chan_ext_data;
	}
	public void setChan_ext_data(String chan_ext_data) {
		this.chan_ext_data = chan_ext_data;
	}
	public String getPlatform_uid() {
		return platform_uid;
	}
	public void setPlatform_uid(String platform_uid) {
		this.platform_uid = platform_uid;
	}
	public String getFed_id() {
		return fed_id;
	}
	public void setFed_id(String fed_id) {
		this.fed_id = fed_id;
	}
	public String getNew_user() {
		return new_user;
	}
	/**
	 * new_user is kept as text, not a boolean, so whatever string is stored is returned unchanged.
	 */
	public void setNew_user(String new_user) {
		this.new_user = new_user;
	}
	public String getLog_url() {
		return log_url;
	}
	public void setLog_url(String log_url) {
		this.log_url = log_url;
	}
	public String getLogin_json() {
		return login_json;
	}
	public void setLogin_json(String login_json) {
		this.login_json = login_json;
	}
	
}
