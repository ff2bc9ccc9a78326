/*
 * Exit sequence: finishes every tracked activity, then posts a session end of type type_app_exit
 * through AccountManager.
 */
package com.bravotec.yygamesdk.util;

import com.bravotec.yygamesdk.common.AccountManager;

/**
 * 退出游戏：关闭所有页面，由 YyService 上报登出后结束进程
 */
public class ExitManager {
    private static final ExitManager instance = new ExitManager();

    public static ExitManager getInstance() {
        return instance;
    }

    public void exit() {
        ActivityStackManager.getInstance().finishAll();
        AccountManager.postSessionEnd("type_app_exit");
    }
}
