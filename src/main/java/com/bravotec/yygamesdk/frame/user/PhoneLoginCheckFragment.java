/*
 * Collects a phone number, checks it locally, then asks the server whether it is already bound.
 * The answer routes to the login screen or the registration screen, and either way the number is
 * handed on under the phone key. A phone argument, if given, prefills the input. The stored phone
 * field holds the trimmed input that both the request and the next screen use. A loading indicator
 * covers the request and is dismissed on success and on failure alike.
 */
package com.bravotec.yygamesdk.frame.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.util.DeviceInfo;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.InputUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

/***
 * 输入手机号检测fragment
 */
public class PhoneLoginCheckFragment extends BaseFragment implements View.OnClickListener {
    private CommonTitleBarBase titleBar;
    private EditText phoneEt;
    private TextView nextBtn;

    /**
     * Set from the phone argument in onCreate, then overwritten with the trimmed input on each
     * checkPhone call.
     */
    private String phone;

    public static PhoneLoginCheckFragment newInstance() {
        return new PhoneLoginCheckFragment();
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
            phoneEt.setText(phone);
        }
        nextBtn.setOnClickListener(this);

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == 2) {
                    popBack();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == nextBtn) {
            checkPhone();
        }
    }

    //检测手机号
    public void checkPhone() {
        // Trimming first means input of only spaces counts as empty and gets the empty-number
        // message rather than the format message.
        phone = phoneEt.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!InputUtils.isPhoneNumber(phone)) {
            showToast("请输入正确手机号码");
            return;
        }

        showLoading("加载中...");
        // The request is made only after both local checks pass, so an empty or malformed number
        // never reaches checkPhoneBound.
        UserRequestManager.getInstance().checkPhoneBound(phone, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                ResultCheckUserPhoneBody response = (ResultCheckUserPhoneBody) content.getBody();
                // The status is compared with the literal string true. Any other value, including
                // null, counts as not bound and leads toward registration.
                if ("true".equals(response.getStatus())) {
                    openPhoneLogin(phone);
                } else {
                    // Registration needs a SIM card. An unbound number on a device without one
                    // only gets a toast, and the user stays on this screen.
                    if (!DeviceInfo.hasSimCard(activity)) {
                        showToast("此应用暂不支持无SIM卡手机注册");
                    } else {
                        openPhoneRegister(phone);
                    }
                }
                dismissLoading();
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                // Only code 30010 gets the parameter-error message. Every other failure, network
                // errors included, gets the generic retry message.
                if ("30010".equals(code)) {
                    showToast("请求参数错误");
                } else {
                    showToast("加载失败，请重试");
                }
                dismissLoading();
            }
        });

    }

    /************************************************************
     *
     * @Override
     *
     ************************************************************/
    @Override
    protected boolean handleBack() {
        // Always false here, whereas FirstLoginFragment can return true.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "yy_phone_login_check_frg");
    }

    @Override
    protected void bindViews(View rootView) {
        titleBar = rootView.findViewById(ResourceUtils.getViewId(activity, "title_bar"));
        phoneEt = rootView.findViewById(ResourceUtils.getViewId(activity, "phone_et"));
        nextBtn = rootView.findViewById(ResourceUtils.getViewId(activity, "next_btn"));
    }

    /************************************************************
     *
     * method
     *
     ************************************************************/
    /***
     * 手机注册
     */
    public void openPhoneRegister(String phone) {
        // Both open methods pass the validated number under the phone key, the same key this
        // fragment and PhoneLoginFragment read in onCreate.
        PhoneRegisterFragment frg = PhoneRegisterFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        frg.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), frg, ResourceUtils.getViewId(activity, "content_frg"));
    }

    /***
     * 手机登录
     */
    public void openPhoneLogin(String phone) {
        PhoneLoginFragment frg = PhoneLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        frg.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), frg, ResourceUtils.getViewId(activity, "content_frg"));
    }
}
