/*
 * Drives the phone-binding page. sendCode and bindPhone each send one request through the
 * TaskRequestManager singleton and pass the result to the PhoneBindCallback view. A failure always
 * shows a message first, then calls onSendFailed or onBindFailed. The usual order is sendCode,
 * then bindPhone with the code the user received.
 */
package com.bravotec.yygamesdk.frame.redpack;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.TaskRequestManager;

/**
 * 手机绑定的Presenter层
 */
public class PhoneBindPresenter {
    /**
     * The view is kept for the presenter's whole life and is called from the response callbacks,
     * so it must still be usable when a request finishes.
     */
    private PhoneBindCallback view;

    public PhoneBindPresenter(PhoneBindCallback view) {
        this.view = view;
    }

    /**
     * 发送验证码
     */
    public void sendCode(String phone) {
        TaskRequestManager.getInstance().sendVerifyCode(phone, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                // On success the response body itself, turned into text with toString, is shown as
                // the message before onCodeSent.
                view.showMessage(content.getBody().toString());
                view.onCodeSent();
            }

            @Override
            public void onFail(String code, String msg, boolean logout) {
                if ("30020".equals(code)) {//该手机号码已被占用 请输入其它手机号码
                    view.showMessage("该手机号码已被占用 请输入其它手机号码");
                } else {
                    view.showMessage("验证码发送失败 请重新获取");
                }
                view.onSendFailed();
            }
        });
    }

    /**
     * 手机号绑定
     */
    public void bindPhone(String phone, String mcode) {
        TaskRequestManager.getInstance().verifyTaskCode(phone, mcode, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                view.showMessage("恭喜您,手机绑定成功");
                view.onBindSuccess();
            }

            @Override
            public void onFail(String code, String msg, boolean logout) {
                if ("30021".equals(code)) {//验证码过期或不存在 请重新获取
                    view.showMessage("验证码过期或不存在 请重新获取");
                } else if ("30020".equals(code)) {//该手机号码已被占用 请输入其它手机号码
                    view.showMessage("该手机号码已被占用 请输入其它手机号码");
                } else {
                    // Any other code, including the msg the server sends, gets this generic hint
                    // instead of the server's text.
                    view.showMessage("绑定手机号码失败 请检查网络");
                }
                view.onBindFailed();
            }
        });
    }
}
