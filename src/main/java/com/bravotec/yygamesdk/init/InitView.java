/*
 * Runs the SDK start-up from a launching activity. The constructor records that activity,
 * registers a shared lifecycle listener and asks for the phone-state permission. Whatever the
 * permission outcome, the init request is scheduled one second later behind a progress dialog.
 * InitFetcher and its InitCallback send that request, dismiss the dialog and pass the response
 * body to handleInitResult. That method chooses between close, forced update, optional update and
 * normal start, and applyInitConfig copies server settings into the static SdkConfig fields before
 * the result goes to AccountManager.initCallback or to a dialog.
 */
package com.bravotec.yygamesdk.init;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.H5AuthActivity;
import com.alipay.sdk.app.H5PayActivity;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultInitBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.detect.EmulatorDetector;
import com.bravotec.yygamesdk.easypermission.PermissionCallback;
import com.bravotec.yygamesdk.easypermission.PermissionHelper;
import com.bravotec.yygamesdk.easypermission.PermissionState;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.page.YyPayActivity;
import com.bravotec.yygamesdk.page.YyWebViewActivity;
import com.bravotec.yygamesdk.service.YyService;
import com.bravotec.yygamesdk.util.ActivityStackManager;
import com.bravotec.yygamesdk.util.Logger;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ToastUtil;
import com.bravotec.yygamesdk.view.dialog.ConfirmOneBtnDialog;
import com.bravotec.yygamesdk.view.dialog.ConfirmTwoBtnDialog;
import com.bravotec.yygamesdk.view.dialog.DialogOnBtnClickListener;
import com.bravotec.yygamesdk.view.dialog.ProgressDialog;

import java.util.Map;

public class InitView {
    private String tag = "YyInitView";
    private Activity activity;
    private ProgressDialog progressDialog;

    /**
     * One static listener serves every InitView. It keeps ActivityStackManager in step with
     * created and destroyed activities, and on each resume it decides whether the floating window
     * is shown.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStackManager.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 登录、支付页面不显示悬浮窗
            String activityName = activity.getClass().getName();
            // Matching is by exact class name, so a subclass of one of these activities does not
            // match and goes to the branch that shows the icon.
            if (activityName.equals(YyLoginActivity.class.getName())
                    || activityName.equals(YyPayActivity.class.getName())
                    || activityName.equals(H5PayActivity.class.getName())
                    || activityName.equals(H5AuthActivity.class.getName())) {
                FloatWindowManager.hide();
            } else {
                // Any other resumed activity shows the icon and gets the floating window attached
                // to it, so the window follows the user from screen to screen.
                FloatWindowManager.showIcon();
                FloatWindowManager.getInstance().attachTo(activity);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stopping one activity while another of the app is still in front keeps the window.
            // It is hidden only when NumberUtils reports that the app has left the foreground.
            if (!NumberUtils.isAppForeground(activity)) {
                FloatWindowManager.hide();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStackManager.getInstance().removeActivity(activity);
        }
    };

    /**
     * Init does not start here. registerCallbacks starts it once the permission request gives its
     * result.
     */
    public InitView(Activity activity) {
        this.activity = activity;
        // 首先把启动的activity放入Stack
        ActivityStackManager.getInstance().addActivity(activity);
        // 注册相关回调接口（生命周期、权限）
        registerCallbacks();
    }

    /**
     * 检测进入初始化流程，默认1秒后再初始化
     */
    private void scheduleInit() {
        // The dialog stays up through the one-second delay and the request. InitCallback dismisses
        // it on both success and failure.
        showProgress();
        // The Handler is bound to the thread that built this InitView, so initRunnable starts the
        // request on that thread after 1000 ms.
        handler.postDelayed(initRunnable, 1000);
    }

    /**
     * 初始化接口请求
     */
    Handler handler = new Handler();
    /**
     * Holds this InitView so the request callback can reach back into it. It is built once per
     * instance and reused by each scheduleInit call.
     */
    Runnable initRunnable = new InitFetcher(this);

