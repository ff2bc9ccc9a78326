/*
 * Carries one order from the game to the pay screen. The game fills it through the setters, and
 * YyGame.pay puts it into the intent for YyPayActivity, which works because the class implements
 * Parcelable. writeToParcel and the Parcel constructor are the two halves of that transfer and
 * must write and read the same ten strings in the same order.
 */
package com.bravotec.yygamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Order data passed in by the game for one payment. cpBillNo, orderAmount and uid are required;
 * every value, the amount included, is held as a String.
 */
public class PaymentInfo implements Parcelable {
    //游戏订单号
    private String cpBillNo;
    //订单金额(元)
    private String orderAmount;
    //用户id
    private String uid;
    //商品名
    private String subject;
    //角色名
    private String roleName;
    //备注
    private String remark;
    //游戏服务器id
    private String serverId;
    //透传参数
    private String extraInfo;
    //角色等级
    private String roleLevel;
    //角色id
    private String roleId;

    /**
     * Empty instance for the game to fill with setters; no field has a default, so unset values
     * stay null.
     */
    public PaymentInfo() {
    }

    /**
     * Reads back the ten strings in exactly the order writeToParcel writes them, cpBillNo first
     * and roleId last. Adding or reordering a field on one side only shifts every later value into
     * the wrong field.
     */
    protected PaymentInfo(Parcel in) {
        cpBillNo = in.readString();
        orderAmount = in.readString();
        uid = in.readString();
        subject = in.readString();
        roleName = in.readString();
        remark = in.readString();
        serverId = in.readString();
        extraInfo = in.readString();
        roleLevel = in.readString();
        roleId = in.readString();
    }

    /**
     * Parcelable needs this public static field named CREATOR so the system can rebuild instances
     * when the intent is read.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString accept null, so unset optional fields travel as null and come
        // back as null.
        dest.writeString(cpBillNo);
        dest.writeString(orderAmount);
        dest.writeString(uid);
        dest.writeString(subject);
        dest.writeString(roleName);
        dest.writeString(remark);
        dest.writeString(serverId);
        dest.writeString(extraInfo);
        dest.writeString(roleLevel);
        dest.writeString(roleId);
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
