/*
 * Resets a forgotten password in two steps inside one fragment: first the phone number and SMS
 * code, then the new password typed twice. The pwdStep flag selects the step, and showStep keeps
 * it in line with which layouts are visible and what the main button says. Both the title bar's
 * back action and handleBack step back from the password page before leaving. Only the code
 * request goes to the server during the first step. The phone and code are held in fields and sent
 * with the encoded password to PasswordResetPresenter.resetPassword, which reports through the
 * SubmitView callbacks, each closing the loading dialog.
 */
package com.bravotec.yygamesdk.frame.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.frame.user.account.PasswordResetPresenter;
import com.bravotec.yygamesdk.frame.user.account.SubmitView;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.InputUtils;
import com.bravotec.yygamesdk.util.PasswordEncoder;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

public class RecoverPwdFragment extends BaseFragment implements View.OnClickListener,SubmitView{
    private CommonTitleBarBase titleBar;
    private LinearLayout phoneLayout;
    private EditText phoneEdit;
    private LinearLayout codeLayout;
    private EditText codeEdit;
    private TextView getCodeText;
    private LinearLayout pwdLayout;
    private EditText pwdEdit;
    private LinearLayout pwdConfirmLayout;
    private EditText pwdConfirmEdit;
    private TextView loginButton;
    private TextView customerText;

    /**
     * Both hold the values accepted in step one, and these are what resetPassword sends. phone
     * also comes from the arguments and is refreshed on every get-code click.
     */
    private String phone;
    private String code;
    /**
     * False is the phone-and-code step and true is the password step. Only showStep changes it.
     */
    private boolean pwdStep = false;
    private PasswordResetPresenter presenter;

    public static RecoverPwdFragment newInstance(){
        return new RecoverPwdFragment();
    }

