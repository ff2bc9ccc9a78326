/*
 * Keeps the game's init, login and pay callbacks in static fields, one of each, so a new
 * assignment replaces the old one. It also ends the current session by posting on the RxBus "auth"
 * tag.
 */
package com.bravotec.yygamesdk.common;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.rxbus.RxBus;

/**
 * 游戏回调的持有者和登录状态的结束
 */
public class AccountManager {

    public static Callback initCallback;
    public static Callback loginCallback;
    public static Callback payCallback;

    /**
     * 注销当前用户(主动注销或登录失效), YyService 上报注销
     */
    public static void logout() {
        // Must run before the user is cleared, because postSessionEnd reads uid and token from the
        // current user.
        postSessionEnd("type_logout");
        SdkConfig.setUserInfo(null);
    }

    /**
     * 通知 YyService 当前用户的会话结束(注销或退出)
     */
    public static void postSessionEnd(String type) {
        AuthBusBean bean = new AuthBusBean(type);
        bean.setUid(SdkConfig.getUserInfo().getUid());
        bean.setToken(SdkConfig.getUserInfo().getToken());
        RxBus.getDefault().post(bean, "auth");
    }
}
