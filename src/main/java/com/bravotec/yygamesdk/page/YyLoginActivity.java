/*
 * Hosts the login screen and, when created, puts exactly one fragment into the "content_frg"
 * container. With no frg_type extra, a presenter decides: a first login shows the first-login
 * fragment, otherwise the switch-account fragment opens with auto-login on. If the switch-account
 * extra is set, that fragment opens with auto-login off. A frg_type extra instead picks the
 * bind-phone fragment, fed with the stored user name, or the auth fragment, told whether it may be
 * closed. The activity passes itself to the presenter as the view that supplies the context.
 */
package com.bravotec.yygamesdk.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bravotec.yygamesdk.base.DBaseActivity;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.frame.user.AuthFragment;
import com.bravotec.yygamesdk.frame.user.BindPhoneFragment;
import com.bravotec.yygamesdk.frame.user.FirstLoginFragment;
import com.bravotec.yygamesdk.frame.user.SwitchAccountFragment;
import com.bravotec.yygamesdk.frame.user.account.LoginHostPresenter;
import com.bravotec.yygamesdk.frame.user.account.LoginHostView;
import com.bravotec.yygamesdk.frame.user.account.LoginHostPresenterImpl;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;

public class YyLoginActivity extends DBaseActivity implements LoginHostView {

    public static final String EXTRA_IS_SWITCH_ACCOUNT = "isSwitchAccount";//在其他地方启动这个Activity时是切换账号界面
    public static final String FRG_TYPE = "frg_type";
    /**
     * Read only on the auth path; when absent it defaults to true, so the auth screen is closable
     * unless the caller passes false.
     */
    public static final String CAN_CLOSE = "can_close";
    public static final String FRG_TYPE_BIND_PHONE= "frg_type_bind_phone";
    public static final String FRG_TYPE_AUTH= "frg_type_auth";

    /**
     * Null or empty means no specific fragment was requested, and the presenter-driven login flow
     * runs instead.
     */
    private String frgType = null;

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, YyLoginActivity.class);
    }


    /**
     * Created only on the no-frg_type path, so it stays null on the bind-phone and auth paths.
     */
    private LoginHostPresenter presenter;
    private boolean isSwitchAccount = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both animation ids turns off the enter and exit transition animation for this
        // activity.
        overridePendingTransition(0, 0);
        setContentView(ResourceUtils.getLayoutId(mContext, "yy_login_act"));

        isSwitchAccount = getIntent().getBooleanExtra(EXTRA_IS_SWITCH_ACCOUNT, false);

        frgType = getIntent().getStringExtra(FRG_TYPE);
        if(TextUtils.isEmpty(frgType)){
            presenter = new LoginHostPresenterImpl(this);
            if (isSwitchAccount) {
                showSwitchAccountFragment(false);
            } else {
                if (presenter.isFirstLogin()) {
                    showFirstLoginFragment();
                } else {
                    showSwitchAccountFragment(true);
                }
            }
        }else {
            // A frg_type that matches neither constant falls through both branches and leaves the
            // container empty.
            if(frgType.equals(FRG_TYPE_BIND_PHONE)){
                Fragment fragment = BindPhoneFragment.newInstance();
                Bundle bundle = new Bundle();
                // Assumes SdkConfig already holds user info, because the account name is read from
                // it with no null check.
                bundle.putString("account", SdkConfig.getUserInfo().getUserName());
                fragment.setArguments(bundle);
                FragmentUtils.showFragment(getSupportFragmentManager(), fragment, ResourceUtils.getViewId(mContext, "content_frg"));
            }else if(frgType.equals(FRG_TYPE_AUTH)){
                boolean canClose = getIntent().getBooleanExtra(CAN_CLOSE, true);
                Fragment fragment = new AuthFragment();
                Bundle bundle = new Bundle();
                // The fragment gets the flag under the key "CAN_CLOSE", which is not the same
                // string as the lowercase intent key constant.
                bundle.putBoolean("CAN_CLOSE", canClose);
                fragment.setArguments(bundle);
                FragmentUtils.showFragment(getSupportFragmentManager(), fragment,  ResourceUtils.getViewId(mContext, "content_frg"));
            }
        }

    }

    /**
     * Supplies the activity context to the presenter through the LoginHostView interface.
     */
    @Override
    public Context getCxt() {
        return mContext;
    }

    public void showFirstLoginFragment(){
        Fragment fragment = FirstLoginFragment.newInstance();
        FragmentUtils.showFragment(getSupportFragmentManager(), fragment,  ResourceUtils.getViewId(mContext, "content_frg"));
    }


    /**
     * 切换账号页 是否自动登录
     */
    public void showSwitchAccountFragment(boolean autoLogin) {
        Fragment fragment = SwitchAccountFragment.newInstance();
        Bundle bundle = new Bundle();

        // onCreate passes true when the user arrives as a returning user and false when the
        // activity was opened to switch accounts.
        bundle.putBoolean("AUTO_LOGIN", autoLogin);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getSupportFragmentManager(), fragment, ResourceUtils.getViewId(mContext, "content_frg"));
    }

}
