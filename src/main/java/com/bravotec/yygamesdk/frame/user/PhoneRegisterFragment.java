/*
 * Shows a phone number passed in the arguments, requests an SMS code for it and logs in with that
 * number and the typed code through VerifyCodePresenter. Clicks go to the presenter, which reports
 * back through the VerifyCodeView callbacks below, and each callback closes the loading dialog
 * that onClick opened. A successful send starts a 60 second countdown that locks the get-code
 * button. A successful login hands the result to AccountManager.loginCallback, posts an auth event
 * and closes the hosting activity.
 */
package com.bravotec.yygamesdk.frame.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.frame.user.account.VerifyCodePresenter;
import com.bravotec.yygamesdk.frame.user.account.VerifyCodeView;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.rxbus.RxBus;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener, VerifyCodeView {
    private CommonTitleBarBase titleBar;
    private TextView phoneText;
    private EditText codeInput;
    private TextView getCodeText;
    private TextView loginButton;

    /**
     * Set only from the "phone" argument in onCreate. With no arguments it stays null, and
     * phoneText keeps its layout text.
     */
    private String phone;
    private VerifyCodePresenter presenter;

    public static PhoneRegisterFragment newInstance(){
        return new PhoneRegisterFragment();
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
            phoneText.setText("即将登录的手机号: " + phone);
        }
        getCodeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    popBack();
                }
            }
        });
        // The presenter takes this fragment as its view, so its results come back through
        // onCodeSent, onLoginSuccess and the other callbacks below.
        presenter = new VerifyCodePresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by reference, so each branch matches only the view bound in
        // bindViews.
        if(v == getCodeText){
            showLoading("获取中...");
            presenter.sendCode(phone);
        }else if(v == loginButton){
            String code = codeInput.getText().toString().trim();
            // The code is trimmed first, so a code of only spaces counts as empty. This is the
            // only local check; any other value is sent as typed.
            if(TextUtils.isEmpty(code)){
                showToast("请输入验证码");
                return;
            }
            showLoading("登录中...");
            presenter.login(phone,code);
        }
    }

    /**
     * Runs for 60 s with a tick each second. Integer division turns 59,400 ms left into "59s", and
     * the button stays disabled and grey until onFinish turns it green and enables it again.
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
    public void onDestroy() {
        // Cancelling here stops later ticks from writing to getCodeText once the fragment is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected boolean handleBack() {
        // Returns true for every back press. Leaving this page is done through the title bar's
        // action 2, which calls popBack.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity,"yy_phone_register_frg");
    }

    @Override
    protected void bindViews(View v) {
        titleBar = v.findViewById(ResourceUtils.getViewId(activity,"title_bar"));
        phoneText = v.findViewById(ResourceUtils.getViewId(activity,"phone_tv"));
        codeInput = v.findViewById(ResourceUtils.getViewId(activity,"code_et"));
        getCodeText = v.findViewById(ResourceUtils.getViewId(activity,"get_code_tv"));
        loginButton = v.findViewById(ResourceUtils.getViewId(activity,"login_btn"));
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
    public void onCodeSent() {
        dismissLoading();
        // The countdown starts only after the send is confirmed, so a failed request leaves the
        // button enabled for an immediate retry.
        countDownTimer.start();
    }

    @Override
    public void onCodeFailed() {
        dismissLoading();
    }

    @Override
    public void onLoginSuccess(ResultLoginBody result) {
        dismissLoading();
        // Read into a local once, so the null check and the call use the same callback.
        Callback l = AccountManager.loginCallback;
        if(l != null){
            l.onSuccess(result);
        }
        RxBus.getDefault().post(new AuthBusBean("type_risk_report"),"auth");
        activity.finish();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }
}
