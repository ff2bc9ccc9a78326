package com.bravotec.yygamesdk.bean.cp;

/**
 * Real-name data handed to the game after a successful real-name auth.
 */
public class AuthInfo {
    //身份证号
    private String idNo;
    //真实姓名
    private String realName;

    /**
     * Both fields stay null until set; no check is made on their values.
     */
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
}
