/*
 * Forwards password-recovery steps to UserRequestManager and turns their outcomes into messages
 * and state callbacks on a SubmitView. sendSmsCode asks for a verification code for a phone
 * number. resetPassword then submits the user's input, the SMS code and the new password, although
 * nothing here requires the code step to come first. Both callbacks return the same tag, so
 * cancelRequests targets requests started by either method.
 */
package com.bravotec.yygamesdk.frame.user.account;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;

/**
 * 找回密码时的请求转发,发送验证码,提交重置等
 */
public class PasswordResetPresenter {
    private SubmitView view;
    /**
     * The same string for every instance of this class, since it comes from the class name only.
     */
    private String tag = PasswordResetPresenter.class.getSimpleName();
    public PasswordResetPresenter(SubmitView view) {
        this.view = view;
    }

    /**
     * 找回密码时发送短信
     */
    public void sendSmsCode(String phone) {
        UserRequestManager.getInstance().requestVerifyCode(phone, "2", new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                view.showMessage("验证码已经发送 请留意短信");
                view.onCodeSent();
            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
                // Code 30016 is handled like a success: the view still gets onCodeSent, so the
                // user can go on to enter the code already delivered.
                if ("30016".equals(code)) {
                    view.showMessage("验证码已经存在 请查看短信");
                    view.onCodeSent();
                } else if ("30014".equals(code)) { //验证短信类型错误。
                    view.showMessage("验证短信类型错误");
                    // Both non-30016 failure paths end in onCodeFailed and differ only in the
                    // message shown.
                    view.onCodeFailed();
                }else {
                    view.showMessage("验证码发送失败 请重新获取");
                    view.onCodeFailed();
                }
            }

            @Override
            protected String getTag() {
                return tag;
            }
        });
    }

    /**
     * 重置密码 向服务器提交请求
     */
    public void resetPassword(String codeInput,String smsCode,String pwd) {

        UserRequestManager.getInstance().resetPassword(codeInput, smsCode, pwd, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {

                view.showMessage("重置密码成功");
                view.onSubmitSuccess();

            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
                // Each branch only chooses the message; onSubmitFailed is called once afterwards
                // whatever the code was.
                if ("30018".equals(code)) { // 该验证码已经过期
                    view.showMessage("验证码过期或不存在 请重新获取");

                } else if ("30045".equals(code)) { // 该手机号未注册，请检查您输入的手机号码
                    view.showMessage("手机号码不存在 请检查您输入的手机号码");

                } else if ("30017".equals(code)) { //验证码错误。
                    view.showMessage("验证码错误 请输入正确验证码");

                }else {
                    view.showMessage("重置密码失败 请检查网络");

                }
                view.onSubmitFailed();

            }

            @Override
            protected String getTag() {
                return tag;
            }
        });
    }

    /**
     * Cancels through HttpUtils using the tag that both request callbacks report from getTag.
     */
    public void cancelRequests() {
        HttpUtils.cancelByTag(tag);
    }

}
