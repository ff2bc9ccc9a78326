/*
 * Shows a floating page where the signed-in user binds a phone number with an SMS code. Both
 * buttons check the phone field locally, show a progress indicator and pass the work to
 * PhoneBindPresenter. The presenter reports back through the PhoneBindView callbacks: each
 * callback clears the progress indicator, a sent code starts a 60-second resend lockout, and a
 * successful bind returns to the account page. release() stops the timer and cancels the
 * presenter's pending requests.
 */
package com.bravotec.yygamesdk.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.frame.user.account.PhoneBindView;
import com.bravotec.yygamesdk.frame.user.account.PhoneBindPresenter;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.InputUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

/**
 * View，绑定手机号页面
 */
public class BindPhoneView extends BaseFloatView implements View.OnClickListener, PhoneBindView {
    private CommonTitleBar titleBar;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView getCodeTextView;
    private TextView confirmTextView;

    private PhoneBindPresenter presenter;

    private String userName;

    /**
     * Runs for 60 s and ticks every 1 s. While it runs, the get-code button is disabled and shows
     * the seconds left. It is only started from onCodeSent(), so a failed send leaves the button
     * usable.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            getCodeTextView.setEnabled(false);
            getCodeTextView.setTextColor(Color.parseColor("#BDC3CF"));
            // Integer division rounds down, so 59998 ms remaining is shown as "59s".
            getCodeTextView.setText(l / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // Turns the button back on and sets the retry label. If the page is released early,
            // cancel() stops the timer and this does not run.
            getCodeTextView.setEnabled(true);
            getCodeTextView.setTextColor(Color.parseColor("#00C85E"));
            getCodeTextView.setText("重新获取");
        }
    };

    public BindPhoneView(Context context, FloatMenuView menu) {
        super(context, menu);
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_account_bind_phone_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));

        phoneEditText = findViewById(ResourceUtils.getViewId(context, "phone_et"));
        codeEditText = findViewById(ResourceUtils.getViewId(context, "code_et"));
        getCodeTextView = findViewById(ResourceUtils.getViewId(context, "get_code_tv"));
        confirmTextView = findViewById(ResourceUtils.getViewId(context, "confirm_tv"));

        setupViews();
    }

    public void setupViews() {
        // The user name is read once, here. bindPhone later sends this captured value, not a fresh
        // one.
        userName = SdkConfig.getUserInfo().getUserName();
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                // Only title-bar action 2 is handled, and it returns to the account page. All
                // other actions are ignored.
                if (action == 2) {
                    menu.showAccountPage();
                }
            }
        });
        getCodeTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);

        // The presenter receives this view as its callback target, so it must exist before any
        // click reaches onClick.
        presenter = new PhoneBindPresenter(this);
    }

    @Override
    public void onClick(View view) {
        if (view == getCodeTextView) {
            String phone = phoneEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号码不能为空");
                return;
            }
            if (!InputUtils.isPhoneNumber(phone)) {
                showToast("请输入正确手机号码");
                return;
            }

            // The progress indicator stays up until onCodeSent or onCodeFailed calls
            // dismissProgress.
            showProgress("获取中...");
            presenter.sendCode(phone);
        } else if (view == confirmTextView) {
            // The phone number is checked again because the user may have edited it after
            // requesting a code. The code itself is only checked for being non-empty.
            String phone = phoneEditText.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号码不能为空");
                return;
            }
            if (!InputUtils.isPhoneNumber(phone)) {
                showToast("请输入正确手机号码");
                return;
            }

            String code = codeEditText.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }

            showProgress("绑定中...");
            presenter.bindPhone(userName, phone, code);
        }
    }

    public Context getCxt() {
        return context;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void onCodeSent() {
        dismissProgress();
        // start() on a timer that is already running starts the countdown again from 60 s.
        countDownTimer.start();
    }

    @Override
    public void onCodeFailed() {
        dismissProgress();
    }

    @Override
    public void onBindSuccess() {
        dismissProgress();
        menu.showAccountPage();
    }

    @Override
    public void onBindFailed() {
        dismissProgress();
    }

    @Override
    public void release() {
        // Both are cancelled so that no tick or presenter callback reaches this view after it is
        // detached.
        countDownTimer.cancel();
        presenter.cancelRequests();
    }
}
