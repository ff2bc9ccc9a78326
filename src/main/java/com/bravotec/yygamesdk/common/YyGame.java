/*
 * Static entry point that the game calls. init stores the game's ids and application context in
 * SdkConfig and must come first, since other code reads them. Most calls open YyLoginActivity or
 * YyPayActivity and keep the game's callback in a static field, where a later call overwrites it.
 * Results come back asynchronously through those callbacks. login wraps the game's callback so the
 * user is stored and the auth event posted before the game hears of success.
 */
package com.bravotec.yygamesdk.common;

import android.app.Activity;
import android.content.Intent;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.bean.cp.AuthInfo;
import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.bean.cp.RoleInfo;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.init.InitView;
import com.bravotec.yygamesdk.listener.IResult;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.page.YyPayActivity;
import com.bravotec.yygamesdk.rxbus.RxBus;
import com.bravotec.yygamesdk.util.ExitManager;

/**
 * 游戏调用 SDK 的入口
 */
public class YyGame {

    public static IResult<AuthInfo> sIResultIdAuth;

    /**
     * 初始化, 结果通过 initCallback 回调
     */
    public static void init(Activity activity, String appId, String channelId, String adId, String adFlag,
                            String gameVersion, String imei, Callback initCallback) {
        // Keeps the application context rather than the activity, so this static field does not
        // hold the activity alive.
        SdkConfig.context = activity.getApplicationContext();
        SdkConfig.appId = appId;
        SdkConfig.channelId = channelId;
        SdkConfig.adId = adId;
        SdkConfig.adFlag = adFlag;
        SdkConfig.gameVersion = gameVersion;
        SdkConfig.imei = imei;
        AccountManager.initCallback = initCallback;
        new InitView(activity);
    }

    /**
     * 登录, 成功时保存当前用户并通知 YyService
     */
    public static void login(Activity activity, final Callback<ResultLoginBody> loginCallback) {
        AccountManager.loginCallback = new Callback<ResultLoginBody>() {
            @Override
            public void onSuccess(ResultLoginBody user) {
                // Stores the user before posting, so code reacting to type_login_succ already
                // finds the new user in SdkConfig; the game's callback runs last.
                SdkConfig.setUserInfo(user);
                RxBus.getDefault().post(new AuthBusBean("type_login_succ"), "auth");
                loginCallback.onSuccess(user);
            }

            @Override
            public void onFail(String msg) {
                loginCallback.onFail(msg);
            }
        };
        activity.startActivity(YyLoginActivity.newIntent(activity));
    }

    /**
     * 切换账号, 结果通过登录回调
     */
    public static void switchAccount(Activity activity) {
        // Stores no callback of its own, so the result goes to whatever login last placed in
        // AccountManager.loginCallback.
        Intent intent = YyLoginActivity.newIntent(activity);
        intent.putExtra(YyLoginActivity.EXTRA_IS_SWITCH_ACCOUNT, true);
        activity.startActivity(intent);
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, Callback payCallback) {
        // Stored before the page opens, so it is in place when the pay result arrives.
        AccountManager.payCallback = payCallback;
        activity.startActivity(YyPayActivity.newIntent(activity, paymentInfo));
    }

    public static void submitRoleInfo(RoleInfo roleInfo) {
        // SdkConfig holds the role before the request starts, so anything reading getRoleInfo
        // during the request already sees it.
        SdkConfig.setRoleInfo(roleInfo);
        UserRequestManager.getInstance().submitRoleInfo(roleInfo);
    }

    /**
     * 实名认证页, 结果通过 authResult 回调
     */
    public static void realNameAuth(Activity activity, boolean canClose, IResult<AuthInfo> authResult) {
        // Held in a static field until the auth page reports; a second call before then replaces
        // the first callback.
        sIResultIdAuth = authResult;
        Intent intent = YyLoginActivity.newIntent(activity);
        intent.putExtra(YyLoginActivity.FRG_TYPE, YyLoginActivity.FRG_TYPE_AUTH);
        intent.putExtra(YyLoginActivity.CAN_CLOSE, canClose);
        activity.startActivity(intent);
    }

    public static void bindPhone(Activity activity) {
        Intent intent = YyLoginActivity.newIntent(activity);
        intent.putExtra(YyLoginActivity.FRG_TYPE, YyLoginActivity.FRG_TYPE_BIND_PHONE);
        activity.startActivity(intent);
    }

    public static void logout() {
        AccountManager.logout();
    }

    /**
     * 退出游戏: 关闭所有页面, YyService 上报注销后结束进程
     */
    public static void exit() {
        ExitManager.getInstance().exit();
    }
}
