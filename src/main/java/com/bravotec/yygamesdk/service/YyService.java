/*
 * Runs as a started, unbound service that listens on the RxBus "auth" tag and turns login, auth,
 * logout, risk-report and exit events into network calls and a daily play-time limit. Login and
 * auth events call checkAuth, and the server's answer decides whether startAuthTimer runs and
 * whether the auth page opens. The timer counts down what is left of a 2-hour daily budget, kept
 * in preferences under the user name as "yyyy-MM-dd:millis", and addPlayTime adds 3 minutes to
 * that record on each tick.
 */
package com.bravotec.yygamesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;

import com.aliyun.security.yunceng.android.sdk.YunCeng;
import com.aliyun.security.yunceng.android.sdk.listener.YunCengInitExListener;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.bean.result.ResultAuthBody;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.Logger;
import com.bravotec.yygamesdk.util.PrefsUtils;
import com.bravotec.yygamesdk.util.DateFormatUtils;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.rxbus.RxBus;

public class YyService extends Service {

    /**
     * Holds the most recently started play-time countdown; it is cancelled but never set back to
     * null.
     */
    private CountDownTimer authTimer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service is the subscription owner, so onDestroy can unregister it; events with no
        // type are ignored. Each case that may start a timer or end the session cancels the
        // current one first, so an old timer does not keep adding play time after the field is
        // replaced.
        RxBus.getDefault().subscribe(this, "auth", new RxBus.Callback<AuthBusBean>() {
            @Override
            public void onEvent(AuthBusBean o) {
                if (o != null && !TextUtils.isEmpty(o.getType())) {
                    Logger.log("service收到消息：" + o.getType());
                    switch (o.getType()) {
                        // Login also refreshes the coin balance, while an auth success only
                        // rechecks the status.
                        case "type_login_succ":
                            cancelAuthTimer();
                            checkAuth();
                            syncAmount();
                            break;
                        case "type_auth_succ":
                            cancelAuthTimer();
                            checkAuth();
                            break;
                        // Logout and app exit share reportLogout; only app exit makes it end the
                        // process.
                        case "type_logout":
                            cancelAuthTimer();
                            reportLogout(o.getUid(), o.getToken(), false);
                            break;
                        case "type_risk_report":
                            //风控上报
                            if (SdkConfig.yunCengEnabled) {
                                reportToken();
                            }
                            break;
                        case "type_app_exit":
                            cancelAuthTimer();
                            reportLogout(o.getUid(), o.getToken(), true);
                            break;
                    }
                }
            }
        });
        if (SdkConfig.yunCengEnabled) {
            initYunCeng();
        }
    }

    //风控
    public void initYunCeng() {
        // The init result only reaches the log, and nothing else here waits for it.
        YunCeng.initExWithCallback("YOUR_YUNCENG_APP_KEY", "default", new YunCengInitExListener() {
            @Override
            public void OnInitExFinished(int result) {
                if (result != 0) {
                    Logger.log("初始化设备SDK失败，返回值为" + result);
                } else {
                    Logger.log("初始化设备SDK成功");
                }
            }
        });
    }

    // 实名认证
    public void checkAuth() {
        if (!SdkConfig.authEnabled) {
            return;
        }
        UserRequestManager.getInstance().getRealNameStatus(new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent resp) {
                // showLoginPage builds its intent from SdkConfig.context, so without a context the
                // answer is dropped.
                if (SdkConfig.context == null) {
                    return;
                }
                ResultAuthBody body = (ResultAuthBody) resp.getBody();
                // Status "0" starts a timer without recheck only when isAdult is "0"; any other
                // isAdult starts no timer. Status "-1" or "2" opens a closable auth page and
                // starts a timer without recheck. Status "1" starts a timer that calls checkAuth
                // again when it runs out, and any other status does nothing.
                if ("0".equals(body.getAuthStatus())) {
                    if ("0".equals(body.getIsAdult())) {
                        //未成年人
                        startAuthTimer(false);
                    }
                } else if ("-1".equals(body.getAuthStatus()) || "2".equals(body.getAuthStatus())) {
                    showLoginPage(true);
                    startAuthTimer(false);
                } else if ("1".equals(body.getAuthStatus())) {
                    startAuthTimer(true);
                }
            }

            @Override
            public void onFail(String code, String msg, boolean isDialog) {
                Logger.log("检查实名失败");
            }
        });
    }

    //同步代币
    private void syncAmount() {
        // The balance is fetched only when nothing is stored under the uid, so an existing stored
        // balance is not refreshed here.
        if (!PrefsUtils.hasKey(getApplicationContext(), SdkConfig.getUserInfo().getUid())) {
            UserRequestManager.getInstance().getCoinBalance(new ResponseCallback() {
                @Override
                public void onSuccess(ResultContent resp) {
                    PrefsUtils.remove(getApplicationContext(), SdkConfig.getUserInfo().getUid());
                    LinkedTreeMap bodyMap = (LinkedTreeMap) resp.getBody();
                    if (bodyMap.containsKey("total_amount")) {
                        String total_amount = (String) bodyMap.get("total_amount");
                        // A total_amount that cannot be parsed is stored as the 0.0F default
                        // passed to parseFloatSafe.
                        PrefsUtils.putFloat(getApplicationContext(), SdkConfig.getUserInfo().getUid(), NumberUtils.parseFloatSafe(total_amount, 0.0F));
                    }
                }

                // On failure nothing is stored, so the next login fetches again.
                @Override
                public void onFail(String code, String msg, boolean isDialog) {

                }
            });
        }
    }

    //风控上报
    private void reportToken() {
        StringBuffer session = new StringBuffer();
        // A result of 0 counts as success; on any other result an empty token is uploaded, and the
        // phone number is still sent.
        int result = YunCeng.GetSession(session);
        if (result != 0) {
            Logger.log("获取TOKEN失败，返回值为" + result);
        }
        // the session token itself is not written to the log
        Logger.log("token: " + (session.length() > 0 ? "***" : ""));
        String phone = SdkConfig.getUserInfo().getPhone();
        UserRequestManager.getInstance().uploadDeviceInfo(result == 0 ? session.toString() : "", phone, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent resp) {
                Logger.log("token上报成功");
            }

            @Override
            public void onFail(String code, String msg, boolean isDialog) {
                Logger.log("token上报失败");
            }
        });

    }

    //上报退出
    private void reportLogout(String uid, String token, final boolean isAppExit) {
        // The server call happens only when auth is on and both uid and token are present. For an
        // app exit the process ends in every branch: after a successful or failed reply, or at
        // once when the call is skipped.
        if (SdkConfig.authEnabled && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            UserRequestManager.getInstance().logout(uid, token, new ResponseCallback() {
                @Override
                public void onSuccess(ResultContent resp) {
                    Logger.log("上报登出成功");
                    if (isAppExit) {
                        exitApp();
                    }
                }

                @Override
                public void onFail(String code, String msg, boolean isDialog) {
                    Logger.log("上报登出失败");
                    if (isAppExit) {
                        exitApp();
                    }
                }
            });
        } else {
            if (isAppExit) {
                exitApp();
            }
        }
    }

    private void exitApp() {
        stopSelf();
        System.exit(0);
    }

    private void startAuthTimer(final boolean recheck) {
        String uname = SdkConfig.getUserInfo().getUserName();
        long allTime = 7200000;
        // Play time is keyed by user name, so with no name no timer starts.
        if (TextUtils.isEmpty(uname)) {
            return;
        }
        String today = DateFormatUtils.formatNow("yyyy-MM-dd");
        String time = PrefsUtils.getString(getApplicationContext(), uname);
        // A missing record, or one from an earlier day, is reset to today with 0 used, which
        // leaves the full 7200000 ms (2 hours).
        if (TextUtils.isEmpty(time)) {
            PrefsUtils.putString(getApplicationContext(), uname, today + ":0");
        } else {
            String[] timeArr = time.split(":");
            if (timeArr[0].equalsIgnoreCase(today)) {
                // Example: today's record with 1800000 (30 minutes) used gives allTime = 7200000 -
                // 1800000 = 5400000 ms, a 90-minute countdown.
                long playTime = Long.parseLong(timeArr[1]);
                // Budget already used up today: a verified user's recheck starts a new full cycle;
                // anyone else gets the auth page at once and no timer.
                if (playTime >= allTime) {
                    if (!recheck) {
                        showLoginPage(false);
                        return;
                    }
                } else {
                    allTime = allTime - playTime;
                }
            } else {
                PrefsUtils.putString(getApplicationContext(), uname, today + ":0");
            }
        }
        // Ticks every 180000 ms (3 minutes), and each tick adds 3 minutes to the record, so stored
        // time grows in 3-minute steps.
        authTimer = new CountDownTimer(allTime, 1000 * 60 * 3) {
            @Override
            public void onTick(long millisUntilFinished) {
                addPlayTime(1000 * 60 * 3, recheck);
            }

            @Override
            public void onFinish() {
                // A verified user's timer asks the server again, which may start another cycle.
                // Otherwise the auth page opens with canClose false.
                if (recheck) {
                    checkAuth();
                } else {
                    showLoginPage(false);
                }
            }
        };
        authTimer.start();
    }

    private void cancelAuthTimer() {
        if (authTimer != null) {
            authTimer.cancel();
        }
    }

    /**
     * Adds addTime to today's record for the current user name, and an empty record becomes today
     * with addTime.
     */
    private void addPlayTime(long addTime, boolean recheck) {
        String uname = SdkConfig.getUserInfo().getUserName();
        String time = PrefsUtils.getString(getApplicationContext(), uname);
        String today = DateFormatUtils.formatNow("yyyy-MM-dd");
        if (TextUtils.isEmpty(time)) {
            PrefsUtils.putString(getApplicationContext(), uname, today + ":" + addTime);
        } else {
            String[] timeArr = time.split(":");
            if (timeArr[0].equalsIgnoreCase(today)) {
                long playTime = Long.parseLong(timeArr[1]) + addTime;
                PrefsUtils.putString(getApplicationContext(), uname, today + ":" + playTime);
            } else {
                // The date rolled over during play, so the timer restarts in the same recheck
                // mode. startAuthTimer then resets the record to today with 0 and counts down a
                // full budget.
                cancelAuthTimer();
                startAuthTimer(recheck);
            }
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service rather than
     * an activity. canClose tells the page whether the user may dismiss it.
     */
    private void showLoginPage(boolean canClose) {
        Intent intent = new Intent(SdkConfig.context, YyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(YyLoginActivity.FRG_TYPE, YyLoginActivity.FRG_TYPE_AUTH);
        intent.putExtra(YyLoginActivity.CAN_CLOSE, canClose);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Stops the timer and the subscription so neither calls into the destroyed service.
        cancelAuthTimer();
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
