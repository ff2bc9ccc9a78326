/*
 * Callbacks for a flow that sends a verification code and then submits it, reporting each outcome.
 */
package com.bravotec.yygamesdk.frame.user.account;

public interface SubmitView {
    void showMessage(String message);

    void onCodeSent();

    void onCodeFailed();

    void onSubmitFailed();

    void onSubmitSuccess();
}