    /**
     * Showing one pair of layouts always hides the other pair, so exactly one step is on screen,
     * and the same button reads as next or as done.
     */
    private void showStep(boolean step){
        pwdStep = step;
        if(step){
            phoneLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            pwdLayout.setVisibility(View.VISIBLE);
            pwdConfirmLayout.setVisibility(View.VISIBLE);
            loginButton.setText("完成");
        }else{
            phoneLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            pwdLayout.setVisibility(View.GONE);
            pwdConfirmLayout.setVisibility(View.GONE);
            loginButton.setText("下一步");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        if(bundle != null){
            phone = bundle.getString("phone");
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        if(!TextUtils.isEmpty(phone)){
            phoneEdit.setText(phone);
        }
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if(action == 2){
                    // On the password page, back returns to the phone-and-code page with its
                    // fields still filled. Only from the first page does it leave the fragment.
                    if(pwdStep){
                        showStep(false);
                    }else{
                        popBack();
                    }
                }
            }
        });
        getCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        customerText.setOnClickListener(this);
        // Applies the stored step so the layouts and button text agree with pwdStep from the
        // start.
        showStep(pwdStep);
        presenter = new PasswordResetPresenter(this);
    }

    /**
     * Same countdown as in PhoneRegisterFragment: 60 s with one tick per second, and the button
     * stays disabled and grey until onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeText.setEnabled(false);
            getCodeText.setTextColor(Color.parseColor("#BDC3CF"));
            getCodeText.setText((millisUntilFinished / 1000) + "s后重新获取");
        }

        @Override
        public void onFinish() {
            getCodeText.setEnabled(true);
            getCodeText.setTextColor(Color.parseColor("#00C85E"));
            getCodeText.setText("重新获取");
        }
    };

    @Override
    public void onClick(View v) {
        if(v == loginButton){
            // Step one checks only locally: a non-empty phone that passes
            // InputUtils.isPhoneNumber, and a non-empty code. The code first reaches the server
            // together with the new password in resetPassword.
            if(!pwdStep){
                phone = phoneEdit.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    showToast("手机号码不能为空");
                    return;
                }else{
                    if(!InputUtils.isPhoneNumber(phone)){
                        showToast("请输入正确手机号码");
                        return;
                    }
                }
                code = codeEdit.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    showToast("请输入验证码");
                    return;
                }
                showStep(true);
            }else{
                // Both fields are trimmed before checking, so " 12345 " has five characters and
                // fails the six-character minimum. The checks stop at the first failure; for
                // example, "123456" against "1234567" passes both length checks and fails on
                // equality.
                String pwd = pwdEdit.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    showToast("请输入密码");
                    return;
                }
                if(pwd.length() < 6){
                    showToast("密码至少6位");
                    return;
                }
                String pwdConfirm = pwdConfirmEdit.getText().toString().trim();
                if(TextUtils.isEmpty(pwdConfirm)){
                    showToast("请输入确认密码");
                    return;
                }
                if(pwdConfirm.length() < 6){
                    showToast("密码至少6位");
                    return;
                }
                if(!pwd.equals(pwdConfirm)){
                    showToast("密码和确认密码不一致");
                    return;
                }
                showLoading("加载中...");
                // Only the encoded form of the password is passed on. phone and code are the
                // values saved in step one, not re-read from the now hidden fields.
                presenter.resetPassword(phone,code,PasswordEncoder.encode(pwd));
            }
        }else if(v == getCodeText){
            // The phone is re-read and checked the same way as in step one before a code is
            // requested, and the accepted value is stored in phone.
            phone = phoneEdit.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                showToast("手机号码不能为空");
                return;
            }else{
                if(!InputUtils.isPhoneNumber(phone)){
                    showToast("请输入正确手机号码");
                    return;
                }
            }
            showLoading("获取中...");
            presenter.sendSmsCode(phone);
        }else if(v == customerText){
            FragmentUtils.showFragment(getFragmentManager(),CustomerFragment.newInstance(),ResourceUtils.getViewId(activity,"content_frg"));
        }
    }

    @Override
    public void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected boolean handleBack() {
        // On the password step the back press is consumed and returns to step one. On step one
        // false is returned, leaving the back press to the caller.
        if(pwdStep){
            showStep(false);
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity,"yy_recover_pwd_frg");
    }

    @Override
    protected void bindViews(View v) {
        titleBar = v.findViewById(ResourceUtils.getViewId(activity,"title_bar"));
        phoneLayout = v.findViewById(ResourceUtils.getViewId(activity,"phone_layout"));
        phoneEdit = v.findViewById(ResourceUtils.getViewId(activity,"phone_et"));
        codeLayout = v.findViewById(ResourceUtils.getViewId(activity,"code_layout"));
        codeEdit = v.findViewById(ResourceUtils.getViewId(activity,"code_et"));
        getCodeText = v.findViewById(ResourceUtils.getViewId(activity,"get_code_tv"));
        pwdLayout = v.findViewById(ResourceUtils.getViewId(activity,"pwd_layout"));
        pwdEdit = v.findViewById(ResourceUtils.getViewId(activity,"pwd_et"));
        pwdConfirmLayout = v.findViewById(ResourceUtils.getViewId(activity,"pwd_confirm_layout"));
        pwdConfirmEdit = v.findViewById(ResourceUtils.getViewId(activity,"pwd_confirm_et"));
        loginButton = v.findViewById(ResourceUtils.getViewId(activity,"login_btn"));
        customerText = v.findViewById(ResourceUtils.getViewId(activity,"customer_tv"));
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void onCodeSent() {
        dismissLoading();
        // Started only on a confirmed send, so the button stays usable after onCodeFailed.
        countDownTimer.start();
    }

    @Override
    public void onCodeFailed() {
        dismissLoading();
    }

    @Override
    public void onSubmitSuccess() {
        dismissLoading();
        popBack();//关闭当前的fragment
    }

    @Override
    public void onSubmitFailed() {
        // Only the loading dialog is closed. pwdStep is unchanged, so the filled password page
        // stays on screen for another try.
        dismissLoading();
    }
}
