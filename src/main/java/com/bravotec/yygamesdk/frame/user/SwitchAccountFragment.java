/*
 * Offers one-tap login with accounts saved on the device. onCreate loads the saved list and the
 * current account from SavedAccountLoginPresenter; the current one is shown in the account field,
 * and a dropdown lets the user pick or delete another. Logging in, whether on tap or automatically
 * when the AUTO_LOGIN argument is set, first shows the auto-login strip and waits 3 s on a Handler
 * so the user can cancel. The task then logs in by token for login types "2" and "3" and by saved
 * account otherwise. Results arrive through SavedAccountLoginView callbacks, which report to
 * AccountManager.loginCallback, open other login pages, or hide the strip.
 */
package com.bravotec.yygamesdk.frame.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.adapter.SavedAccountAdapter;
import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.AccountInfo;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.database.AccountDao;
import com.bravotec.yygamesdk.frame.user.account.SavedAccountLoginPresenter;
import com.bravotec.yygamesdk.frame.user.account.SavedAccountLoginView;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.SavedAccountPopupWindow;

import java.util.List;

public class SwitchAccountFragment extends BaseFragment implements View.OnClickListener, SavedAccountLoginView {
    /**
     * Also returned by getPageTag. The same tag is passed to HttpUtils.cancelByTag to cancel this
     * page's login request.
     */
    private final String TAG = SwitchAccountFragment.class.getSimpleName();
    private LinearLayout accountLayout;
    private EditText accountEdit;
    private ImageView arrowIcon;
    private TextView loginText;
    private TextView otherLoginText;
    private LinearLayout autoLoginLayout;
    private TextView switchAccountText;

    private SavedAccountLoginPresenter presenter;
    /**
     * Null when the presenter returns none or after the shown account is deleted, and
     * startAutoLogin then does nothing. The delayed task reads this field when it runs, so picking
     * another account while a login is pending logs in with the new pick.
     */
    private AccountInfo currentAccount;
    private List<AccountInfo> accountList;
    /**
     * Read once from the arguments and cleared in setupViews, so a later setupViews call does not
     * start a second automatic login.
     */
    private boolean autoLogin = false;
    private SavedAccountPopupWindow accountPopup;

    public static SwitchAccountFragment newInstance(){
        return new SwitchAccountFragment();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        if(bundle != null){
            autoLogin = bundle.getBoolean("AUTO_LOGIN",false);
        }
        presenter = new SavedAccountLoginPresenter(this);
        // The list is kept in this field and given to the popup as is, so popup positions index
        // straight into it.
        accountList = presenter.getAccounts();
        currentAccount = presenter.getCurrentAccount();
    }

