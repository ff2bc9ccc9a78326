package com.bravotec.yygamesdk.bean.result;

/**
 * Real-name status. The flags are Strings: authStatus is "0", "1", "-1" or "2" (see
 * YyService.checkAuth); isAdult is "0" for a minor.
 */
public class ResultAuthBody {
    //实名状态
    private String authStatus;
    //是否成年
    private String isAdult;
    //真实姓名
    private String realName;
    //身份证号
    private String idCard;

    /**
     * Compare as text, for example "1".equals(getAuthStatus()), because the values are never
     * numbers here.
     */
    public String getAuthStatus() {
        return authStatus;
    }

    public String getIsAdult() {
        return isAdult;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }
}
