/*
 * Binds a phone number to an account in two steps, sending an SMS code and then submitting it, and
 * reports each outcome to a PhoneBindView. Both requests share one tag so that cancelRequests can
 * drop them together.
 */
package com.bravotec.yygamesdk.frame.user.account;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;

public class PhoneBindPresenter {
    private PhoneBindView view;
    /**
     * Set once to the class's simple name. Every presenter instance therefore shares the same tag,
     * and cancelRequests also cancels the requests of other instances.
     */
    private String tag;

    public PhoneBindPresenter(PhoneBindView view) {
        tag = PhoneBindPresenter.class.getSimpleName();
        this.view = view;
    }

    public void sendCode(String phone) {
        // The code is requested with type "1". Error 30016 still counts as sent, so the view
        // proceeds as though a fresh code had arrived.
        UserRequestManager.getInstance().requestVerifyCode(phone, "1", new ResponseCallback() {
            @Override
            protected String getTag() {
                return tag;
            }

            @Override
            public void onSuccess(ResultContent resultContent) {
                view.showMessage("验证码已经发送 请留意短信");
                view.onCodeSent();
            }

            @Override
            public void onFail(String errorNo, String msg, boolean isApiMsg) {
                if ("30016".equals(errorNo)) {
                    view.showMessage("验证码已经存在 请查看短信");
                    view.onCodeSent();
                } else if ("30014".equals(errorNo)) {
                    view.showMessage("验证短信类型错误");
                    view.onCodeFailed();
                } else {
                    view.showMessage("验证码发送失败 请重新获取");
                    view.onCodeFailed();
                }
            }
        });
    }

    public void bindPhone(String userName, final String phone, String code) {
        UserRequestManager.getInstance().bindPhone(userName, phone, code, new ResponseCallback() {
            @Override
            protected String getTag() {
                return tag;
            }

            @Override
            public void onSuccess(ResultContent resultContent) {
                // The new phone number is written into the global user info only after the server
                // accepts the bind.
                SdkConfig.getUserInfo().setPhone(phone);
                view.showMessage("恭喜您,手机绑定成功");
                view.onBindSuccess();
            }

            @Override
            public void onFail(String errorNo, String msg, boolean isApiMsg) {
                // Every failure ends in onBindFailed, whatever message is chosen; unknown codes
                // get the network-failure message.
                if ("30018".equals(errorNo)) {
                    view.showMessage("验证码过期或不存在 请重新获取");
                } else if ("30044".equals(errorNo)) {
                    view.showMessage("该手机号码已被占用 请输入其它手机号码");
                } else if ("30017".equals(errorNo)) {
                    view.showMessage("验证码错误 请输入正确验证码");
                } else {
                    view.showMessage("绑定手机号码失败 请检查网络");
                }
                view.onBindFailed();
            }
        });
    }

    public void cancelRequests() {
        HttpUtils.cancelByTag(tag);
    }
}
