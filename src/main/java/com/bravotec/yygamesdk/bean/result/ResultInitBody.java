/*
 * Carries the startup settings for a game session: close and update flags with their URLs, support
 * contacts, floating-window and server status, ad and third-party parameters, an H5 game address,
 * a websocket address and a real-name tip. Every field is a String with a plain getter and setter,
 * and toString renders the whole object as JSON.
 */
package com.bravotec.yygamesdk.bean.result;

import android.support.annotation.NonNull;

import com.google.gson.GsonBuilder;

public class ResultInitBody {

    //游戏是否关闭
    private String closeState;
    //救援QQ
    private String linkQq;
    //游戏是否更新
    private String updateState;
    //游戏更新下载连接
    private String updateUrl;
    //是否隐藏悬浮窗
    private String isFloatDisable;
    //游戏关闭原因
    private String closeUrl;
    //填广告CP相关的自定义参数
    private String adPrams;

    //接入第三方统计
    private String thirdPartyPrams;
    //救援电话
    private String linkTel;
    //游戏h5 地址，如果返回h5 则可以以网页 方式打开
    private String h5GameUrl;
    //游戏服务器状态 1：正常，2：火爆，3：维护
    private String serverStatus;
    //wss链接地址
    private String dnswUrl;
    //游戏未实现实名认证的固定提示
    private String memberCardTips;

    public String getCloseState() {
        return closeState;
    }

    public void setCloseState(String closeState) {
        this.closeState = closeState;
    }

    public String getLinkQq() {
        return linkQq;
    }

    public void setLinkQq(String linkQq) {
        this.linkQq = linkQq;
    }

    public String getUpdateState() {
        return updateState;
    }

    public void setUpdateState(String updateState) {
        this.updateState = updateState;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getIsFloatDisable() {
        return isFloatDisable;
    }

    public void setIsFloatDisable(String isFloatDisable) {
        this.isFloatDisable = isFloatDisable;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public void setCloseUrl(String closeUrl) {
        this.closeUrl = closeUrl;
    }

    public String getAdPrams() {
        return adPrams;
    }

    public void setAdPrams(String adPrams) {
        this.adPrams = adPrams;
    }

    public String getThirdPartyPrams() {
        return thirdPartyPrams;
    }

    public void setThirdPartyPrams(String thirdPartyPrams) {
        this.thirdPartyPrams = thirdPartyPrams;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    public String getH5GameUrl() {
        return h5GameUrl;
    }

    public void setH5GameUrl(String h5GameUrl) {
        this.h5GameUrl = h5GameUrl;
    }

    /**
     * Status is returned as text, so callers must compare against "1", "2" or "3" rather than
     * ints; no other value is rejected here.
     */
    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getDnswUrl() {
        return dnswUrl;
    }

    public void setDnswUrl(String dnswUrl) {
        this.dnswUrl = dnswUrl;
    }

    public String getMemberCardTips() {
        return memberCardTips;
    }

    public void setMemberCardTips(String memberCardTips) {
        this.memberCardTips = memberCardTips;
    }

    @NonNull
    @Override
    public String toString() {
        //序列化为JSON字符串，失败时返回空串
        try {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
        } catch (Exception e) {
            // Any exception while serializing yields the empty string, so the @NonNull contract
            // holds on the failure path too.
            return "";
        }

    }

}
