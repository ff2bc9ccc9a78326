/*
 * Shows a floating page where the user changes the account password. onClick checks the three
 * fields in order, then submitModifyPwd sends the change through UserRequestManager. On success
 * the callback hides the menu and logs the account out. Every request carries the class-name tag,
 * so release() can cancel any request still in flight. A forget-password link switches to
 * RecoverPwdView; it is hidden when the user has no phone number on record.
 */
package com.bravotec.yygamesdk.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.ClearableEditText;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

/**
 * 修改密码页面
 */
public class ModifyPwdView extends BaseFloatView implements View.OnClickListener {
    /**
     * This tag is returned by the callback's getTag() and passed to HttpUtils.cancelByTag. The two
     * must match for cancellation to work.
     */
    private String tag = ModifyPwdView.class.getSimpleName();

    private CommonTitleBar titleBar;
    private ClearableEditText oldPwdEditText;
    private ClearableEditText newPwdEditText;
    private ClearableEditText confirmPwdEditText;
    private TextView submitView;
    private TextView forgetPwdTextView;
    private LinearLayout forgetPwdLayout;

    public ModifyPwdView(Context context, FloatMenuView menu) {
        super(context, menu);
    }

    private void submitModifyPwd(String oldPwd, String newPwd) {
        showProgress("修改中...");
        // The progress indicator is shown before the request and cleared in both callbacks.
        UserRequestManager.getInstance().changePassword(oldPwd, newPwd, new ResponseCallback() {
            @Override
            protected String getTag() {
                return tag;
            }

            // The result code and message from the server are ignored. The user only sees a
            // generic failure toast.
            @Override
            public void onFail(String resultCode, String message, boolean flag) {
                showToast("修改失败");
                dismissProgress();
            }

            @Override
            public void onSuccess(ResultContent content) {
                showToast("修改成功");
                dismissProgress();
                // The menu is hidden before logout, so this page is not left showing for an
                // account that has been signed out.
                FloatWindowManager.hideMenu();
                AccountManager.logout();
            }
        });
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_account_mod_pwd_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        oldPwdEditText = findViewById(ResourceUtils.getViewId(context, "old_pwd_et"));
        newPwdEditText = findViewById(ResourceUtils.getViewId(context, "new_pwd_et"));
        confirmPwdEditText = findViewById(ResourceUtils.getViewId(context, "new_pwd_confirm_et"));
        submitView = findViewById(ResourceUtils.getViewId(context, "confirm_tv"));
        forgetPwdLayout = findViewById(ResourceUtils.getViewId(context, "forget_pwd_layout"));
        forgetPwdTextView = findViewById(ResourceUtils.getViewId(context, "forget_pwd_tv"));

        setupViews();
    }

    public void setupViews() {
        submitView.setOnClickListener(this);
        forgetPwdTextView.setOnClickListener(this);
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == 2) {
                    menu.showAccountPage();
                }
            }
        });
        // Only the layout is hidden. The link still has its click listener, but it cannot be
        // tapped while the layout is gone.
        if (TextUtils.isEmpty(SdkConfig.getUserInfo().getPhone())) {
            forgetPwdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == submitView) {
            // The checks run in this order: old password, new password, confirmation. Each field
            // is trimmed and must be non-empty and at least 6 characters long. The first failing
            // check shows a toast and stops the submit.
            String oldPwd = oldPwdEditText.getText().toString().trim();
            if (TextUtils.isEmpty(oldPwd)) {
                showToast("请输入原密码");
                return;
            }
            // Length is measured after trimming. For example, "  abc12 " trims to 5 characters and
            // is rejected.
            if (oldPwd.length() < 6) {
                showToast("密码必须6位以上");
                return;
            }
            String newPwd = newPwdEditText.getText().toString().trim();
            if (TextUtils.isEmpty(newPwd)) {
                showToast("请输入新密码");
                return;
            }
            if (newPwd.length() < 6) {
                showToast("密码必须6位以上");
                return;
            }
            String confirmPwd = confirmPwdEditText.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPwd)) {
                showToast("请输入确认密码");
                return;
            }
            if (confirmPwd.length() < 6) {
                showToast("密码必须6位以上");
                return;
            }
            // Equality is checked last, after both new-password fields have passed the length
            // check on their own.
            if (!newPwd.equals(confirmPwd)) {
                showToast("新密码和确认密码不一致");
                return;
            }
            submitModifyPwd(oldPwd, newPwd);
        } else if (view == forgetPwdTextView) {
            // A new RecoverPwdView is created on every tap, so nothing typed on an earlier
            // recovery page is kept.
            menu.switchPage(new RecoverPwdView(context, menu));
        }
    }

    @Override
    public void release() {
        // Cancels the changePassword request if it is still pending when the page is released.
        HttpUtils.cancelByTag(tag);
    }
}
