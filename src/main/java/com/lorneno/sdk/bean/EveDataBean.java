/*
 * Plain holder for seven string values keyed by feature name (activation, auth, callback, log,
 * notice, pay, server list), with one getter and one setter each.
 */
package com.lorneno.sdk.bean;

public class EveDataBean {
    /**
     * Unlike the role bean, these fields have no initial value, so each getter returns null until
     * its setter is called.
     */
    private String activation;
    private String auth;
    private String callback;
    private String log;
    private String notice;
    private String pay;
    private String serverlist;

    public String getActivation() {
        return activation;
    }
    public void setActivation(String activation) { this.activation = activation; }

    public String getAuth() {
        return auth;
    }
    public void setAuth(String auth) {this.auth = auth; }

    public String getCallback() {
        return callback;
    }
    public void setCallback(String callback) { this.callback = callback; }

    public String getLog() {
        return log;
    }
    public void setLog(String log) { this.log = log; }

    public String getNotice() {
        return notice;
    }
    public void setNotice(String notice) { this.notice = notice; }

    public String getPay() {
        return pay;
    }
    public void setPay(String pay) { this.pay = pay; }

    public String getServerlist() {
        return serverlist;
    }
    public void setServerlist(String serverlist) { this.serverlist = serverlist; }
}
