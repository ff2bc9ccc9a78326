/*
 * Shows a floating page for real-name verification. If verified data has already been synced, the
 * page shows the stored name and a masked ID number, all read-only. Otherwise the entered name and
 * ID are checked and sent with verifyRealName. On success, the callback stores the data in
 * SdkConfig's user info, notifies YyGame.sIResultIdAuth if one is registered, posts an "auth"
 * RxBus event and returns to the account page. The page also listens for that event, so a success
 * posted elsewhere takes it back to the account page too.
 */
package com.bravotec.yygamesdk.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.bean.cp.AuthInfo;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.rxbus.RxBus;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.util.IdCardUtils;
import com.bravotec.yygamesdk.util.InputUtils;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.ClearableEditText;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

/**
 * 实名认证页面
 */
public class RealNameAuthView extends BaseFloatView implements View.OnClickListener {
    /**
     * The tag is used both in getTag() and in cancelByTag(), which lets release() find this page's
     * pending request.
     */
    private String tag = RealNameAuthView.class.getSimpleName();

    private CommonTitleBar titleBar;
    private ClearableEditText realNameEditText;
    private ClearableEditText idNoEditText;
    private TextView submitTextView;

    public RealNameAuthView(Context context, FloatMenuView menu) {
        super(context, menu);
    }

    /**
     * realName and idNo are captured by the callback and stored only when the request succeeds.
     */
    private void submitAuth(String realName, String idNo) {
        showProgress("提交中...");
        UserRequestManager.getInstance()
                .verifyRealName(realName, idNo, new ResponseCallback() {
                    @Override
                    protected String getTag() {
                        return tag;
                    }

                    // The server message is passed to the external listener, while the user sees
                    // only a generic failure toast.
                    @Override
                    public void onFail(String resultCode, String message, boolean flag) {
                        showToast("提交失败");
                        dismissProgress();
                        if (YyGame.sIResultIdAuth != null) {
                            YyGame.sIResultIdAuth.onFail(message);
                        }
                    }

                    @Override
                    public void onSuccess(ResultContent resultContent) {
                        showToast("已提交");
                        dismissProgress();
                        // The sync flag and ID number are set together. setupViews needs both of
                        // them to show the read-only, verified state the next time the page opens.
                        SdkConfig.getUserInfo().setSyncAuthData(true);
                        SdkConfig.getUserInfo().setIdNo(idNo);
                        SdkConfig.getUserInfo().setRealName(realName);
                        if (YyGame.sIResultIdAuth != null) {
                            AuthInfo authInfo = new AuthInfo();
                            authInfo.setIdNo(idNo);
                            authInfo.setRealName(realName);
                            YyGame.sIResultIdAuth.onSuccess(authInfo);
                        }
                        // This page is subscribed to "auth" as well, so its own subscriber can
                        // also react to this event. Both paths lead to showAccountPage.
                        RxBus.getDefault().post(new AuthBusBean("type_auth_succ"), "auth");
                        menu.showAccountPage();
                    }
                });
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_account_auth_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        realNameEditText = findViewById(ResourceUtils.getViewId(context, "realname_et"));
        idNoEditText = findViewById(ResourceUtils.getViewId(context, "idno_et"));
        submitTextView = findViewById(ResourceUtils.getViewId(context, "auth_tv"));

        setupViews();
    }

    public void setupViews() {
        // The page counts as verified only when both the sync flag is set and the stored ID number
        // is non-empty. If the flag is set but the ID is empty, the form stays editable.
        if (SdkConfig.getUserInfo().isSyncAuthData() &&
                !TextUtils.isEmpty(SdkConfig.getUserInfo().getIdNo())) {
            //已经认证了
            realNameEditText.setText(SdkConfig.getUserInfo().getRealName());
            realNameEditText.setEnabled(false);
            // Only a masked ID number is written into the field, so the full number never appears
            // on screen.
            idNoEditText.setText(NumberUtils.maskIdNo(SdkConfig.getUserInfo().getIdNo()));
            idNoEditText.setEnabled(false);
            submitTextView.setText("已认证");
            submitTextView.setEnabled(false);
        } else {
            // No click listener is set in the verified branch, so the disabled button also does
            // nothing. The 20 passed here only applies to the editable name field.
            InputUtils.limitInput(realNameEditText, 20);
            submitTextView.setOnClickListener(this);
        }

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == 2) {
                    menu.showAccountPage();
                }
            }
        });

        // The page registers itself as the subscriber. release() unregisters it with that same
        // object.
        RxBus.getDefault().subscribe(this, "auth", new RxBus.Callback<AuthBusBean>() {
            @Override
            public void onEvent(AuthBusBean s) {
                // Empty types are ignored, so equals() is only called on a non-empty string.
                if (TextUtils.isEmpty(s.getType())) return;
                if (s.getType().equals("type_auth_succ")) {
                    menu.showAccountPage();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == submitTextView) {
            String realName = realNameEditText.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                showToast("请输入姓名");
                return;
            }
            // A trimmed name shorter than 2 characters is rejected. There is no upper bound here
            // beyond the 20 passed to limitInput.
            if (realName.length() < 2) {
                showToast("请输入正确的姓名");
                return;
            }

            String idNo = idNoEditText.getText().toString().trim();
            if (TextUtils.isEmpty(idNo)) {
                showToast("请输入身份证号");
                return;
            }
            // An empty value is caught by the check above, so IdCardUtils only receives non-empty
            // input.
            if (!IdCardUtils.isValidIdNo(idNo)) {
                showToast("请输入正确的身份证号");
                return;
            }
            submitAuth(realName, idNo);
        }
    }

    @Override
    public void release() {
        // The page unregisters first so that no bus event reaches it after release, then cancels
        // any verification request still pending.
        RxBus.getDefault().unregister(this);
        HttpUtils.cancelByTag(tag);
    }
}
