/*
 * Shows the account-and-password login screen and hands the input to AccountLoginPresenter, which
 * reports back through the AccountLoginView callbacks implemented here. setupViews wires the click
 * handlers and at once asks the presenter for saved account names under TAG. Those names arrive in
 * showUserNames and fill a drop-down opened from the arrow icon. A login tap validates the input
 * locally, shows a loading dialog and passes the encoded password to the presenter; onLoginSuccess
 * or hideLoading then closes that dialog. onDestroy cancels the network work tagged with TAG.
 */
package com.bravotec.yygamesdk.frame.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.frame.user.account.AccountLoginPresenter;
import com.bravotec.yygamesdk.frame.user.account.AccountLoginView;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.InputUtils;
import com.bravotec.yygamesdk.util.PasswordEncoder;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.AccountPopupWindow;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

import java.util.List;

/**
 * 账号登录Fragment
 */
public class AccountLoginFragment extends BaseFragment implements View.OnClickListener, AccountLoginView {

    /**
     * Used as the network tag both for the user-name request and for cancelling it in onDestroy,
     * so both uses share this one value.
     */
    private final String TAG = AccountLoginFragment.class.getSimpleName();
    private CommonTitleBarBase titleBar;
    private LinearLayout accountLayout;
    private EditText accountEt;
    private ImageView arrowIv;
    private EditText pwdEt;
    private TextView loginBtn;
    private TextView forgetPwdTv;

    private AccountLoginPresenter presenter;

    /**
     * Prefilled from the "account" argument, then overwritten with the trimmed input on each login
     * attempt.
     */
    private String account;
    private AccountPopupWindow accountPopupWindow;
    /**
     * Latest names delivered by showUserNames; null until the presenter answers.
     */
    private List<String> accountList;

    public static AccountLoginFragment newInstance() {
        return new AccountLoginFragment();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle args = getArguments();
        // Arguments are optional; without them the account field starts empty.
        if (args != null) {
            account = args.getString("account");
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        if (!TextUtils.isEmpty(account)) {
            accountEt.setText(account);
        }

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only title-bar action code 2 pops back; other actions are ignored here.
                if (action == 2) {
                    popBack();
                }
            }
        });

        arrowIv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);

        presenter = new AccountLoginPresenter(this);
        // The presenter must exist before any click reaches onClick, since the login branch calls
        // it.
        presenter.fetchUserNames(TAG);
    }


    @Override
    protected boolean handleBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "yy_account_login_frg");
    }

    @Override
    protected void bindViews(View rootView) {
        titleBar = rootView.findViewById(ResourceUtils.getViewId(activity, "title_bar"));
        accountLayout = rootView.findViewById(ResourceUtils.getViewId(activity, "account_layout"));
        accountEt = rootView.findViewById(ResourceUtils.getViewId(activity, "account_et"));
        arrowIv = rootView.findViewById(ResourceUtils.getViewId(activity, "arrow_iv"));
        pwdEt = rootView.findViewById(ResourceUtils.getViewId(activity, "pwd_et"));
        loginBtn = rootView.findViewById(ResourceUtils.getViewId(activity, "login_btn"));
        forgetPwdTv = rootView.findViewById(ResourceUtils.getViewId(activity, "forget_pwd_tv"));
    }

    @Override
    public void onClick(View v) {
        if (v == arrowIv) {
            // The popup is built once, on the first arrow tap, and reused after that. Its width is
            // the account row minus the padding on both sides, and it is shifted right by the same
            // padding so it lines up inside the row. For example, a 600 px row with 10 dp = 30 px
            // gives a 540 px popup at x offset 30, shown 5 px below the row.
            int padding = DensityUtil.dipToPx(activity, 10);
            if (accountPopupWindow == null) {
                accountPopupWindow = new AccountPopupWindow(activity);
                accountPopupWindow.setWidth(accountLayout.getWidth() - padding * 2);
                // If the names have not arrived yet, showUserNames fills the popup later, because
                // by then the popup exists.
                if (accountList != null) {
                    accountPopupWindow.setData(accountList);
                }
                accountPopupWindow.getAccountLV().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads accountList when the row is tapped, so the tapped position maps to
                        // the latest list given to setData.
                        accountEt.setText(accountList.get(position));
                        accountPopupWindow.dismiss();
                    }
                });
            }
            accountPopupWindow.showAsDropDown(accountLayout, padding, 5);
        } else if (v == loginBtn) {
            account = accountEt.getText().toString().trim();
            // The first character must be a letter or digit, followed by 5 to 23 letters, digits,
            // dots or underscores, which gives 6 to 24 characters in all. For example, "ab.c_1"
            // passes, "_abcde" fails on its first character and "abc12" is one character short.
            String regex = "^[a-zA-Z0-9]{1}([a-zA-Z0-9]|[._]){5,23}$";
            boolean match = InputUtils.matchRegex(account, regex);
            if (!match) {
                showToast("请输入正确的账号,长度为6到24个字符,不包含中文");
                return;
            }
            // The checks run in order and stop at the first failure, each with its own toast. The
            // password is trimmed before its length is counted, so surrounding spaces do not count
            // toward the minimum of 6.
            String pwd = pwdEt.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入密码");
                return;
            }
            if (pwd.length() < 6) {
                showToast("密码至少6位");
                return;
            }
            showLoading("登录中...");
            // Only the encoded form of the password reaches the presenter.
            presenter.login(account, PasswordEncoder.encode(pwd));
        } else if (v == forgetPwdTv) {
            RecoverPwdFragment recoverPwdFragment = RecoverPwdFragment.newInstance();
            // Puts the recovery screen into the content_frg container.
            FragmentUtils.showFragment(getFragmentManager(), recoverPwdFragment, ResourceUtils.getViewId(activity, "content_frg"));
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests started with TAG, such as the user-name fetch, before the base class
        // tears the fragment down.
        HttpUtils.cancelByTag(TAG);
        super.onDestroy();
    }

    @Override
    public Context getCxt() {
        return activity;
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showUserNames(List<String> names) {
        // Kept even when the popup does not exist yet, so the first arrow tap can apply it.
        accountList = names;
        if (accountPopupWindow != null) {
            accountPopupWindow.setData(names);
        }
    }

    @Override
    public void onLoginSuccess(ResultLoginBody loginBody) {
        dismissLoading();
        // The global login callback is optional; when it is set, it receives the result before the
        // phone-binding check runs.
        Callback callback = AccountManager.loginCallback;
        if (callback != null) {
            callback.onSuccess(loginBody);
        }
        checkBindPhone(loginBody.getPhone());
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }
}
