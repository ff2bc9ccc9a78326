/*
 * Drives password login and the device's account-name list for an AccountLoginView. Both methods
 * go through UserRequestManager and deliver results asynchronously to the view.
 */
package com.bravotec.yygamesdk.frame.user.account;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultGetNameList;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.database.AccountDao;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;

import java.util.List;

public class AccountLoginPresenter {
    private AccountLoginView view;

    public AccountLoginPresenter(AccountLoginView view) {
        this.view = view;
    }

    /**
     * The tag is returned to the request layer through getTag, presumably so that the caller can
     * cancel the request later. A successful response body is cast to ResultGetNameList and its
     * names are passed to the view.
     */
    public void fetchUserNames(final String tag) {
        UserRequestManager.getInstance().getDeviceAccounts(new ResponseCallback() {
            @Override
            protected String getTag() {
                return tag;
            }

            @Override
            public void onFail(String code, String message, boolean stopToast) {
            }

            @Override
            public void onSuccess(ResultContent result) {
                ResultGetNameList body = (ResultGetNameList) result.getBody();
                List<String> userNames = body.getUserNames();
                view.showUserNames(userNames);
            }
        });
    }

    public void login(final String userName, final String pwd) {
        // Login type "1" is sent with the typed user name and password.
        UserRequestManager.getInstance().login(userName, pwd, "1", new ResponseCallback() {

            @Override
            public void onSuccess(ResultContent t) {
                ResultLoginBody body = (ResultLoginBody) t.getBody();
                view.showMessage("登录成功");
                // The password stored is the one the user typed, not one read from the response;
                // the account is saved with login type "1" before the view is told of success.
                AccountDao.getInstance(view.getCxt())
                        .saveAccount(body.getUid(), body.getUserName(), pwd, body.getToken(), "1", body.getPhone());
                view.onLoginSuccess(body);
            }

            @Override
            public void onFail(String errorNo, String msg, boolean isApiMsg) {
                // Known server error codes map to fixed messages. Any other code, including null,
                // falls through to the network-failure message. hideLoading is called only on this
                // failure path.
                if ("30018".equals(errorNo)) {
                    view.showMessage("验证码过期或不存在 请重新获取");
                } else if ("30045".equals(errorNo)) {
                    view.showMessage("手机号码不存在 请检查您输入的手机号码");
                } else if ("30021".equals(errorNo)) {
                    view.showMessage("登录类型异常");
                } else if ("30017".equals(errorNo)) {
                    view.showMessage("验证码错误 请输入正确验证码");
                } else if ("30013".equals(errorNo)) {
                    view.showMessage("签名错误");
                } else if ("30010".equals(errorNo)) {
                    view.showMessage("请求参数错误");
                } else if ("30002".equals(errorNo)) {
                    view.showMessage("您的账户已被封,请联系客服QQ: " + SdkConfig.customerQq);
                } else if ("30003".equals(errorNo)) {
                    view.showMessage("用户名不存在");
                } else if ("30001".equals(errorNo)) {
                    view.showMessage("账号或密码错误 请新重输入");
                } else {
                    view.showMessage("登录失败 请检查网络");
                }
                view.hideLoading();
            }
        });
    }
}
