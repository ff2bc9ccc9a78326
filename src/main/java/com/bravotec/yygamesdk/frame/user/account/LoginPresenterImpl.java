package com.bravotec.yygamesdk.frame.user.account;

public class LoginPresenterImpl implements LoginPresenter2 {
    private LoginView2 view;

    public LoginPresenterImpl(LoginView2 view) {
        this.view = view;
    }

    /**
     * 首次登录：本地没有保存的账号
     */
    @Override
    public boolean isFirstLogin() {
        return new AccountCacheChecker().isNoCachedAccount(view.getCxt());
    }
}
