/*
 * Shows the first login choice screen with three entry points (visitor quick login, phone login
 * and account login), each of which puts the next screen into the content_frg container. Visitor
 * login is gated: if phone-state info is used but not yet loaded, READ_PHONE_STATE is requested
 * first. A denial leads to a dialog that either retries the request or opens the app's system
 * settings page. Once past that gate, checkLoginEnvironment turns away emulators when SdkConfig
 * says so, and devices without a SIM card; otherwise it loads phone-state info and opens the
 * visitor screen. The can_back argument drives both the title bar back button and the handleBack
 * result.
 */
package com.bravotec.yygamesdk.frame.user;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.detect.EmulatorDetector;
import com.bravotec.yygamesdk.easypermission.PermissionCallback;
import com.bravotec.yygamesdk.easypermission.PermissionHelper;
import com.bravotec.yygamesdk.easypermission.PermissionState;
import com.bravotec.yygamesdk.util.DeviceInfo;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;
import com.bravotec.yygamesdk.view.dialog.ConfirmOneBtnDialog;
import com.bravotec.yygamesdk.view.dialog.ConfirmTwoBtnDialog;
import com.bravotec.yygamesdk.view.dialog.DialogOnBtnClickListener;

import java.util.Map;

/***
 * 首登
 */
public class FirstLoginFragment extends BaseFragment implements View.OnClickListener {
    private CommonTitleBarBase titleBar;
    private ImageView visitorLoginIv;
    private ImageView phoneLoginIv;
    private TextView accountLoginTv;

    /**
     * Read once in onCreate from the can_back argument. It stays false when no arguments are
     * given, which leaves the back button untouched and makes handleBack return true.
     */
    private boolean canBack = false;

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // newInstance sets no arguments, so getArguments is null unless a caller adds them, and
        // canBack then keeps its default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            canBack = bundle.getBoolean("can_back", false);
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        visitorLoginIv.setOnClickListener(this);
        phoneLoginIv.setOnClickListener(this);
        accountLoginTv.setOnClickListener(this);

