/*
 * Builds the account page of the floating menu: initView looks up the layout's views, then
 * setupViews fills them from SdkConfig's user info and flags and starts a balance request. The
 * phone row, VIP row and tips line are shown or hidden from that data once, at build time. Clicks
 * route through onClick to other pages of the same menu, and the real-name page is reached only
 * after its data has been synced once. Both network requests carry this class's name as tag, so
 * fetchBalances and release cancel them as a group.
 */
package com.bravotec.yygamesdk.account.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultAuthBody;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.floating.BaseFloatView;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.util.Logger;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

public class AccountView extends BaseFloatView implements View.OnClickListener {
    // static: initView runs before instance fields are set, and its requests already use the tag
    private static final String tag = AccountView.class.getSimpleName();
    private CommonTitleBar titleBar;
    private TextView accountIdText;
    private TextView bindPhoneTipText;
    private LinearLayout phoneLayout;
    private TextView phoneText;
    private TextView bindPhoneButton;
    private TextView platformCoinText;
    private TextView goldCoinText;
    private TextView authText;
    private TextView modPwdText;
    private LinearLayout vipLayout;
    private TextView vipText;
    private TextView payText;
    private TextView vipTipsText;

    /**
     * Taps counted on the account id for the logger switch; it only grows and this class never
     * resets it.
     */
    private int clickCount;
    /**
     * Set from the response's goldCoinNum when that is non-empty; otherwise it keeps its previous
     * value.
     */
    private int goldCoins;

    public AccountView(@NonNull Context context, FloatMenuView menu) {
        super(context, menu);
    }

    @Override
    public void initView() {
        inflate(context, ResourceUtils.getLayoutId(context, "yy_account_view"), this);
        titleBar = findViewById(ResourceUtils.getViewId(context, "title_bar"));
        accountIdText = findViewById(ResourceUtils.getViewId(context, "account_id_tv"));
        bindPhoneTipText = findViewById(ResourceUtils.getViewId(context, "bing_phone_tip_tv"));
        phoneLayout = findViewById(ResourceUtils.getViewId(context, "phone_layout"));
        phoneText = findViewById(ResourceUtils.getViewId(context, "phone_tv"));
        bindPhoneButton = findViewById(ResourceUtils.getViewId(context, "bing_phone_tv"));
        platformCoinText = findViewById(ResourceUtils.getViewId(context, "platform_coin_tv"));
        goldCoinText = findViewById(ResourceUtils.getViewId(context, "gold_coin_tv"));
        authText = findViewById(ResourceUtils.getViewId(context, "auth_tv"));
        modPwdText = findViewById(ResourceUtils.getViewId(context, "mod_pwd_tv"));
        vipLayout = findViewById(ResourceUtils.getViewId(context, "vip_layout"));
        vipText = findViewById(ResourceUtils.getViewId(context, "vip_tv"));
        payText = findViewById(ResourceUtils.getViewId(context, "pay_tv"));
        vipTipsText = findViewById(ResourceUtils.getViewId(context, "vip_tips_tv"));
        setupViews();
    }