    @Override
    protected boolean handleBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity,"yy_switch_account_frg");
    }

    @Override
    protected void bindViews(View v) {
        accountLayout = v.findViewById(ResourceUtils.getViewId(activity,"account_layout"));
        accountEdit = v.findViewById(ResourceUtils.getViewId(activity,"account_et"));
        arrowIcon = v.findViewById(ResourceUtils.getViewId(activity,"arrow_iv"));
        loginText = v.findViewById(ResourceUtils.getViewId(activity,"login_tv"));
        otherLoginText = v.findViewById(ResourceUtils.getViewId(activity,"other_login_way_tv"));
        autoLoginLayout = v.findViewById(ResourceUtils.getViewId(activity,"auto_login_layout"));
        switchAccountText = v.findViewById(ResourceUtils.getViewId(activity,"switch_account_tv"));
    }

    @Override
    public void setupViews() {
        super.setupViews();
        arrowIcon.setOnClickListener(this);
        loginText.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
        switchAccountText.setOnClickListener(this);
        if(currentAccount != null){
            // Login types "3" and "2" show the phone number and every other type shows the account
            // name. The same split decides, on item pick, what is shown and, in the task, whether
            // token or account login is used.
            if(currentAccount.getLoginType().equals("3") || currentAccount.getLoginType().equals("2")){
                accountEdit.setText(currentAccount.getPhone());
            }else{
                accountEdit.setText(currentAccount.getAccount());
            }
        }
        if(autoLogin){
            autoLogin = false;
            startAutoLogin();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == arrowIcon){
            // The popup is built once and reused, with its width set from the row at that moment.
            // It is the row width minus the margin on both sides and is offset by one margin. For
            // example, with a 900 px row and a 30 px margin it is 840 px wide, starting 30 px in
            // and 5 px below the row.
            int margin = DensityUtil.dipToPx(activity,10.0F);
            if(accountPopup == null){
                accountPopup = new SavedAccountPopupWindow(activity);
                accountPopup.setWidth(accountLayout.getWidth() - margin * 2);
                accountPopup.setData(accountList);
                accountPopup.setOnItemClickListener(new SavedAccountAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int dataPosition) {
                        currentAccount = accountList.get(dataPosition);
                        if(currentAccount.getLoginType().equals("3") || currentAccount.getLoginType().equals("2")){
                            accountEdit.setText(currentAccount.getPhone());
                        }else{
                            accountEdit.setText(currentAccount.getAccount());
                        }
                        accountPopup.dismiss();
                    }

                    @Override
                    public void onItemDelete(int dataPosition) {
                        AccountDao.getInstance(SdkConfig.context).deleteAccount("uid = ?",new String[]{accountList.get(dataPosition).getUid()});
                        // The shown account, once deleted, is no longer shown or used to log in;
                        // its pending auto login is dropped as the switch-account button does.
                        if(currentAccount != null && currentAccount.getUid().equals(accountList.get(dataPosition).getUid())){
                            currentAccount = null;
                            accountEdit.setText("");
                            // Removing the pending task also keeps it from running against the now
                            // null currentAccount.
                            handler.removeCallbacks(autoLoginTask);
                            HttpUtils.cancelByTag(TAG);
                            autoLoginLayout.setVisibility(View.GONE);
                        }
                        // Removal comes after every read of the item at dataPosition, because it
                        // shifts later items down by one. The popup then gets the shortened list.
                        accountList.remove(dataPosition);
                        accountPopup.setData(accountList);
                    }
                });
            }
            accountPopup.showAsDropDown(accountLayout,margin,5);
        }else if(v == otherLoginText){
            Fragment fragment = FirstLoginFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putBoolean("can_back",true);
            fragment.setArguments(bundle);
            FragmentUtils.showFragment(getFragmentManager(),fragment,ResourceUtils.getViewId(activity,"content_frg"));
        }else if(v == loginText){
            startAutoLogin();
        }else if(v == switchAccountText){
            // Cancelling removes the pending delayed login and cancels a login request already
            // sent.
            handler.removeCallbacks(autoLoginTask);
            HttpUtils.cancelByTag(TAG);
            autoLoginLayout.setVisibility(View.GONE);
        }
    }

    private void startAutoLogin(){
        if(currentAccount == null){
            return;
        }
        autoLoginLayout.setVisibility(View.VISIBLE);
        // The 3 s delay gives the user time to press switch account before the login request is
        // made; a login already pending is replaced, so only one request goes out.
        handler.removeCallbacks(autoLoginTask);
        handler.postDelayed(autoLoginTask,3000L);
    }

    /**
     * Built with the no-argument constructor, so autoLoginTask runs on the looper of the thread
     * that constructs the fragment.
     */
    private Handler handler = new Handler();
    private Runnable autoLoginTask = new Runnable() {
        @Override
        public void run() {
            if(currentAccount.getLoginType().equals("3") || currentAccount.getLoginType().equals("2")){
                presenter.loginByToken(currentAccount);
            }else{
                presenter.login(currentAccount);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Context getCxt() {
        return activity;
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public void onLoginSuccess(ResultLoginBody result) {
        // The server's result goes to the callback, then checkBindPhone gets the returned phone.
        // Unlike token login, the activity is not finished here.
        Callback l = AccountManager.loginCallback;
        if(l != null){
            l.onSuccess(result);
        }
        String phone = result.getPhone();
        checkBindPhone(phone);
    }

    @Override
    public void onLoginFailed() {
        // Only the strip is hidden. The current account stays selected, so the user can tap login
        // again.
        autoLoginLayout.setVisibility(View.GONE);
    }

    @Override
    public void fillAccount(String account) {
        // Called by the presenter with an account name, which reaches AccountLoginFragment through
        // the "account" argument.
        Fragment fragment = AccountLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("account",account);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(),fragment,ResourceUtils.getViewId(activity,"content_frg"));
    }

    @Override
    public void onTokenLoginSuccess(AccountInfo account) {
        // The callback receives a ResultLoginBody built from the saved AccountInfo, with name,
        // phone, token and uid. The activity closes whether or not a callback is registered.
        if(AccountManager.loginCallback != null){
            ResultLoginBody result = new ResultLoginBody();
            result.setUserName(account.getAccount());
            result.setPhone(account.getPhone());
            result.setToken(account.getToken());
            result.setUid(account.getUid());
            AccountManager.loginCallback.onSuccess(result);
        }
        activity.finish();
    }

    @Override
    public void hideLoading() {
        // This page's loading indicator is the auto-login strip, so hiding loading hides it.
        autoLoginLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBindPhone(String phone) {
        Fragment fragment = PhoneLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("phone",phone);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(),fragment,ResourceUtils.getViewId(activity,"content_frg"));
    }

    @Override
    public void onDestroy() {
        // Keeps a pending login from running after the fragment is destroyed.
        handler.removeCallbacks(autoLoginTask);
        super.onDestroy();
    }

}