    /**
     * 初始化结果处理
     *
     * @param initBody
     */
    private void handleInitResult(ResultInitBody initBody) {
        Logger.log(tag, initBody.toString());

        // 关闭
        if ("1".equals(initBody.getCloseState())) {
            // The close state is checked before every other field. The close URL is opened and
            // failure is reported, and no config is applied.
            NumberUtils.openUrl(activity, initBody.getCloseUrl());
            onInitFail();
            return;
        }
        // 强制更新
        if ("2".equals(initBody.getUpdateState())) {
            // A forced update returns before applyInitConfig, so SdkConfig keeps its earlier
            // values and the service is not started. The result is reported only from the dialog
            // button.
            showUpdateDialog(initBody.getUpdateUrl(), true);
            return;
        }
        // 普通更新
        if ("1".equals(initBody.getUpdateState())) {
            // The return value of applyInitConfig is not checked here, so on this path the init
            // result comes only from the update dialog's buttons.
            showUpdateDialog(initBody.getUpdateUrl(), false);
            // 普通更新，同时需要应用广告等配置
            applyInitConfig(initBody);
            return;
        }

        // 顺利通过
        // H5游戏初始化
        if (!TextUtils.isEmpty(initBody.getH5GameUrl())) {
            // 根据参数决定接下来流程
            if (applyInitConfig(initBody)) {
                // Reached only when applyInitConfig returned true. Success is reported first, then
                // the H5 game URL opens in YyWebViewActivity.
                onH5InitSuccess();
                String url = initBody.getH5GameUrl();
                Intent intent = new Intent(activity, YyWebViewActivity.class);
                intent.putExtra(YyWebViewActivity.APPLY_URL, url);
                activity.startActivity(intent);
                // Finishing the launching activity lets the web view take its place. The lifecycle
                // listener then removes it from the stack in onActivityDestroyed.
                activity.finish();
            }
        } else {
            // 根据参数决定接下来流程
            if (applyInitConfig(initBody)) {
                // When applyInitConfig returns false, the emulator dialog has taken over and no
                // init result is reported.
                onInitSuccess();
            }
        }

    }

