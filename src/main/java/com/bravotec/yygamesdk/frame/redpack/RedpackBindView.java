/*
 * Shows the phone-binding step of the red packet flow. If the phone passed in is empty, it shows
 * the input form and creates a PhoneBindPresenter with this view as its callback; otherwise it
 * shows the bound number. Clicks on the code and bind buttons check the input before calling the
 * presenter, and the PhoneBindCallback methods here handle the results. onCodeSent starts a
 * 60-second countdown on the code button, and onBindSuccess switches to the bound layout. The
 * amount and section list are only kept so the title bar can open RedpackExtractView with them.
 */
package com.bravotec.yygamesdk.frame.redpack;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.result.ResultPacketSection;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.InputUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

import java.util.List;

/**
 * 绑定手机界面
 */
public class RedpackBindView extends BaseFloatView implements View.OnClickListener, PhoneBindCallback{
    //标题栏
    private CommonTitleBar titleBar;
    //已绑定布局容器
    private LinearLayout phoneBindedLayout;
    //已绑定手机号
    private TextView phoneBindedTv;
    //绑定手机布局容器
    private LinearLayout phoneBindingLayout;
    //手机号输入框
    private EditText phoneEt;
    //验证码输入框
    private EditText codeEt;
    //获取验证码
    private TextView getCodeTv;
    //绑定
    private TextView bindTv;

    /**
     * Created only in setupViews when no phone is bound, so it stays null while the bound layout
     * is shown.
     */
    private PhoneBindPresenter phoneBindPresenter;

    //手机号码，用于判断是否绑定
    private String phone;
    //红包金额，用于提现页面展示
    private String userAmount;
    //提现挡位数据，用于提现页面展示
    private List<ResultPacketSection> sectionList;

    /**
     * phone, userAmount and sectionList are stored before setupViews, which reads phone to choose
     * a layout and captures the other two for the title bar listener; setupViews also uses the
     * views looked up in initView.
     */
    public RedpackBindView(Context context, FloatMenuView menu, String phone, String userAmount, List<ResultPacketSection>
            sectionList) {
        super(context, menu);
        this.phone = phone;
        this.userAmount = userAmount;
        this.sectionList = sectionList;
        setupViews();
    }

    @Override
    public void initView() {
        // Inflates the layout into this view, so the findViewById calls below search the inflated
        // tree; every id is looked up by name through ResourceUtils.
        FrameLayout.inflate(context, ResourceUtils.getLayoutId(context, "yy_redpack_step_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        phoneBindedLayout = findViewById(ResourceUtils.getViewId(context, "phone_binded_layout"));
        phoneBindedTv = findViewById(ResourceUtils.getViewId(context, "phone_binded_tv"));
        phoneBindingLayout = findViewById(ResourceUtils.getViewId(context, "phone_binding_layout"));
        phoneEt = findViewById(ResourceUtils.getViewId(context, "phone_et"));
        codeEt = findViewById(ResourceUtils.getViewId(context, "code_et"));
        getCodeTv = findViewById(ResourceUtils.getViewId(context, "get_code_tv"));
        bindTv = findViewById(ResourceUtils.getViewId(context, "bind_tv"));
    }

    public void setupViews() {
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                //切换至提现页面
                if(action == 2){
                    menu.switchPage(new RedpackExtractView(context, menu, userAmount, sectionList));
                }
            }
        });

        getCodeTv.setOnClickListener(this);
        bindTv.setOnClickListener(this);
        // A null or empty phone means not bound. Only this branch creates the presenter that both
        // button clicks call.
        if(TextUtils.isEmpty(phone)){
            phoneBindPresenter = new PhoneBindPresenter(this);
            //展示绑定手机页面
            phoneBindedLayout.setVisibility(GONE);
            phoneBindingLayout.setVisibility(VISIBLE);
        }else{
            //展示已绑定页面
            phoneBindedTv.setText(phone);
            phoneBindedLayout.setVisibility(VISIBLE);
            phoneBindingLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == getCodeTv){
            phone = phoneEt.getText().toString().trim();
            // Empty input is rejected before the format check, so InputUtils.isPhoneNumber only
            // sees non-empty text; the progress shown below is closed by onCodeSent or
            // onSendFailed.
            if(TextUtils.isEmpty(phone)){
                showToast("手机号码不能为空");
            }else{
                if(!InputUtils.isPhoneNumber(phone)){
                    showToast("请输入正确手机号码");
                }else{
                    showProgress("获取中...");
                    phoneBindPresenter.sendCode(phone);
                }
            }
        }else if(v == bindTv){
            // The number sent for binding is kept in the phone field, which onBindSuccess shows.
            String phoneStr = phoneEt.getText().toString().trim();
            if(TextUtils.isEmpty(phoneStr)){
                showToast("手机号码不能为空");
            }else{
                if(!InputUtils.isPhoneNumber(phoneStr)){
                    showToast("请输入正确手机号码");
                }else{
                    // The code is checked only after the number passes, so each click shows at
                    // most one toast.
                    String code = codeEt.getText().toString().trim();
                    if(TextUtils.isEmpty(code)){
                        showToast("请输入验证码");
                    }else{
                        // This progress dialog is closed by onBindSuccess or onBindFailed.
                        showProgress("绑定中...");
                        phone = phoneStr;
                        phoneBindPresenter.bindPhone(phoneStr, code);
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        // Stops the countdown so its callbacks no longer change getCodeTv after the page is
        // released.
        codeCountDownTimer.cancel();
    }

    public Context getCxt() {
        return context;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    //验证码发送成功
    @Override
    public void onCodeSent() {
        dismissProgress();
        // The countdown's ticks disable the code button and show the remaining seconds, blocking
        // repeat requests until it finishes.
        codeCountDownTimer.start();
    }

    @Override
    public void onSendFailed() {
        dismissProgress();
    }

    //绑定手机成功
    @Override
    public void onBindSuccess() {
        dismissProgress();
        //展示已绑定布局
        phoneBindedLayout.setVisibility(VISIBLE);
        phoneBindingLayout.setVisibility(GONE);
        phoneBindedTv.setText(phone);
    }

    @Override
    public void onBindFailed() {
        dismissProgress();
    }

    //获取验证码定时
    private CountDownTimer codeCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

        // Runs about once a second for 60 seconds. The seconds left are truncated by integer
        // division, e.g. 42,500 ms shows "42s后重新获取".
        public void onTick(long millisUntilFinished) {
            //每秒调用,显示倒计时
            getCodeTv.setEnabled(false);
            getCodeTv.setTextColor(Color.parseColor("#BDC3CF"));
            String time = millisUntilFinished/1000 + "s后重新获取";
            getCodeTv.setText(time);
        }

        public void onFinish() {
            //结束调用
            getCodeTv.setEnabled(true);
            // Re-enables the button with a retry label once the 60 seconds end.
            getCodeTv.setTextColor(Color.parseColor("#00C85E"));
            getCodeTv.setText("重新获取");
        }
    };
}
