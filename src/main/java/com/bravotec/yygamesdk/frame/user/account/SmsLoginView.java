/*
 * Callbacks for SMS-code login: messages, Context, code-send outcome, login success and stopping
 * the loading state.
 */
package com.bravotec.yygamesdk.frame.user.account;

import android.content.Context;

import com.bravotec.yygamesdk.bean.result.ResultLoginBody;

public interface SmsLoginView {
    void showMessage(String message);

    Context getCxt();

    void onCodeSent();

    void onCodeFailed();

    void onLoginSuccess(ResultLoginBody body);

    void hideLoading();

}
