/*
 * Binds a phone number to an account by SMS code. The user first requests a code, then submits the
 * phone, the code and the account from the arguments through PhoneBindPresenter, which reports
 * back through the PhoneBindView callbacks here. A successful send starts a 60-second countdown
 * that blocks new requests, and a successful bind finishes the hosting activity. When the
 * NEED_SHOW_REMIND argument is set, a checkbox is shown; if it is checked, closing the screen
 * records the current time under BIND_PHONE_REMIND in preferences.
 */
package com.bravotec.yygamesdk.frame.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.frame.user.account.PhoneBindPresenter;
import com.bravotec.yygamesdk.frame.user.account.PhoneBindView;
import com.bravotec.yygamesdk.util.InputUtils;
import com.bravotec.yygamesdk.util.PrefsUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, PhoneBindView {

    private CommonTitleBarBase titleBar;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView getCodeTv;
    private TextView confirmTv;
    private LinearLayout remindLayout;
    private CheckBox remindCb;

    private PhoneBindPresenter presenter;

    /**
     * Taken from the "account" argument and sent unchanged with the bind request; null when no
     * arguments are given.
     */
    private String account;
    private boolean needShowRemind = false;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle args = getArguments();
        if (args != null) {
            account = args.getString("account");
            needShowRemind = args.getBoolean("NEED_SHOW_REMIND", false);
        }
    }

    @Override
    protected boolean handleBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "yy_bind_phone_frg");
    }

    @Override
    protected void bindViews(View rootView) {
        titleBar = rootView.findViewById(ResourceUtils.getViewId(activity, "title_bar"));
        phoneEt = rootView.findViewById(ResourceUtils.getViewId(activity, "phone_et"));
        codeEt = rootView.findViewById(ResourceUtils.getViewId(activity, "code_et"));
        getCodeTv = rootView.findViewById(ResourceUtils.getViewId(activity, "get_code_tv"));
        confirmTv = rootView.findViewById(ResourceUtils.getViewId(activity, "confirm_tv"));
        remindLayout = rootView.findViewById(ResourceUtils.getViewId(activity, "remind_layout"));
        remindCb = rootView.findViewById(ResourceUtils.getViewId(activity, "remind_cb"));
    }

    @Override
    public void setupViews() {
        super.setupViews();

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 4) {
                    if (remindCb.isChecked()) {
                        // Stores the close time in milliseconds since the epoch, only when the box
                        // is ticked; the activity finishes either way.
                        PrefsUtils.putLong(activity, "BIND_PHONE_REMIND", System.currentTimeMillis());
                    }
                    activity.finish();
                }
            }
        });

        // The remind row is only ever made visible here; this class never hides it again.
        if (needShowRemind) {
            remindLayout.setVisibility(View.VISIBLE);
        }

        getCodeTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

        // Created after the listeners are set, but before any click can call sendCode or
        // bindPhone.
        presenter = new PhoneBindPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeTv) {
            String phone = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号码不能为空");
                return;
            }
            if (!InputUtils.isPhoneNumber(phone)) {
                showToast("请输入正确手机号码");
                return;
            }
            showLoading("获取中...");
            presenter.sendCode(phone);
        } else if (v == confirmTv) {
            // Both buttons validate the phone the same way. The confirm path reads the field
            // again, so the number that gets bound is the one in the field now, even if it was
            // edited after the code was sent.
            String phone = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号码不能为空");
                return;
            }
            if (!InputUtils.isPhoneNumber(phone)) {
                showToast("请输入正确手机号码");
                return;
            }
            String code = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }
            showLoading("绑定中...");
            // Each presenter callback below dismisses the loading dialog shown before sendCode or
            // bindPhone.
            presenter.bindPhone(account, phone, code);
        }
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so they no longer update getCodeTv after the fragment is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Runs 60 000 ms with a tick every 1000 ms; the first tick disables the button. The label
     * shows whole seconds left by integer division, so 58 900 ms left reads as 58. onFinish
     * enables the button again and restores its label and color.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTv.setEnabled(false);
            getCodeTv.setTextColor(Color.parseColor("#BDC3CF"));
            getCodeTv.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            getCodeTv.setEnabled(true);
            getCodeTv.setTextColor(Color.parseColor("#00C85E"));
            getCodeTv.setText("重新获取");
        }
    };

    @Override
    public void onCodeSent() {
        dismissLoading();
        // The countdown starts only after a confirmed send; a failed send leaves the button
        // enabled for an immediate retry.
        countDownTimer.start();
    }

    @Override
    public void onCodeFailed() {
        dismissLoading();
    }

    @Override
    public void onBindSuccess() {
        dismissLoading();
        // A failed bind keeps the screen open; a successful one closes the whole activity, not
        // just this fragment.
        activity.finish();
    }

    @Override
    public void onBindFailed() {
        dismissLoading();
    }
}
