/*
 * Sends the SDK's account, payment, real-name, coin and red-packet requests to the user server.
 * Each request method collects its parameters in a TreeMap, often adding the current uid from
 * SdkConfig. It turns the map into a string through RequestBuilder and passes it to one
 * UserServerApi method, then subscribes a ResponseCallback after composing with RxSchedulers.io().
 * verifyToken and logout use buildRequestBody with a separate token, and every other method uses
 * buildRequest. The service proxy is created lazily once and shared through the singleton
 * instance.
 */
package com.bravotec.yygamesdk.net;

import android.text.TextUtils;

import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.bean.cp.RoleInfo;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.net.http.interceptor.RequestInterceptor;
import com.bravotec.yygamesdk.net.http.scheduler.RxSchedulers;
import com.bravotec.yygamesdk.util.DeviceInfo;
import com.bravotec.yygamesdk.util.Logger;
import com.bravotec.yygamesdk.util.PasswordEncoder;

import java.util.TreeMap;

/**
 * @ClassName: UserRequestManager
 * @Description: 用户请求管理类
 */

public class UserRequestManager {
    private UserServerApi apiService;
    /**
     * Created on the first getInstance call. The lock is taken only while this is null, and the
     * second check stops a thread that waited on the lock from creating another instance.
     */
    private static UserRequestManager instance;

    private UserRequestManager() {
    }

    public static UserRequestManager getInstance() {
        if (instance == null) {
            synchronized (UserRequestManager.class) {
                if (instance == null) {
                    instance = new UserRequestManager();
                }
            }
        }
        return instance;
    }

    public UserServerApi getService() {
        // Built once against SdkConfig.userServerUrl as it reads on first use, with a
        // RequestInterceptor added to the client; the task manager builds its client without one.
        // Later URL changes are not picked up by the cached proxy.
        if (apiService == null) {
            apiService = HttpUtils.newBuilder()
                    .setBaseUrl(SdkConfig.userServerUrl)
                    .addInterceptor(new RequestInterceptor())
                    .build()
                    .create(UserServerApi.class);
        }
        return apiService;
    }

