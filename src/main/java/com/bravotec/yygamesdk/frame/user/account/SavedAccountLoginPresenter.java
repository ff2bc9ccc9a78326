/*
 * Reads accounts stored by AccountDao and logs one in either with its stored password or with its
 * stored token, reporting through a SavedAccountLoginView. getAccounts and getCurrentAccount wrap
 * the DAO query in an AccountCursor and read its rows. login and loginByToken send requests
 * through UserRequestManager and, on success, write the account back with AccountDao.saveAccount
 * before notifying the view. Both requests use the view's page tag as their request tag.
 */
package com.bravotec.yygamesdk.frame.user.account;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AccountInfo;
import com.bravotec.yygamesdk.bean.result.ResultCheckTokenBody;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.database.AccountCursor;
import com.bravotec.yygamesdk.database.AccountDao;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;

import java.util.ArrayList;
import java.util.List;

public class SavedAccountLoginPresenter {
    private SavedAccountLoginView view;

    public SavedAccountLoginPresenter(SavedAccountLoginView view) {
        this.view = view;
    }

    /**
     * Walks the cursor from the first row until isAfterLast, reading one AccountInfo per row; if
     * isAfterLast is already true after moveToFirst, an empty list is returned.
     */
    public List<AccountInfo> getAccounts() {
        List<AccountInfo> list = new ArrayList<>();
        AccountCursor accountCursor =
                new AccountCursor(AccountDao.getInstance(SdkConfig.context).loadAccounts());
        // Wrapping the loop in try/finally closes the cursor even if readAccount throws.
        try {
            // Get the cursor, positioned to the corresponding row in the result set
            accountCursor.moveToFirst();

            while (!accountCursor.isAfterLast()) {

                AccountInfo account = accountCursor.readAccount();
                list.add(account);
                accountCursor.moveToNext();
            }


        } finally {
            // Must close the cursor
            accountCursor.close();
        }
        return list;
    }




    /**
     * 获取本地保存的账号密码 供默认显示
     */
    public AccountInfo getCurrentAccount() {
        // Returns the first row of the same query, or null when isAfterLast is true straight after
        // moveToFirst; which account counts as current depends on the row order loadAccounts
        // produces.
        AccountCursor accountCursor = new AccountCursor(AccountDao.getInstance(
                view.getCxt()).loadAccounts());

        accountCursor.moveToFirst();
        AccountInfo account = accountCursor.isAfterLast() ? null : accountCursor.readAccount();
        accountCursor.close();
        return account;
    }

    /**
     * 登录
     */
    public void login(final AccountInfo account) {
        // Sends the stored account name, password and login type exactly as held in the
        // AccountInfo.
        UserRequestManager.getInstance().login(account.getAccount(), account.getPwd(), account.getLoginType(), new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                // The saved password is the one that was sent, not one from the response, and the
                // account keeps its own login type.
                ResultLoginBody resultBody = (ResultLoginBody) content.getBody();
                view.showToast("登录成功");
                //保存当前用户
                AccountDao.getInstance(view.getCxt()).saveAccount(resultBody.getUid(),
                        resultBody.getUserName(),
                        account.getPwd(),
                        resultBody.getToken(),
                        account.getLoginType(),
                        resultBody.getPhone()
                        );
                view.onLoginSuccess(resultBody);

            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
                // Only code 30001 does more than a toast: it calls fillAccount with the account
                // name so the user can retype the password. Every branch then reaches
                // onLoginFailed.
                if ("30018".equals(code)) { // 该验证码已经过期
                    view.showToast("验证码过期或不存在 请重新获取");
                } else if ("30045".equals(code)) { // 该手机号未注册，请检查您输入的手机号码
                    view.showToast("手机号码不存在 请检查您输入的手机号码");
                } else if ("30021".equals(code)) {
                    view.showToast("登录类型异常");
                } else if ("30017".equals(code)) { //验证码错误。
                    view.showToast("验证码错误 请输入正确验证码");
                }else if ("30013".equals(code)){
                    view.showToast("签名错误");
                }else if ("30010".equals(code)){
                    view.showToast("请求参数错误");
                }else if ("30002".equals(code)){//用户被封
                    view.showToast("您的账户已被封,请联系客服QQ: "+SdkConfig.customerQq);
                }else if ("30003".equals(code)){
                    view.showToast("用户名不存在");
                }else if ("30001".equals(code)){
                    view.showToast("账号或密码错误 请新重输入");
                    view.fillAccount(account.getAccount());
                }
                else {
                    view.showToast("登录失败 请检查网络");
                }

                view.onLoginFailed();
            }

            @Override
            protected String getTag() {
                return view.getPageTag();
            }
        });
    }

    /**
     * 通过token登录
     */
    public void loginByToken(final AccountInfo account) {
        // Verifies the stored uid and token. The response supplies only a new token; it replaces
        // the token on the passed AccountInfo itself, so the caller's object changes too.
        UserRequestManager.getInstance().verifyToken(account.getUid(),
                account.getToken(), new ResponseCallback() {
                    @Override
                    public void onSuccess(ResultContent content) {
                        ResultCheckTokenBody resultBody = (ResultCheckTokenBody) content.getBody();
                        view.showToast("登录成功");
                        //刷新token
                        account.setToken(resultBody.getToken());
                        //更新当前用户
                        AccountDao.getInstance(view.getCxt()).saveAccount(account.getUid(),
                                account.getAccount(),
                                account.getPwd(),
                                account.getToken(),
                                "3",
                                account.getPhone()
                        );

                        view.onTokenLoginSuccess(account);
                    }

                    @Override
                    public void onFail(String code, String msg, boolean needPay) {
                        String phone = account.getPhone();
                        // Failures here never call onLoginFailed; every path ends in hideLoading.
                        // Codes 30059 and 30011 open the phone-binding view with the stored phone
                        // instead of showing a toast.
                        if ("30002".equals(code)){//用户被封
                            view.showToast("您的账户已被封,请联系客服QQ: "+SdkConfig.customerQq);
                        } else if ("30059".equals(code) || "30011".equals(code)) {
                            view.showBindPhone(phone);
                        } else {
                            view.showToast("登录失败 请检查网络");
                        }
                        view.hideLoading();
                    }

                    @Override
                    protected String getTag() {
                        return view.getPageTag();
                    }
                });
    }

}
