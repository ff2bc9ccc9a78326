/*
 * Contract for a presenter that reports whether this is a first login.
 */
package com.bravotec.yygamesdk.frame.user.account;

public interface LoginHostPresenter {
    boolean isFirstLogin();
}
