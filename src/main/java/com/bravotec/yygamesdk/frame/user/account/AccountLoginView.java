/*
 * Callbacks the account login presenter uses to show names and messages, supply a Context, report
 * success and stop loading.
 */
package com.bravotec.yygamesdk.frame.user.account;

import android.content.Context;

import com.bravotec.yygamesdk.bean.result.ResultLoginBody;

import java.util.List;

public interface AccountLoginView {
    void showUserNames(List<String> userNames);

    void showMessage(String message);

    Context getCxt();

    void onLoginSuccess(ResultLoginBody body);

    void hideLoading();
}