    /**
     * 初始化接口
     *
     * @param callback
     */
    public void init(ResponseCallback callback) {
        // Only the ad id is sent. Keys in each TreeMap here come out in sorted order whatever the
        // order of the put calls.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("adId", SdkConfig.getAdId());
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------初始化接口请求--------");
        getService().activeGame(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 注册接口
     *
     * @param callback
     */
    public void register(String userNameVal, String pwdVal, String loginTypeVal, String code, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // pwd goes into the map exactly as passed in. Only changePassword runs passwords through
        // PasswordEncoder before sending them.
        treeMap.put("userName", userNameVal);
        treeMap.put("pwd", pwdVal);
        treeMap.put("loginType", loginTypeVal);
        treeMap.put("code", code);

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------注册接口请求--------");
        getService().register(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 登录接口
     *
     * @param callback
     */
    public void login(String userNameVal, String pwdVal, String loginTypeVal, ResponseCallback callback) {
        // Uses the same keys as register without code, and posts them to the login endpoint;
        // loginType is forwarded without any check.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("userName", userNameVal);
        treeMap.put("pwd", pwdVal);
        treeMap.put("loginType", loginTypeVal);

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------登录接口请求--------");
        getService().login(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 请求获取验证码接口
     *
     * @param callback
     */
    public void requestVerifyCode(String phoneVal, String sendTypeVal, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // sendType is forwarded as the caller gives it, and this method never inspects it.
        treeMap.put("phone", phoneVal);
        treeMap.put("sendType", sendTypeVal);

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------获取验证码接口请求--------");
        getService().sendSms(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 绑定手机接口
     *
     * @param userNameVal
     * @param phoneVal
     * @param codeVal
     * @param callback
     */
    public void bindPhone(String userNameVal, String phoneVal, String codeVal, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // userName, phone and code are sent as given, with no check for empty values before the
        // call.
        treeMap.put("userName", userNameVal);
        treeMap.put("phone", phoneVal);
        treeMap.put("code", codeVal);

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------绑定手机接口请求--------");
        getService().bindPhone(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 找回密码接口
     *
     * @param phoneVal
     * @param codeVal
     * @param pwdVal
     * @param callback
     */
    public void resetPassword(String phoneVal, String codeVal, String pwdVal, ResponseCallback callback) {
        // The account is identified by phone rather than user name, and the new pwd is sent as
        // given, without encoding.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("phone", phoneVal);
        treeMap.put("code", codeVal);
        treeMap.put("pwd", pwdVal);

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------找回密码接口请求--------");
        getService().forgetPassword(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 判断手机是否绑定过接口
     *
     * @param phoneVal
     * @param callback
     */
    public void checkPhoneBound(String phoneVal, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("phone", phoneVal);

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------判断手机是否绑定过接口请求--------");
        getService().checkUserPhone(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 校验token
     *
     * @param uidVal
     * @param tokenVal
     * @param callback
     */
    public void verifyToken(String uidVal, String tokenVal, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", uidVal);

        // The token is not a map entry: it goes to buildRequestBody as a separate argument, and
        // this body is sent without url-encoding.
        String data = RequestBuilder.getInstance().buildRequestBody(treeMap, tokenVal);
        Logger.log("--------校验token接口请求--------");
        getService().checkToken(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 判断是sdk支付还是webview支付
     *
     * @param uidVal
     * @param callback
     */
    public void checkPaymentType(String uidVal, ResponseCallback callback) {
        // Sends only the uid passed in and leaves reading the server's answer about the payment
        // path to the callback.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", uidVal);

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------判断是sdk支付还是webview支付接口请求--------");
        getService().checkPayment(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 支付接口
     *
     * @param payType
     * @param paymentInfo
     * @param callback
     */
    public void pay(String payType, PaymentInfo paymentInfo, ResponseCallback callback) {
        // Most fields come from PaymentInfo. isCoin, orderPlatform, orderType and isTest are fixed
        // strings sent on every call and never taken from the caller.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("payType", payType);
        treeMap.put("isCoin", "0");
        treeMap.put("orderPlatform", "0");
        treeMap.put("orderType", "2");
        treeMap.put("orderAmount", paymentInfo.getOrderAmount());
        treeMap.put("isTest", "0");
        treeMap.put("subject", paymentInfo.getSubject());
        treeMap.put("roleName", paymentInfo.getRoleName());
        treeMap.put("remark", paymentInfo.getRemark());
        treeMap.put("cpBillNo", paymentInfo.getCpBillNo());
        treeMap.put("uid", paymentInfo.getUid());
        treeMap.put("serverId", paymentInfo.getServerId());
        treeMap.put("extraInfo", paymentInfo.getExtraInfo());
        treeMap.put("roleLevel", paymentInfo.getRoleLevel());
        treeMap.put("roleId", paymentInfo.getRoleId());
        // The two device ids are joined with an ampersand, so a primary of a1 and a secondary of
        // b2 give a1&b2. A null part becomes the text null through string concatenation.
        treeMap.put("tdid", SdkConfig.tdidPrimary + "&" + SdkConfig.tdidSecondary);
        // The MAC address is looked up through DeviceInfo with SdkConfig.context on each call.
        treeMap.put("mac", DeviceInfo.getMacAddress(SdkConfig.context));
		treeMap.put("androidid", "");

        // Both pay branches below send this one built string. sdkPayMode is the receiver of
        // equals, so it must be non-null at this point.
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------支付宝支付接口请求--------");
        // Only an exact match on "1" picks getAlipayTxInit. Any other value takes getAlipayInit.
        if (SdkConfig.sdkPayMode.equals("1"))
            getService().getAlipayTxInit(data).compose(RxSchedulers.io()).subscribe(callback);
        else
            getService().getAlipayInit(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 获取平台币接口
     *
     * @param uidVal
     * @param callback
     */
    public void getPlatformCoin(String uidVal, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // The balance is requested for the uid passed in, not the one stored in SdkConfig.
        treeMap.put("uid", uidVal);

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------获取平台币接口请求--------");
        getService().getWalletBalance(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 扣除平台币接口
     *
     * @param paymentInfo
     * @param callback
     */
    public void deductPlatformCoin(PaymentInfo paymentInfo, ResponseCallback callback) {
        // Uses the same PaymentInfo fields as pay, but without payType, the device ids or the
        // fixed isCoin, orderPlatform and orderType flags; only isTest is fixed here.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", paymentInfo.getUid());
        treeMap.put("cpBillNo", paymentInfo.getCpBillNo());
        treeMap.put("extraInfo", paymentInfo.getExtraInfo());
        treeMap.put("orderAmount", paymentInfo.getOrderAmount());
        treeMap.put("roleName", paymentInfo.getRoleName());
        treeMap.put("remark", paymentInfo.getRemark());
        treeMap.put("isTest", "0");
        treeMap.put("subject", paymentInfo.getSubject());
        treeMap.put("serverId", paymentInfo.getServerId());
        treeMap.put("roleLevel", paymentInfo.getRoleLevel());
        treeMap.put("roleId", paymentInfo.getRoleId());

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------扣除平台币接口请求--------");
        getService().deductWallet(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 获取设备登录过的账号
     *
     * @param callback
     */
    public void getDeviceAccounts(ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();

        // The map stays empty, so buildRequest runs with no parameters of this method's own.
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------获取设备登录过的账号接口请求--------");
        getService().getNameList(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 实名认证
     *
     * @param realNameVal 真实姓名
     * @param idNoVal     身份证号
     * @param callback
     */
    public void verifyRealName(String realNameVal, String idNoVal, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // uid and userName come from the logged-in user in SdkConfig, so a user must be set before
        // this call.
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        treeMap.put("userName", SdkConfig.getUserInfo().getUserName());
        treeMap.put("realName", realNameVal);
        treeMap.put("idNo", idNoVal);
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------实名认证接口请求--------");
        // Every method from here to the end of the class passes the built string through urlEncode
        // before the service call, while the methods above send it as built.
        getService().authenticate(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 获取实名认证状态
     *
     * @param callback
     */
    public void getRealNameStatus(ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------获取实名认证状态接口请求--------");
        getService().getAuth(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 用户登出接口
     *
     * @param uidVal
     * @param tokenVal
     * @param callback
     */
    public void logout(String uidVal, String tokenVal, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", uidVal);
        // As in verifyToken, the token travels outside the map through buildRequestBody, but here
        // the result is also url-encoded.
        String data = RequestBuilder.getInstance().buildRequestBody(treeMap, tokenVal);
        Logger.log("--------用户登出接口请求--------");
        getService().logout(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 修改密码
     *
     * @param oldPwdVal
     * @param newPwdVal
     * @param callback
     */
    public void changePassword(String oldPwdVal, String newPwdVal, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        // Both passwords are encoded with PasswordEncoder before going into the map, and the uid
        // is the logged-in user's.
        treeMap.put("oldPwd", PasswordEncoder.encode(oldPwdVal));
        treeMap.put("newPwd", PasswordEncoder.encode(newPwdVal));
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------修改密码接口请求--------");
        getService().updatePassword(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 提交角色信息
     *
     * @param roleInfo
     */
    public void submitRoleInfo(RoleInfo roleInfo) {
        TreeMap<String, Object> treeMap = new TreeMap<>();

        // All fields come from the RoleInfo argument: gameServerId, roleLev, roleName, roleId and
        // uid first, then the counters loginTimes through totalStars.
        treeMap.put("gameServerId", roleInfo.getGameServerId());
        treeMap.put("roleLev", roleInfo.getRoleLev());
        treeMap.put("roleName", roleInfo.getRoleName());
        treeMap.put("roleId", roleInfo.getRoleId());
        treeMap.put("uid", roleInfo.getUid());

        treeMap.put("loginTimes", roleInfo.getLoginTimes());
        treeMap.put("duration", roleInfo.getDuration());
        treeMap.put("totalMoneys", roleInfo.getTotalMoneys());
        treeMap.put("totalPowers", roleInfo.getTotalPowers());
        treeMap.put("heroLevel", roleInfo.getHeroLevel());
        treeMap.put("totalStars", roleInfo.getTotalStars());

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        Logger.log("--------提交角色接口请求--------");
        // useNewRoleApi chooses between sendRedPacketServer and sendServerInfo. The request body is
        // built the same way for both.
        if (SdkConfig.useNewRoleApi) {
            // The method takes no callback and both handlers here are empty, so the caller never
            // learns whether the submission succeeded.
            getService().sendRedPacketServer(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(new ResponseCallback() {
                @Override
                public void onSuccess(ResultContent response) {
                }

                @Override
                public void onFail(String code, String msg, boolean isNetworkError) {
                }
            });
        } else {
            getService().sendServerInfo(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(new ResponseCallback() {
                @Override
                public void onSuccess(ResultContent response) {
                }

                @Override
                public void onFail(String code, String msg, boolean isNetworkError) {
                }
            });
        }
    }

    /**
     * 获取用户数据
     *
     * @param callback
     */
    public void getUserData(ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        // Only the current uid is sent, to the initCoinRedPack endpoint.
        getService().initCoinRedPack(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 获取红包列表
     *
     * @param typeVal
     * @param packIdStr
     * @param callback
     */
    public void getCoinRedPackList(String typeVal, String packIdStr, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // Keys here use snake_case such as pack_id, unlike the camelCase keys of the earlier
        // requests, and are kept exactly as written.
        treeMap.put("type", typeVal);
        treeMap.put("pack_id", packIdStr);
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().getCoinRedPackList(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 查询礼包信息接口
     *
     * @param packIdStr
     * @param callback
     */
    public void getGiftPackInfo(String packIdStr, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // Only pack_id and the current uid are sent, to getReceiveInfo.
        treeMap.put("pack_id", packIdStr);
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().getReceiveInfo(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 提交结果接口
     *
     * @param packIdStr
     * @param trapNumStr
     * @param callback
     */
    public void submitTrapResult(String packIdStr, String trapNumStr, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("pack_id", packIdStr);
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        // trap_num is forwarded unchanged along with the pack id and the current uid.
        treeMap.put("trap_num", trapNumStr);
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().receiveCoinRedPack(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 平台币兑换礼包接口
     *
     * @param coinAmountStr
     * @param packCountStr
     * @param trapNumStr
     * @param callback
     */
    public void exchangeCoins(String coinAmountStr, String packCountStr, String trapNumStr, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // All three amounts arrive as strings and are sent as given, with no numeric parsing or
        // range check here.
        treeMap.put("coin_amount", coinAmountStr);
        treeMap.put("pack_count", packCountStr);
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        treeMap.put("trap_num", trapNumStr);
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().sendCoinRedPack(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 游戏币转入转出接口
     *
     * @param typeStr
     * @param coinNumStr
     * @param callback
     */
    public void transferCoins(String typeStr, String coinNumStr, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // The direction of the transfer is whatever typeStr holds; the method only forwards it
        // with coin_num and the uid.
        treeMap.put("type", typeStr);
        treeMap.put("coin_num", coinNumStr);
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().convertCoin(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 记录sdk游戏币变动接口
     *
     * @param changeTypeStr
     * @param coinChangeLogIdStr
     * @param callback
     */
    public void getCoinChangeLog(String changeTypeStr, String coinChangeLogIdStr, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // change_type and coin_change_log_id are forwarded unchanged with the current uid.
        treeMap.put("change_type", changeTypeStr);
        treeMap.put("coin_change_log_id", coinChangeLogIdStr);
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().getCoinChangeLog(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 上传设备信息接口
     *
     * @param deviceToken
     * @param phone
     * @param callback
     */
    public void uploadDeviceInfo(String deviceToken, String phone, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        treeMap.put("deviceToken", deviceToken);
        // type is always the string 1 for this upload.
        treeMap.put("type", "1");
        // TextUtils.isEmpty is true for both null and an empty string, so in either case the phone
        // key is left out of the map instead of being sent blank.
        if (!TextUtils.isEmpty(phone))
            treeMap.put("phone", phone);
        treeMap.put("imei", SdkConfig.getImei());
        // The boolean becomes the string 1 when checkSimulator is true and 0 when it is false.
        treeMap.put("check_simulator", SdkConfig.checkSimulator ? "1" : "0");
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().sendDevice(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 查询游戏币接口
     *
     * @param callback
     */
    public void getCoinBalance(ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        // The coin balance is read from getUserTotalAmount with only the current uid.
        getService().getUserTotalAmount(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 获取游戏列表
     *
     * @param gameIdStr
     * @param callback
     */
    public void getGameList(String gameIdStr, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        // The list request carries a fixed type of 1 next to the caller's game_id.
        treeMap.put("type", "1");
        treeMap.put("game_id", gameIdStr);
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().getGameList(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 领取创角奖励接口
     *
     * @param gameIdStr
     * @param callback
     */
    public void receiveCreateRoleReward(String gameIdStr, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        // Sends the caller's game_id with the current uid to getCreateRoleReward.
        treeMap.put("game_id", gameIdStr);
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().getCreateRoleReward(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 查询特权接口
     *
     * @param callback
     */
    public void getUserPrivilege(ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        // Privileges are read from the getCardList endpoint with only the current uid.
        getService().getCardList(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 领取会员卡赠币
     */
    public void collectCard(String cardId, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("uid", SdkConfig.getUserInfo().getUid());
        // cardId is camelCase, unlike the snake_case keys of the coin and red-packet requests
        // above.
        treeMap.put("cardId", cardId);
        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().collectCards(RequestBuilder.getInstance().urlEncode(data)).compose(RxSchedulers.io()).subscribe(callback);
    }

}