    /**
     * 赋值配置类参数
     *
     * @return 是否需要继续执行
     */
    private boolean applyInitConfig(ResultInitBody initBody) {

        // 悬浮框是否禁用
        if ("1".equals(initBody.getIsFloatDisable())) {
            // Any other value, including a missing one, sets the flag back to false, so a later
            // init can undo an earlier disable.
            SdkConfig.floatDisabled = true;
        } else {
            SdkConfig.floatDisabled = false;
        }

        // Contact and tip fields are copied as they are, null included.
        SdkConfig.customerQq = initBody.getLinkQq();
        SdkConfig.linkTel = initBody.getLinkTel();
        // 域名切换接口地址
        SdkConfig.dnswUrl = initBody.getDnswUrl();
        SdkConfig.vipTips = initBody.getMemberCardTips();
        // Stays false unless adPrams sets check_simulator to 1. When adPrams is empty or lacks
        // that key, the emulator check below is skipped.
        boolean checkEmulator = false;
        // 广告自定义参数包含的配置信息
        if (!TextUtils.isEmpty(initBody.getAdPrams())) {
            try {
                // 广告参数处理
                // 解析广告自定义参数 adPrams，格式为 key=value&key=value
                String[] paramsArray = initBody.getAdPrams().split("&");
                boolean checkRedWars = false;
                boolean checkRedWarsPack = false;

                for (int i = 0; i < paramsArray.length; i++) {
                    // For a known key with no value, such as "auth" or "auth=", split drops the
                    // empty tail and paramItem has one element. Reading paramItem[1] then throws,
                    // and the catch ends the loop, keeping the keys already set and skipping the
                    // bingo step. With "a=b=c" the value taken is "b".
                    String[] paramItem = paramsArray[i].split("=");
                    // Unknown keys are skipped without reading a value. When a key repeats, its
                    // last value wins.
                    if (paramItem[0].equals("sdk_ui")) {
                        SdkConfig.sdkUi = paramItem[1];

                    } else if (paramItem[0].equals("pay_type")) {
                        SdkConfig.sdkPayMode = paramItem[1];

                    } else if (paramItem[0].equals("auth")) {
                        // （0:不开启实名认证，1:开启实名认证）
                        SdkConfig.authEnabled = paramItem[1].equals("1");

                    } else if (paramItem[0].equals("redpacket")) {
                        // 主题红包(0:不开启主题红包，1:开启主题红包)
                        SdkConfig.redPackEnabled = paramItem[1].equals("1");

                    } else if (paramItem[0].equals("taskId")) {
                        SdkConfig.taskId = paramItem[1];
                    } else if (paramItem[0].equals("check_simulator")) {
                        // Sets both the global flag and the local variable that gates the emulator
                        // check below.
                        checkEmulator = SdkConfig.checkSimulator = paramItem[1].equals("1");
                    } else if (paramItem[0].equals("red_wars")) {
                        checkRedWars = paramItem[1].equals("1");
                    } else if (paramItem[0].equals("red_wars_pack")) {
                        checkRedWarsPack = paramItem[1].equals("1");
                    } else if (paramItem[0].equals("gameList")) {
                        SdkConfig.gameEnabled = paramItem[1].equals("1");
                    } else if (paramItem[0].equals("risk_report")) {
                        SdkConfig.yunCengEnabled = paramItem[1].equals("1");
                    } else if (paramItem[0].equals("rigck_simulator")) {
                        SdkConfig.blockEmulatorQuickLogin = paramItem[1].equals("1");
                    } else if (paramItem[0].equals("rigck_permission")) {
                        SdkConfig.usePhoneState = paramItem[1].equals("1");
                    } else if (paramItem[0].equals("openMember")) {
                        // 开通会员信息
                        SdkConfig.vipEnabled = paramItem[1].equals("1");
                    }

                }

                // Bingo needs both red_wars and red_wars_pack set to 1 in this same string, and
                // either one alone gives false. If parsing throws first, bingoEnabled keeps its
                // earlier value.
                if (checkRedWars && checkRedWarsPack) {
                    SdkConfig.bingoEnabled = true;
                } else {
                    SdkConfig.bingoEnabled = false;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 模拟器检测
        if (checkEmulator) {
            // When the device looks like an emulator, a blocking dialog is shown and false is
            // returned. Neither the service nor the floating window starts, and the dialog's
            // button finishes all activities.
            if (EmulatorDetector.isEmulator(activity)) {
                showMessageDialog("");
                return false;
            }

        }

        // 启动 YyService
        Intent serviceIntent = new Intent(activity, YyService.class);
        // Reached only after the emulator check passes or is skipped, and it is also reached on
        // the optional-update path.
        activity.startService(serviceIntent);
        FloatWindowManager.show();
        return true;
    }

    /**
     * 触发更新的回调
     */

    private void showUpdateDialog(final String url, boolean forceUpdate) {
        // The forced version has a single button, and that button opens the URL and reports
        // failure.
        if (forceUpdate) {
            ConfirmOneBtnDialog dialog = new ConfirmOneBtnDialog(activity);
            dialog.setTitle("");
            dialog.setBtnText("");
            dialog.setMsg("发现新版本 请及时更新");
            dialog.setOnBtnClickListener(new DialogOnBtnClickListener() {
                @Override
                public void onBtnClick(int which) {
                    // 有更新事件，跳转到更新地址，同时回调初始化失败
                    NumberUtils.openUrl(activity, url);
                    onInitFail();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            ConfirmTwoBtnDialog dialog = new ConfirmTwoBtnDialog(activity);
            dialog.setTitle("");
            dialog.setCancelText("");
            dialog.setConfirmText("");
            dialog.setMsg("发现新版本 请及时更新");
            dialog.setOnBtnClickListener(new DialogOnBtnClickListener() {
                @Override
                public void onBtnClick(int btnId) {
                    // Button id 1 is treated as confirm. Any other id counts as cancel and reports
                    // success.
                    if (btnId == 1) {
                        // 有更新事件，跳转到更新地址，同时回调初始化失败
                        NumberUtils.openUrl(activity, url);
                        onInitFail();
                    } else {
                        // 取消更新，回调初始化成功
                        onInitSuccess();

                    }

                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * 展示消息类弹窗，启动失败
     *
     * @param msg
     */
    private void showMessageDialog(String msg) {
        ConfirmOneBtnDialog dialog = new ConfirmOneBtnDialog(activity);
        dialog.setTitle("");
        dialog.setBtnText("");
        dialog.setMsg(msg);
        dialog.setOnBtnClickListener(new DialogOnBtnClickListener() {
            @Override
            public void onBtnClick(int which) {
                // Closes every activity that ActivityStackManager tracks, the launcher included.
                // No AccountManager callback is made on this path.
                ActivityStackManager.getInstance().finishAll();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * This, onH5InitSuccess and onInitFail all require AccountManager.initCallback to be set
     * before init starts.
     */
    private void onInitSuccess() {
        showToast("");
        AccountManager.initCallback.onSuccess("");
    }

    /**
     * Reports in the same way as onInitSuccess and is called only on the H5 path, before the web
     * view opens.
     */
    private void onH5InitSuccess() {
        showToast("");
        AccountManager.initCallback.onSuccess("");
    }

    /**
     * Called from the close path, from both update dialogs and from InitCallback when the request
     * fails.
     */
    final void onInitFail() {
        AccountManager.initCallback.onFail("");
    }

    /**
     * 注册各种回调，包括权限、application等注册
     */
    protected void registerCallbacks() {
        // 注册activity的创建和销毁回调
        // The callbacks are one static instance that holds no activity; taking it off first keeps
        // a second init from registering it twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // 注册权限回调
        new PermissionHelper(activity).permissions(Manifest.permission.READ_PHONE_STATE)
                .request(new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, PermissionState> permissions) {
                        // Runs whatever the permission states are, so init goes ahead even when
                        // READ_PHONE_STATE is denied. The result map is not read.
                        scheduleInit();
                    }
                });
    }


    /**
     * 弹出toast
     *
     * @param message
     */
    protected void showToast(String message) {
        ToastUtil.show(activity, message);
    }

    /**
     * Each call replaces progressDialog with a new one, so dismissProgress closes only the latest
     * dialog.
     */
    public ProgressDialog showProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMsg("");
        progressDialog.show();
        return progressDialog;
    }

    public void dismissProgress(){

        // Any exception from dismiss is swallowed, so the result handling that follows in
        // InitCallback still runs.
        try {
            if (progressDialog != null){
                progressDialog.dismiss();
            }
        } catch (Exception e){
        }
    }

    /**
     * A static nested class, so it reaches the view only through its explicit field. InitCallback
     * goes through fetcher and then view in the same way.
     */
    static class InitFetcher implements Runnable {

        final InitView view;

        InitFetcher(final InitView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Each run sends one init request. The callback carries this fetcher, so the answer
            // goes back to the same InitView.
            UserRequestManager.getInstance().init(new InitCallback(this));
        }


        static class InitCallback extends ResponseCallback {

            final InitFetcher fetcher;

            InitCallback(final InitFetcher fetcher) {
                this.fetcher = fetcher;
            }

            @Override
            public void onSuccess(ResultContent content) {
                fetcher.view.dismissProgress();
                // The body is cast to ResultInitBody, so a response with another body type throws
                // ClassCastException here.
                fetcher.view.handleInitResult((ResultInitBody) content.getBody());
            }

            @Override
            public void onFail(String code, String message, boolean isShowToast) {
                fetcher.view.dismissProgress();
                Logger.log(TextUtils.isEmpty(message) ? "" + code : "" + code + "" + message);
                // 特定错误码时弹出提示框
                if ("".equals(code)) {
                    // One specific error code leads to the blocking message dialog, which finishes
                    // all activities. Every other code reports failure through onInitFail.
                    this.fetcher.view.showMessageDialog("");
                } else {
                    fetcher.view.onInitFail();
                }
            }
        }
    }
}
