/*
 * Logs in an already registered phone number by SMS code or by password, with two tabs that show
 * one input panel at a time. The number comes from the phone argument and appears in the header.
 * Requests go through SmsLoginPresenter, which reports back through the SmsLoginView callbacks
 * implemented at the end of the class. A confirmed code send starts a 60 second countdown that
 * disables the resend button, and onDestroy cancels it. On login success the shared AccountManager
 * callback is told if one is set, and the hosting activity is finished.
 */
package com.bravotec.yygamesdk.frame.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.frame.user.account.SmsLoginPresenter;
import com.bravotec.yygamesdk.frame.user.account.SmsLoginView;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.PasswordEncoder;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.PhoneLoginTabView;

/***
 * 登录已注册手机号
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, SmsLoginView {
    private CommonTitleBarBase titleBar;
    private PhoneLoginTabView codeTab;
    private PhoneLoginTabView pwdTab;
    private TextView phoneTv;
    private LinearLayout codeLoginLayout;
    private LinearLayout pwdLoginLayout;
    private EditText codeEt;
    private TextView getCodeTv;
    private EditText pwdEt;
    private TextView loginBtn;
    private LinearLayout forgetPwdLayout;
    private TextView forgetPwdTv;

    /**
     * Stays null when no phone argument is given; the header line is then not filled in, and null
     * is what reaches the presenter and the recover screen.
     */
    private String phone;
    /**
     * Starts in code mode; the selection that setupViews sets on the password tab is reset when
     * updateTabView runs.
     */
    private boolean isCodeMode = true;//验证码登录

    private SmsLoginPresenter loginPresenter;

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("phone");
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        if (!TextUtils.isEmpty(phone)) {
            phoneTv.setText(Html.fromHtml("即将登录的手机号: <font color='#4A4A4A'>" + phone + "</font>"));
        }

        //设置tab
        codeTab.setTabText("验证码登录");
        pwdTab.setTabText("密码登录");
        pwdTab.setSelected(true);

        codeTab.setOnClickListener(this);
        pwdTab.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    popBack();
                }
            }
        });

        // Brings the tabs and panels in line with isCodeMode, so the fragment opens on the code
        // panel with the forgot-password link hidden.
        updateTabView();

        // The presenter is created last, so taps that arrive before setupViews finishes would hit a
        // null presenter.
        loginPresenter = new SmsLoginPresenter(this);
    }

    @Override
    public void onClick(View view) {
        if (view == codeTab) {
            //验证码登录
            if (isCodeMode) {
                return;
            }
            isCodeMode = true;
            updateTabView();
        } else if (view == pwdTab) {
            //密码登录
            if (!isCodeMode) {
                return;
            }
            isCodeMode = false;
            updateTabView();
        } else if (view == getCodeTv) {
            showLoading("获取中...");
            // The countdown starts only in onCodeSent, so the button stays enabled until
            // the server confirms sending.
            loginPresenter.sendCode(phone);
        } else if (view == loginBtn) {
            // Only the field of the active mode is read; text left in the hidden panel is ignored.
            if(isCodeMode){
                //验证码登录
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                showLoading("登录中...");
                // Code login sends the code as typed (trimmed) with login type 3. Password login
                // below sends the encoded password with type 2.
                loginPresenter.login(phone, code, "3");
            }else{
                //密码登录
                String pwd = pwdEt.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("请输入密码");
                    return;
                }
                // Length is checked on the trimmed text. For example, " 12345 " trims to 5
                // characters and is rejected.
                if (pwd.length() < 6) {
                    showToast("密码至少6位");
                    return;
                }
                showLoading("登录中...");
                // The password is handed to the presenter only in its PasswordEncoder form, never
                // as typed.
                loginPresenter.login(phone, PasswordEncoder.encode(pwd), "2");
            }
        } else if (view == forgetPwdTv) {
            // The recover-password screen receives the same phone argument this screen got.
            RecoverPwdFragment frg = RecoverPwdFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            frg.setArguments(bundle);
            FragmentUtils.showFragment(getFragmentManager(), frg, ResourceUtils.getViewId(activity, "content_frg"));
        }
    }

    /**
     * Keeps tab selection and panel visibility in step with isCodeMode. The forgot-password link
     * is shown only in password mode.
     */
    private void updateTabView() {
        if (isCodeMode) {
            codeTab.setSelected(true);
            pwdTab.setSelected(false);
            codeLoginLayout.setVisibility(View.VISIBLE);
            pwdLoginLayout.setVisibility(View.GONE);
            forgetPwdLayout.setVisibility(View.GONE);
        } else {
            codeTab.setSelected(false);
            pwdTab.setSelected(true);
            codeLoginLayout.setVisibility(View.GONE);
            pwdLoginLayout.setVisibility(View.VISIBLE);
            forgetPwdLayout.setVisibility(View.VISIBLE);
        }
    }

    /************************************************************
     *
     * @Override
     *
     ************************************************************/
    @Override
    protected boolean handleBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "yy_phone_login_frg");
    }

    @Override
    protected void bindViews(View rootView) {
        titleBar = rootView.findViewById(ResourceUtils.getViewId(activity, "title_bar"));
        codeTab = rootView.findViewById(ResourceUtils.getViewId(activity, "code_tab"));
        pwdTab = rootView.findViewById(ResourceUtils.getViewId(activity, "pwd_tab"));
        phoneTv = rootView.findViewById(ResourceUtils.getViewId(activity, "phone_tv"));
        codeLoginLayout = rootView.findViewById(ResourceUtils.getViewId(activity, "code_login_layout"));
        pwdLoginLayout = rootView.findViewById(ResourceUtils.getViewId(activity, "pwd_login_layout"));
        codeEt = rootView.findViewById(ResourceUtils.getViewId(activity, "code_et"));
        getCodeTv = rootView.findViewById(ResourceUtils.getViewId(activity, "get_code_tv"));
        pwdEt = rootView.findViewById(ResourceUtils.getViewId(activity, "pwd_et"));
        loginBtn = rootView.findViewById(ResourceUtils.getViewId(activity, "login_btn"));
        forgetPwdLayout = rootView.findViewById(ResourceUtils.getViewId(activity, "forget_pwd_layout"));
        forgetPwdTv = rootView.findViewById(ResourceUtils.getViewId(activity, "forget_pwd_tv"));
    }

    /***
     * 60秒重新获取
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The timer is 60000 ms with 1000 ms ticks. Each tick disables the button and shows
            // the whole seconds left by integer division; for example, 45300 ms left shows 45s.
            getCodeTv.setEnabled(false);
            getCodeTv.setTextColor(Color.parseColor("#BDC3CF"));
            getCodeTv.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // When the minute ends, the button is enabled again and relabelled for resending.
            getCodeTv.setEnabled(true);
            getCodeTv.setTextColor(Color.parseColor("#00C85E"));
            getCodeTv.setText("重新获取");
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling here stops later ticks from touching getCodeTv once the fragment is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public Context getCxt() {
        return activity;
    }

    @Override
    public void showMessage(String codeMsg) {
        showToast(codeMsg);
    }

    @Override
    public void onCodeSent() {
        // Every presenter callback dismisses the loading indicator: code sent, code failed, login
        // success and hideLoading.
        dismissLoading();
        countDownTimer.start();
    }

    @Override
    public void onCodeFailed() {
        // A failed send never starts the countdown, so the button stays enabled for another try.
        dismissLoading();
    }

    @Override
    public void onLoginSuccess(ResultLoginBody response) {
        dismissLoading();
        // AccountManager.loginCallback is read from a static field. When it is null the success
        // goes unreported, but the activity still finishes.
        Callback callback = AccountManager.loginCallback;
        if (callback != null) {
            callback.onSuccess(response);
        }
        // Finishing the activity closes the whole login flow, not just this fragment.
        activity.finish();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }
}
