/*
 * Answers the first-login question by asking AccountCacheChecker about the view's context; the
 * view supplies nothing else to the presenter.
 */
package com.bravotec.yygamesdk.frame.user.account;

public class LoginHostPresenterImpl implements LoginHostPresenter {
    private LoginHostView view;

    public LoginHostPresenterImpl(LoginHostView view) {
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
