package com.bravotec.yygamesdk.bean.req;

/**
 * Request head of the red-packet task requests (buildPacketBody), serialized by Gson as "head".
 * Setters only: Gson reads the fields.
 */
public class ReqPacketHeader {
    //操作系统信息
    private String osInfo;
    //手机型号
    private String model;
    //网络连接类型 1:wifi 2:其他
    private String networkType;
    //请求IP
    private String requestIp;
    //IMEI设备标识码
    private String deviceId;
    //操作系统 1:Android
    private String osType;
    //游戏appid
    private String gameId;
    //渠道号
    private String channelId;
    /**
     * Field names are the JSON keys. Unlike ReqHeader, the device id goes under deviceId and the
     * app id under gameId, so the two heads cannot be swapped.
     */
    private String timestamp;
    //签名
    private String verificationCode;

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
