package com.bravotec.yygamesdk.frame.redpack;

/**
 * 手机绑定页的view接口
 */
public interface PhoneBindCallback {

    /**
     * 提示
     */
    void showMessage(String message);

    /**
     * 验证码已发送
     */
    void onCodeSent();

    /**
     * 验证码发送失败
     */
    void onSendFailed();

    /**
     * 手机绑定成功
     */
    void onBindSuccess();

    /**
     * 手机绑定失败
     */
    void onBindFailed();
}