        // The back button is only switched on here; nothing in this class hides it when canBack is
        // false.
        if (canBack) {
            titleBar.showLeftBackBtn(true);
        }
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Title bar action 4 opens the customer screen in the same container and action 2
                // pops this fragment; every other action is ignored.
                if (action == 4) {
                    CustomerFragment fragment = CustomerFragment.newInstance();
                    FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getViewId(activity, "content_frg"));
                } else if (action == 2) {
                    popBack();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == visitorLoginIv) {
            // Either condition alone skips the permission prompt: phone-state info is already
            // non-empty, or the SDK is configured not to use phone state.
            if (!TextUtils.isEmpty(SdkConfig.getPhoneStateInfo()) || !SdkConfig.usePhoneState) {
                checkLoginEnvironment();
            } else {
                new PermissionHelper(activity)
                        .permissions(Manifest.permission.READ_PHONE_STATE)
                        .request(new PermissionCallback() {
                            @Override
                            public void onResult(Map<String, PermissionState> permissions) {
                                // A missing entry in the result map gives null, which is not GRANT
                                // and so takes the denied path.
                                PermissionState state = permissions.get(Manifest.permission.READ_PHONE_STATE);
                                if (state == PermissionState.GRANT) {
                                    checkLoginEnvironment();
                                } else {
                                    // After a denial, a true rationale result picks type 1, which
                                    // lets the user retry the request. A false result picks type
                                    // 2, which sends the user to this app's settings page instead.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                                        showPermissionDialog(1);
                                    } else {
                                        showPermissionDialog(2);
                                    }
                                }
                            }
                        });
            }
        } else if (view == accountLoginTv) {
            openAccountLogin();
        } else if (view == phoneLoginIv) {
            openPhoneLogin();
        }
    }

    /**
     * One-button notice with setCancelable(false), so only its button closes it; the button does
     * nothing but dismiss.
     */
    private void showSimpleDialog(String msg) {
        ConfirmOneBtnDialog dialog = new ConfirmOneBtnDialog(activity);
        dialog.setTitle("提示");
        dialog.setBtnText("知道了");
        dialog.setMsg(msg);
        dialog.setOnBtnClickListener(new DialogOnBtnClickListener() {
            @Override
            public void onBtnClick(int btn) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The dialog is dismissed before acting. Only the confirm button (btn 1) does anything more:
     * type 1 re-requests the permission, and any other type opens the system details page for this
     * app. Any other button just closes the dialog.
     */
    private void showPermissionDialog(final int type) {
        ConfirmTwoBtnDialog dialog = new ConfirmTwoBtnDialog(this.activity);
        dialog.setTitle("提示");
        dialog.setConfirmText("前往授予");
        dialog.setMsg("我们需要您提供一些权限，以便于对您提供更好的服务");
        dialog.setCancelText("忽略");
        dialog.setOnBtnClickListener(new DialogOnBtnClickListener() {
            @Override
            public void onBtnClick(int btn) {
                dialog.dismiss();
                if (btn == 1) {
                    if (type == 1) {
                        requestPhoneStatePermission();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package: URI points the settings screen at this app by its own
                        // package name.
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Unlike the first request in onClick, a denial here ends silently: no further dialog is shown
     * and visitor login does not open.
     */
    private void requestPhoneStatePermission() {
        new PermissionHelper(this.activity)
                .permissions(Manifest.permission.READ_PHONE_STATE)
                .request(new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, PermissionState> permissions) {
                        PermissionState phoneState = permissions.get(Manifest.permission.READ_PHONE_STATE);
                        if (phoneState == PermissionState.GRANT) {
                            checkLoginEnvironment();
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order: the emulator block first, then SIM presence. Only a device that
     * passes both reaches openVisitorLogin.
     */
    private void checkLoginEnvironment() {
        //自定义配置是否模拟器无法快速登录
        if (SdkConfig.blockEmulatorQuickLogin && EmulatorDetector.isEmulator(activity)) {
            showSimpleDialog("暂不支持模拟器进行快速游戏，请用其它方式登录");
            return;
        }
        //判断当前app是否支持未插入手机卡的情况下登录
        if (DeviceInfo.hasSimCard(activity)) {
            if (SdkConfig.usePhoneState) {
                // Reached only after onClick found the permission granted or not needed, so phone
                // state is read only past that gate.
                SdkConfig.loadPhoneStateInfo();
            }
            openVisitorLogin();
        } else {
            showToast("此应用暂不支持无SIM卡手机注册");
            return;
        }
    }

    /************************************************************
     *
     * @Override
     *
     ************************************************************/
    @Override
    protected boolean handleBack() {
        // Returns false when the screen was opened with can_back set and true otherwise. Sibling
        // screens in this package always return false.
        if (canBack) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "yy_first_login_frg");
    }

    @Override
    protected void bindViews(View rootView) {
        // Ids are looked up by resource name at runtime through ResourceUtils, so the layout
        // yy_first_login_frg must define views with these exact names.
        titleBar = rootView.findViewById(ResourceUtils.getViewId(activity, "title_bar"));
        visitorLoginIv = rootView.findViewById(ResourceUtils.getViewId(activity, "visitor_login_iv"));
        phoneLoginIv = rootView.findViewById(ResourceUtils.getViewId(activity, "phone_login_iv"));
        accountLoginTv = rootView.findViewById(ResourceUtils.getViewId(activity, "account_login_tv"));
    }

    /************************************************************
     *
     * method
     *
     ************************************************************/
    /***
     * 游客登录
     */
    public void openVisitorLogin() {
        // Opened without arguments; all three open methods target the same content_frg container
        // through FragmentUtils.
        VisitorLoginFragment frg = VisitorLoginFragment.newInstance();
        FragmentUtils.showFragment(getFragmentManager(), frg, ResourceUtils.getViewId(activity, "content_frg"));
    }

    /***
     * 手机登录
     */
    public void openPhoneLogin() {
        PhoneLoginCheckFragment frg = PhoneLoginCheckFragment.newInstance();
        FragmentUtils.showFragment(getFragmentManager(), frg, ResourceUtils.getViewId(activity, "content_frg"));
    }

    /***
     * 账号登录
     */
    public void openAccountLogin() {
        AccountLoginFragment frg = AccountLoginFragment.newInstance();
        FragmentUtils.showFragment(getFragmentManager(), frg, ResourceUtils.getViewId(activity, "content_frg"));
    }
}
