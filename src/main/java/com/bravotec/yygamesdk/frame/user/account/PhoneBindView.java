/*
 * Callbacks for sending the bind code and for the result of the bind.
 */
package com.bravotec.yygamesdk.frame.user.account;

public interface PhoneBindView {
    void showMessage(String msg);

    void onCodeSent();
    void onCodeFailed();

    void onBindSuccess();

    void onBindFailed();
}
