/*
 * Callbacks the auto-registration presenter uses to get a context, show toasts and report success
 * or failure.
 */
package com.bravotec.yygamesdk.frame.user.account;

import android.content.Context;

import com.bravotec.yygamesdk.bean.result.ResultLoginBody;

public interface AutoLoginView {
    Context getCxt();
    void showToast(String msg);
    void onLoginSuccess(ResultLoginBody result);
    void onLoginFailed();
}
