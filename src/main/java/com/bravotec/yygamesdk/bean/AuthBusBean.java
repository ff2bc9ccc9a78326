package com.bravotec.yygamesdk.bean;

/**
 * RxBus event on the "auth" tag, handled by YyService. type is one of type_login_succ,
 * type_auth_succ, type_logout, type_risk_report, type_app_exit; uid and token are read only for
 * type_logout and type_app_exit.
 */
public class AuthBusBean {
    private String type;
    private String uid;
    private String token;

    /**
     * Only the type is set here; for type_logout and type_app_exit the sender must also set uid
     * and token, as AccountManager.postSessionEnd does.
     */
    public AuthBusBean(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