    public void setupViews() {
        // vipText gets its listener only when VIP is enabled; otherwise its row is gone and
        // onClick never receives it.
        if (SdkConfig.vipEnabled) {
            vipLayout.setVisibility(VISIBLE);
            vipText.setOnClickListener(this);
        } else {
            vipLayout.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(SdkConfig.vipTips)) {
            vipTipsText.setVisibility(GONE);
        } else {
            vipTipsText.setVisibility(VISIBLE);
            vipTipsText.setText(SdkConfig.vipTips);
        }

        accountIdText.setText(SdkConfig.getUserInfo().getUserName());
        authText.setOnClickListener(this);
        modPwdText.setOnClickListener(this);
        payText.setOnClickListener(this);

        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String obj) {
                // Title bar action 3 logs the user out, hiding the menu before
                // AccountManager.logout runs.
                if (action == 3) {
                    FloatWindowManager.hideMenu();
                    AccountManager.logout();
                }
            }
        });

        accountIdText.setOnClickListener(this);
        // Both run once per setupViews call, so the phone row and balances reflect the user info
        // at build time; this class does not call them again.
        updatePhoneRow();
        fetchBalances();
    }

    private void updatePhoneRow() {
        // With no phone bound, only the bind prompt shows and the bind button gets its listener;
        // with one bound, the number is shown through NumberUtils.formatPhone and the button and
        // prompt are hidden.
        if (TextUtils.isEmpty(SdkConfig.getUserInfo().getPhone())) {
            bindPhoneButton.setOnClickListener(this);
            bindPhoneTipText.setVisibility(VISIBLE);
            phoneLayout.setVisibility(GONE);
        } else {
            phoneText.setText(NumberUtils.formatPhone(SdkConfig.getUserInfo().getPhone()));
            bindPhoneButton.setVisibility(GONE);
            bindPhoneTipText.setVisibility(GONE);
            phoneLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Loads real-name status, stores it in the shared user info and marks it synced, so later taps
     * on authText open the page without another request.
     */
    private void fetchAuthInfo() {
        showProgress("加载中...");
        UserRequestManager.getInstance().getRealNameStatus(new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent result) {
                ResultAuthBody authBody = (ResultAuthBody) result.getBody();
                SdkConfig.getUserInfo().setSyncAuthData(true);
                SdkConfig.getUserInfo().setRealName(authBody.getRealName());
                SdkConfig.getUserInfo().setIdNo(authBody.getIdCard());
                // Progress is dismissed on success and on failure alike; a failure only shows a
                // toast and stays on this page.
                dismissProgress();
                openAuthPage();
            }

            @Override
            public void onFail(String code, String msg, boolean isLocal) {
                showToast("加载失败");
                dismissProgress();
            }

            @Override
            protected String getTag() {
                return tag;
            }
        });
    }

    private void openAuthPage() {
        menu.switchPage(new RealNameAuthView(context, menu));
    }

    private void fetchBalances() {
        // Cancels whatever is still pending under this tag, which fetchAuthInfo's request also
        // uses, before the new balance request starts.
        HttpUtils.cancelByTag(tag);
        UserRequestManager.getInstance().getPlatformCoin(SdkConfig.getUserInfo().getUid(), new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent result) {
                ResultGetPlatformBalanceBody resultBody = (ResultGetPlatformBalanceBody) result.getBody();
                // Each amount stays 0 when missing; parseFloatSafe gets 0f as its fallback and the
                // cast to int drops any fraction, so a balance of "12.5" shows as 12.
                int platformCoins = 0;
                if (!TextUtils.isEmpty(resultBody.getBalance())) {
                    platformCoins = (int) NumberUtils.parseFloatSafe(resultBody.getBalance(), 0f);
                }

                // This local shadows the field: the displayed gold coin count comes from gift
                // currency, while the field keeps goldCoinNum.
                int goldCoins = 0;
                if (!TextUtils.isEmpty(resultBody.getGiftCurrency())) {
                    goldCoins = (int) NumberUtils.parseFloatSafe(resultBody.getGiftCurrency(), 0f);
                }

                if (!TextUtils.isEmpty(resultBody.getGoldCoinNum())) {
                    AccountView.this.goldCoins = (int) NumberUtils.parseFloatSafe(resultBody.getGoldCoinNum(), 0f);
                }
                AccountView.this.platformCoinText.setText((String.valueOf(platformCoins)));
                AccountView.this.goldCoinText.setText((String.valueOf(goldCoins)));

            }

            @Override
            public void onFail(String code, String msg, boolean isLocal) {
                // Only this code ends the session: toast, hide the menu, log out. Any other
                // failure leaves the coin texts as they were.
                if ("30011".equals(code)) {
                    showToast("登录失效，请重新登录");
                    FloatWindowManager.hideMenu();
                    AccountManager.logout();
                }
            }

            @Override
            protected String getTag() {
                return tag;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Branches compare the clicked view by identity; bindPhoneButton and vipText only reach
        // here when updatePhoneRow or setupViews attached this listener.
        if (view == bindPhoneButton) {
            menu.switchPage(new BindPhoneView(context, menu));
        } else if (view == authText) {
            // Real-name data is fetched only until it has been synced once; after that the page
            // opens from the stored values.
            if (SdkConfig.getUserInfo().isSyncAuthData()) {
                openAuthPage();
            } else {
                fetchAuthInfo();
            }
        } else if (view == modPwdText) {
            menu.switchPage(new ModifyPwdView(context, menu));
        } else if (view == vipText) {
            menu.selectVipTab();
        } else if (view == payText) {
            menu.switchPage(new PayView(context, menu));
        } else if (view == accountIdText) {
            // Hidden switch: repeated taps on the account id turn the logger on.
            if (Logger.enabled) {
                return;
            }
            // Taps 1 to 35 raise clickCount from 0 to 35; the 36th tap turns the logger on, and
            // every later tap returns early.
            if (clickCount < 35) {
                clickCount++;
            } else {
                Logger.enabled = true;
                showToast("open");
            }
        }

    }

    @Override
    public void release() {
        // Cancels requests still pending under this page's tag when the page is released.
        HttpUtils.cancelByTag(tag);
    }

}
