/*
 * Collects a real name and an identity number, checks them locally and sends them to the real-name
 * verification request. If the current user is already verified, it shows the stored details
 * read-only instead. On success it updates the shared user info in SdkConfig, notifies the game's
 * auth callback if one is registered, posts a "type_auth_succ" event on the "auth" bus tag and
 * finishes the activity. Each instance subscribes to that tag in onCreate and finishes its own
 * activity on that event, so one success closes every subscribed auth screen; the subscription is
 * removed in onDestroyView. The CAN_CLOSE argument decides whether closing the screen only
 * finishes the activity or exits through ExitManager.
 */
package com.bravotec.yygamesdk.frame.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AuthBusBean;
import com.bravotec.yygamesdk.bean.cp.AuthInfo;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.rxbus.RxBus;
import com.bravotec.yygamesdk.util.ExitManager;
import com.bravotec.yygamesdk.util.IdCardUtils;
import com.bravotec.yygamesdk.util.InputUtils;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.ClearableEditText;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

public class AuthFragment extends BaseFragment implements View.OnClickListener {

    private CommonTitleBarBase titleBar;
    private ClearableEditText realNameEt;
    private ClearableEditText idNoEt;
    private TextView authTv;

    /**
     * Defaults to true when there are no arguments or no CAN_CLOSE entry.
     */
    private boolean canClose = true;

    @Override
    public void onCreate() {
        super.onCreate();
        if (getArguments() != null) {
            this.canClose = getArguments().getBoolean("CAN_CLOSE", true);
        }
        RxBus.getDefault().subscribe(this, "auth", new RxBus.Callback<AuthBusBean>() {
            @Override
            public void onEvent(AuthBusBean content) {
                if (TextUtils.isEmpty(content.getType())) {
                    return;
                }
                // Only this exact event type triggers the finish; an empty or null type is
                // ignored.
                if (content.getType().equals("type_auth_succ")) {
                    // Guarded so that an activity already on its way out is not finished again.
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }

            }
        });
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Locked mode needs both the synced flag and a stored identity number; otherwise the form
        // stays editable. In locked mode no click listener is set on authTv, so onClick never
        // starts a verification.
        if (SdkConfig.getUserInfo().isSyncAuthData() && !TextUtils.isEmpty(SdkConfig.getUserInfo().getIdNo())) {
            realNameEt.setText(SdkConfig.getUserInfo().getRealName());
            realNameEt.setEnabled(false);
            // Only the masked form of the stored number is shown.
            idNoEt.setText(NumberUtils.maskIdNo(SdkConfig.getUserInfo().getIdNo()));
            idNoEt.setEnabled(false);
            authTv.setText("\u5df2\u8ba4\u8bc1");
            authTv.setEnabled(false);
        } else {
            // Caps the name field at 20 characters, in editable mode only.
            InputUtils.limitInput(realNameEt, 20);
            authTv.setOnClickListener(this);
        }

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only action code 4 is handled. With canClose the activity finishes; otherwise
                // the exit path of ExitManager runs instead.
                if(action == 4){
                    if (canClose) {
                        getActivity().finish();
                    } else {
                        ExitManager.getInstance().exit();
                    }
                }
            }
        });
    }

    @Override
    protected boolean handleBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "yy_auth_frg");
    }

    @Override
    protected void bindViews(View rootView) {
        titleBar = rootView.findViewById(ResourceUtils.getViewId(activity, "title_bar"));
        realNameEt = rootView.findViewById(ResourceUtils.getViewId(activity, "realname_et"));
        idNoEt = rootView.findViewById(ResourceUtils.getViewId(activity, "idno_et"));
        authTv = rootView.findViewById(ResourceUtils.getViewId(activity, "auth_tv"));
    }

    @Override
    public void onClick(View v) {
        if (v == authTv) {
            // The checks run in order and stop at the first failure, each with its own toast: the
            // name is present, the name has at least 2 characters after trimming, the number is
            // present, and the number passes the IdCardUtils format check. Only input that passes
            // all four reaches verifyIdentity.
            String realName = realNameEt.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                showToast("\u8bf7\u8f93\u5165\u59d3\u540d");
                return;
            }
            if (realName.length() < 2) {
                showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u59d3\u540d");
                return;
            }
            final String idNo = idNoEt.getText().toString().trim();
            if (TextUtils.isEmpty(idNo)) {
                showToast("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7");
                return;
            }
            if (!IdCardUtils.isValidIdNo(idNo)) {
                showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7");
                return;
            }
            verifyIdentity(realName, idNo);
        }
    }

    private void verifyIdentity(final String realName, final String idNo) {
        showLoading("\u9a8c\u8bc1\u4e2d...");
        UserRequestManager.getInstance().verifyRealName(realName, idNo, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent data) {
                showToast("\u8ba4\u8bc1\u6210\u529f");
                dismissLoading();
                // Stores the verified values in the shared user info, so the next setupViews opens
                // in locked mode with these details.
                SdkConfig.getUserInfo().setSyncAuthData(true);
                SdkConfig.getUserInfo().setIdNo(idNo);
                SdkConfig.getUserInfo().setRealName(realName);
                if (YyGame.sIResultIdAuth != null) {
                    AuthInfo authInfo = new AuthInfo();
                    authInfo.setIdNo(idNo);
                    authInfo.setRealName(realName);
                    YyGame.sIResultIdAuth.onSuccess(authInfo);
                }
                // Posted before finishing, so the other subscribed instances also close their
                // activities.
                RxBus.getDefault().post(new AuthBusBean("type_auth_succ"), "auth");
                getActivity().finish();
            }

            @Override
            public void onFail(String code, String msg, boolean isRetry) {
                showToast("\u8ba4\u8bc1\u5931\u8d25");
                dismissLoading();
                // A failure leaves the form open and editable for another attempt; the game
                // callback receives only the message.
                if (YyGame.sIResultIdAuth != null) {
                    YyGame.sIResultIdAuth.onFail(msg);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removes the bus subscription made in onCreate, so no event reaches this fragment after
        // its views are gone.
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
