package com.bravotec.yygamesdk.bean;

/**
 * One account saved on the device (a row of the account table).
 */
public class AccountInfo {
    /**
     * Records one saved login. The constructor fixes uid, account name, password, login type,
     * bound phone and save time. setToken is the only way to change a value afterwards, for
     * example when a token check returns a refreshed token.
     */
    private String uid;
    //用户名
    private String account;
    private String pwd;
    private String token;
    //登录类型
    private String loginType;
    //绑定手机号
    private String phone;
    //保存时间
    private long timestamp;

    /**
     * The arguments are positional and mostly Strings, so swapping two of them still compiles.
     */
    public AccountInfo(String uid, String account, String pwd, String token, String loginType, String phone, long timestamp) {
        this.uid = uid;
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.loginType = loginType;
        this.phone = phone;
        this.timestamp = timestamp;
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }
}
