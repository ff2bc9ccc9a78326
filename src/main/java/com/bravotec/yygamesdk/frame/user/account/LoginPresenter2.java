package com.bravotec.yygamesdk.frame.user.account;

public interface LoginPresenter2 {
    boolean isFirstLogin();
}
