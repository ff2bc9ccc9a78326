/*
 * Holds the SDK's process-wide state in static fields: server addresses, the values the game
 * passes to init, the switches filled from the init response, and the current user and role.
 * Nothing here is synchronized or reset, so a reader sees whatever was last assigned. context must
 * be set before loadPhoneStateInfo runs, and getUserInfo never returns null because setUserInfo
 * swaps null for an empty user.
 */
package com.bravotec.yygamesdk.base;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bravotec.yygamesdk.bean.cp.RoleInfo;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;

/**
 * SDK 全局配置: 游戏传入的参数, 初始化接口下发的配置, 当前用户和角色
 */
public class SdkConfig {

    // 服务器地址
    public static String userServerUrl = "https://user.platform.example/";
    public static String taskServerUrl = "https://task.platform.example/";

    public static Context context;

    // 游戏传入的参数
    public static String appId;
    public static String channelId;
    public static String adId;
    public static String adFlag;
    public static String gameVersion;
    public static String imei;

    // 初始化接口下发的配置
    public static boolean floatDisabled;
    public static String customerQq;
    public static String linkTel;
    public static String dnswUrl;
    public static String vipTips;
    public static String sdkUi;
    /**
     * The only init-response field given a starting value, so it reads "0" until the init response
     * assigns it.
     */
    public static String sdkPayMode = "0";
    public static boolean authEnabled;
    public static boolean redPackEnabled;
    public static String taskId;
    public static boolean checkSimulator;
    public static boolean bingoEnabled;
    public static boolean gameEnabled;
    public static boolean yunCengEnabled;
    public static boolean blockEmulatorQuickLogin;
    public static boolean usePhoneState;
    public static boolean vipEnabled;

    // 接口未下发的配置
    public static String gzhAccount;
    public static String moreGameUrl;
    public static String gamePlatform;
    public static boolean useNewRoleApi;
    public static String tdid;
    public static String tdidPrimary;
    public static String tdidSecondary;

    private static String phoneStateInfo;
    /**
     * Starts as an empty user rather than null, so callers such as AccountManager.postSessionEnd
     * can read uid and token before any login; both are then null.
     */
    private static ResultLoginBody userInfo = new ResultLoginBody();
    private static RoleInfo roleInfo = new RoleInfo();

    public static String getAppId() {
        return appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getAdId() {
        return adId;
    }

    public static String getAdFlag() {
        return adFlag;
    }

    public static String getGameVersion() {
        return gameVersion;
    }

    public static String getImei() {
        return imei;
    }

    public static String getPhoneStateInfo() {
        return phoneStateInfo;
    }

    /**
     * 读取手机状态信息(需要 READ_PHONE_STATE 权限)
     */
    public static void loadPhoneStateInfo() {
        try {
            // Throws a NullPointerException if context is still null, which happens when this runs
            // before YyGame.init; only SecurityException is caught.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateInfo = tm.getDeviceId();
        } catch (SecurityException e) {
            // Without the READ_PHONE_STATE grant, getDeviceId throws SecurityException; the value
            // is reset to null so an earlier reading is not kept.
            phoneStateInfo = null;
        }
    }

    /**
     * 当前用户, 未登录时为空用户
     */
    public static ResultLoginBody getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(ResultLoginBody user) {
        userInfo = user == null ? new ResultLoginBody() : user;
    }

    /**
     * 游戏上报的角色, 未上报时为空角色
     */
    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo role) {
        roleInfo = role;
    }
}
