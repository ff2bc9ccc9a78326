/*
 * Gathers the device, game and session values sent as the head of each user-server request. Gson
 * writes each field under its own name, so renaming a field changes the JSON key the server
 * receives. Under Gson's default of not serializing nulls, unset fields are left out. Every value
 * is a String, numeric codes included.
 */
package com.bravotec.yygamesdk.bean.req;

/**
 * Request head, serialized by Gson as "head" of the request JSON. Setters only: Gson reads the
 * fields.
 */
public class ReqHeader {
    //操作系统信息
    private String osInfo;
    //手机型号
    private String model;
    //网络连接类型 1:wifi 2:其他
    private String networkType;
    //请求IP
    private String requestIp;
    //IMEI设备标识码
    private String imei;
    private String idfa;
    //操作系统 1:Android
    private String osType;
    //游戏appid
    private String appId;
    //渠道号
    private String channelId;
    //广告id
    private String adId;
    //广告标志
    private String adFlag;
    //SDK版本
    private String sdkVersion;
    //游戏版本
    private String gameVersion;
    /**
     * token and tdid are plain strings too; a null token is simply omitted from the JSON.
     */
    private String token;
    private String tdid;
    private String timestamp;
    //签名
    private String verificationCode;

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Codes are text, so pass "1" or "2" rather than a number.
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    /**
     * appId, channelId, adId, adFlag, gameVersion and imei have namesakes in SdkConfig, where
     * YyGame.init stores the game's values.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTdid(String tdid) {
        this.tdid = tdid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
