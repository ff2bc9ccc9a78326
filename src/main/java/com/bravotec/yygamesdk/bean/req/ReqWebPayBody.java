/*
 * Body of the web pay request, filled through setters and written by Gson with each field name as
 * its JSON key. It carries the order values from PaymentInfo plus userName, isTest, orderPlatform,
 * orderType and isApp, all as Strings.
 */
package com.bravotec.yygamesdk.bean.req;

/**
 * Body of the web pay request. RequestBuilder signs every declared field, so the fields are
 * exactly the values it sets.
 */
public class ReqWebPayBody {
    //游戏订单号
    private String cpBillNo;
    //透传参数
    private String extraInfo;
    /**
     * Every declared field is signed, so adding, removing or renaming a field here changes the
     * signed content as well as the JSON.
     */
    private String isTest;
    //订单金额
    private String orderAmount;
    private String orderPlatform;
    private String orderType;
    //备注
    private String remark;
    //角色名
    private String roleName;
    //游戏服务器id
    private String serverId;
    //商品名
    private String subject;
    //角色等级
    private String roleLevel;
    //角色id
    private String roleId;
    //用户id
    private String uid;
    //用户名
    private String userName;
    private String isApp;

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }

    /**
     * Takes a String, matching PaymentInfo.getOrderAmount, so no numeric conversion happens in
     * this class.
     */
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderPlatform(String orderPlatform) {
        this.orderPlatform = orderPlatform;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * userName has no counterpart in PaymentInfo, so its value has to come from somewhere other
     * than the game's order.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }
}
