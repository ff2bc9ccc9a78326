/*
 * Contract between the saved-account presenter and its screen: access to the context and page tag,
 * toasts, the phone-binding and account-prefill hooks, and separate success callbacks for password
 * login (ResultLoginBody) and token login (AccountInfo with the refreshed token).
 */
package com.bravotec.yygamesdk.frame.user.account;

import android.content.Context;

import com.bravotec.yygamesdk.bean.AccountInfo;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;

public interface SavedAccountLoginView {
    Context getCxt();
    String getPageTag();
    void showToast(String msg);
    void onLoginSuccess(ResultLoginBody result);
    void onLoginFailed();
    void fillAccount(String nameOrPhone);
    void onTokenLoginSuccess(AccountInfo account);//token登录成功
    void hideLoading();
    void showBindPhone(String phone);

}
