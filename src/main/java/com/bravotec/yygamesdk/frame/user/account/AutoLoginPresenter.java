/*
 * Registers an account with blank name, password and phone fields, stores the credentials the
 * server returns, and reports the outcome to an AutoLoginView. The presenter holds only the view.
 * autoLogin sends one request through UserRequestManager. The ResponseCallback either saves the
 * account and notifies the view, or shows a toast and then calls onLoginFailed.
 */
package com.bravotec.yygamesdk.frame.user.account;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.database.AccountDao;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;

public class AutoLoginPresenter {
    private AutoLoginView view;
    public AutoLoginPresenter(AutoLoginView view) {
        this.view = view;
    }

    /**
     * 自动注册
     */
    public void autoLogin() {
        // The request carries empty strings for the user fields, so the saved uid, name, password,
        // token and phone all come from the response body.
        UserRequestManager.getInstance().register("",
                "", "0", "", new ResponseCallback() {
                    @Override
                    public void onSuccess(ResultContent content) {
                        // The cast assumes the success body is a ResultLoginBody; ResponseCallback
                        // reaches onSuccess only when the head code is "00000".
                        ResultLoginBody resultBody = (ResultLoginBody) content.getBody();
                        //保存用户
                        AccountDao.getInstance(view.getCxt()).saveAccount(resultBody.getUid(),
                                resultBody.getUserName(),
                                resultBody.getPwd(),
                                resultBody.getToken(),
                                "0",
                                resultBody.getPhone()
                        );
                        // The account is saved before the view is notified, so it is already
                        // stored when onLoginSuccess runs.
                        view.onLoginSuccess(resultBody);
                    }

                    @Override
                    public void onFail(String code, String msg, boolean needPay) {

                        // Each branch only picks a toast; code 30022 and unknown codes share the
                        // same message, and every path then ends in onLoginFailed.
                        if ("30022".equals(code)) {
                            view.showToast("登录失败");
                        } else if ("30010".equals(code)) { //请求参数错误。
                            view.showToast("请求参数错误");
                        } else if ("30005".equals(code)) {//该用户存在
                            view.showToast("该用户名已经存在 请选择其他用户名");
                        } else {
                            view.showToast("登录失败");
                        }
                        view.onLoginFailed();
                    }
                });
    }
}
