package com.bravotec.yygamesdk.bean.result;

/**
 * Login and register response, also kept as the current user (SdkConfig.getUserInfo()).
 * idNo, realName and syncAuthData are not sent by the login answer; they are filled in later
 * from the real-name data.
 */
public class ResultLoginBody {
    //用户id
    private String uid;
    //用户名
    private String userName;
    private String token;
    //绑定手机号
    private String phone;
    //密码
    private String pwd;
    //是否新注册用户
    private boolean register;

    //身份证号
    private String idNo;
    //真实姓名
    private String realName;
    //实名信息是否已同步
    private boolean syncAuthData;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * pwd and register have no setters, so only the response fills them.
     */
    public String getPwd() {
        return pwd;
    }

    /**
     * A missing register key reads as false.
     */
    public boolean isRegister() {
        return register;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean isSyncAuthData() {
        return syncAuthData;
    }

    /**
     * Set once the real-name data has been copied into this user.
     */
    public void setSyncAuthData(boolean syncAuthData) {
        this.syncAuthData = syncAuthData;
    }
}
