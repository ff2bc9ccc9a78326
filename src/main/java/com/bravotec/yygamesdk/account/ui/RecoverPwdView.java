/*
 * Runs a two-step password reset inside the floating menu: the first step takes a phone number and
 * SMS code, the second a new password typed twice. onClick validates each step locally; the code
 * is only checked for being non-empty before moving on, then sent with the encoded password
 * through PasswordResetPresenter. The SubmitView callbacks dismiss progress, start the resend
 * countdown, or return to the account page. isPwdStep holds the current step, and switchStep keeps
 * the layout in line with it.
 */
package com.bravotec.yygamesdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.frame.user.account.PasswordResetPresenter;
import com.bravotec.yygamesdk.frame.user.account.SubmitView;
import com.bravotec.yygamesdk.util.InputUtils;
import com.bravotec.yygamesdk.util.PasswordEncoder;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

public class RecoverPwdView extends BaseFloatView implements View.OnClickListener, SubmitView {

    private CommonTitleBar titleBar;
    private LinearLayout phoneLayout;
    private EditText phoneInput;
    private LinearLayout codeLayout;
    private EditText codeInput;
    private TextView getCodeButton;
    private LinearLayout pwdLayout;
    private EditText pwdInput;
    private LinearLayout pwdConfirmLayout;
    private EditText pwdConfirmInput;
    private TextView submitButton;

    /**
     * Which step is showing; apart from its initializer, only switchStep changes it, so the back
     * action and the submit button agree.
     */
    private boolean isPwdStep = false;
    /**
     * Has no initializer: it is assigned in setupViews during initView, and a field initializer
     * would run after that and overwrite it.
     */
    private PasswordResetPresenter presenter;
    /**
     * Kept between steps so the final submit sends the phone and code captured when leaving the
     * first step.
     */
    private String phone;
    private String code;

    public RecoverPwdView(Context context, FloatMenuView menu) {
        super(context, menu);
    }

    /**
     * Counts down 60 s in 1 s ticks; each tick disables the button and shows l / 1000 whole
     * seconds, e.g. 42000 ms reads 42, and onFinish re-enables it for a resend.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(Color.parseColor("#BDC3CF"));
            getCodeButton.setText(l / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(Color.parseColor("#00C85E"));
            getCodeButton.setText("重新获取");
        }
    };

    /**
     * Swaps the phone and code rows against the two password rows and relabels the submit button;
     * text in hidden rows stays in its field.
     */
    private void switchStep(boolean isPwdStep) {
        this.isPwdStep = isPwdStep;
        if (isPwdStep) {
            phoneLayout.setVisibility(GONE);
            codeLayout.setVisibility(GONE);
            pwdLayout.setVisibility(VISIBLE);
            pwdConfirmLayout.setVisibility(VISIBLE);
            submitButton.setText("完成");
        } else {
            phoneLayout.setVisibility(VISIBLE);
            codeLayout.setVisibility(VISIBLE);
            pwdLayout.setVisibility(GONE);
            pwdConfirmLayout.setVisibility(GONE);
            submitButton.setText("下一步");
        }
    }


    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_account_recover_pwd_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        phoneLayout = findViewById(ResourceUtils.getViewId(context, "phone_layout"));
        phoneInput = findViewById(ResourceUtils.getViewId(context, "phone_et"));
        codeLayout = findViewById(ResourceUtils.getViewId(context, "code_layout"));
        codeInput = findViewById(ResourceUtils.getViewId(context, "code_et"));
        getCodeButton = findViewById(ResourceUtils.getViewId(context, "get_code_tv"));
        pwdLayout = findViewById(ResourceUtils.getViewId(context, "pwd_layout"));
        pwdInput = findViewById(ResourceUtils.getViewId(context, "pwd_et"));
        pwdConfirmLayout = findViewById(ResourceUtils.getViewId(context, "pwd_confirm_layout"));
        pwdConfirmInput = findViewById(ResourceUtils.getViewId(context, "pwd_confirm_et"));
        submitButton = findViewById(ResourceUtils.getViewId(context, "login_btn"));
        setupViews();
    }

    public void setupViews() {
        // A known phone from the user info is prefilled but stays editable; each submit or code
        // request reads it again from the input.
        phone = SdkConfig.getUserInfo().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String obj) {
                if (action == 2) {
                    // Back from the password step returns to the first step with its inputs kept;
                    // back from the first step leaves for the account page.
                    if (isPwdStep) {
                        switchStep(false);
                    } else {
                        menu.showAccountPage();
                    }
                }
            }
        });

        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Applies the layout for the starting step, phone and code.
        switchStep(isPwdStep);

        presenter = new PasswordResetPresenter(this);

    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            if (!isPwdStep) {
                // Inputs are trimmed; the phone must be non-empty and pass
                // InputUtils.isPhoneNumber before the code is checked.
                phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号码不能为空");
                    return;
                }
                if (!InputUtils.isPhoneNumber(phone)) {
                    showToast("请输入正确手机号码");
                    return;
                }
                code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }

                // No server call here: the code is carried to the final submit.
                switchStep(true);
            } else {
                String pwdStr = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(pwdStr)) {
                    showToast("请输入密码");
                    return;
                }
                // Length counts trimmed characters, so "abc12" (5) is rejected while " abc123 "
                // passes as 6.
                if (pwdStr.length() < 6) {
                    showToast("密码至少6位");
                    return;
                }
                String pwdConfirmStr = pwdConfirmInput.getText().toString().trim();
                if (TextUtils.isEmpty(pwdConfirmStr)) {
                    showToast("请输入确认密码");
                    return;
                }
                if (pwdConfirmStr.length() < 6) {
                    showToast("密码至少6位");
                    return;
                }

                // The confirmation must match exactly after trimming.
                if (!pwdStr.equals(pwdConfirmStr)) {
                    showToast("密码和确认密码不一致");
                    return;
                }
                showProgress("加载中...");
                // Only the PasswordEncoder result is sent; progress stays up until onSubmitSuccess
                // or onSubmitFailed dismisses it.
                presenter.resetPassword(phone, code, PasswordEncoder.encode(pwdStr));
            }

        } else if (view == getCodeButton) {
            phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号码不能为空");
                return;
            }
            if (!InputUtils.isPhoneNumber(phone)) {
                showToast("请输入正确手机号码");
                return;
            }
            // Progress stays until onCodeSent or onCodeFailed; only onCodeSent starts the
            // countdown, which keeps the button disabled for 60 s.
            showProgress("获取中...");
            presenter.sendSmsCode(phone);
        }

    }

    public Context getCxt() {
        return context;
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void onCodeSent() {
        dismissProgress();
        countDownTimer.start();
    }

    @Override
    public void onCodeFailed() {
        dismissProgress();
    }

    @Override
    public void onSubmitSuccess() {
        dismissProgress();
        // Progress is dismissed first, then the page returns to the account page.
        menu.showAccountPage();
    }

    @Override
    public void onSubmitFailed() {
        dismissProgress();
    }

    @Override
    public void release() {
        // Stops the countdown so no later tick updates the button.
        countDownTimer.cancel();
        // The presenter's pending requests are cancelled when the page is released.
        presenter.cancelRequests();
    }
}
