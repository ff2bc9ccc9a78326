/*
 * Shows a local payment screen for one order and lets the user pay with Alipay through the Alipay
 * SDK, with WeChat through a PayWebFragment page, or with platform coins, and open a QQ chat with
 * support. onCreate reads the order from the arguments, and setupViews fills the labels, wires the
 * click targets and creates the PayPresenter. The presenter queries the balance and sends
 * payments, then reports back through the PayView methods. The Alipay order data starts PayTask on
 * a worker thread, whose result returns to the main thread through the handler. Success and
 * failure both notify AccountManager.payCallback when it is set, then finish the activity.
 */
package com.bravotec.yygamesdk.frame.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bravotec.yygamesdk.base.BaseFragment;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.bean.result.ResultAliPay;
import com.bravotec.yygamesdk.bean.result.ResultAlipayInitBody;
import com.bravotec.yygamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.net.RequestBuilder;
import com.bravotec.yygamesdk.util.ClickUtils;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.Logger;
import com.bravotec.yygamesdk.util.NumberUtils;
import com.bravotec.yygamesdk.util.PrefsUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

import java.util.Map;

public class PayLocalFragment extends BaseFragment implements View.OnClickListener, PayView {
    private TextView productNameText;
    private TextView productPriceText;
    private TextView payPriceText;
    private TextView accountText;
    private TextView platformBalanceText;
    private TextView giveBalanceText;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LinearLayout qqLayout;
    private TextView qqText;
    private LinearLayout platformLayout;
    private TextView vipTipsText;
    private CommonTitleBarBase titleBar;
    /**
     * The order being paid: its subject and amount fill the labels, its uid drives the balance
     * query, and every payment path sends it as a whole.
     */
    private PaymentInfo paymentInfo;
    /**
     * Created in setupViews; onClick calls it, so clicks are only expected after setupViews has
     * run.
     */
    private PayPresenter presenter;

    public static PayLocalFragment newInstance() {
        return new PayLocalFragment();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle bundle = getArguments();
        // Arguments must carry "paymentInfo", because setupViews uses it without a null check.
        if (bundle != null) {
            paymentInfo = bundle.getParcelable("paymentInfo");
        }
    }

    @Override
    protected boolean handleBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(activity, "yy_pay_local_frg");
    }

    @Override
    protected void bindViews(View contentView) {
        titleBar = contentView.findViewById(ResourceUtils.getViewId(activity, "title_bar"));
        accountText = contentView.findViewById(ResourceUtils.getViewId(activity, "account_tv"));
        platformBalanceText = contentView.findViewById(ResourceUtils.getViewId(activity, "platform_balance_tv"));
        giveBalanceText = contentView.findViewById(ResourceUtils.getViewId(activity, "give_balance_tv"));
        alipayLayout = contentView.findViewById(ResourceUtils.getViewId(activity, "alipay_layout"));
        wechatLayout = contentView.findViewById(ResourceUtils.getViewId(activity, "wechat_layout"));
        platformLayout = contentView.findViewById(ResourceUtils.getViewId(activity, "platform_layout"));
        productNameText = contentView.findViewById(ResourceUtils.getViewId(activity, "product_name_tv"));
        productPriceText = contentView.findViewById(ResourceUtils.getViewId(activity, "product_price_tv"));
        payPriceText = contentView.findViewById(ResourceUtils.getViewId(activity, "pay_price_tv"));
        qqLayout = contentView.findViewById(ResourceUtils.getViewId(activity, "qq_layout"));
        qqText = contentView.findViewById(ResourceUtils.getViewId(activity, "qq_tv"));
        vipTipsText = contentView.findViewById(ResourceUtils.getViewId(activity, "vip_tips_tv"));
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // SdkConfig.getUserInfo() is dereferenced here and in the pay-total lookups without a null
        // check, so a user must already be stored.
        accountText.setText(SdkConfig.getUserInfo().getUserName());
        // A null or empty tip hides the row, so no blank line is shown.
        if (TextUtils.isEmpty(SdkConfig.vipTips)) {
            vipTipsText.setVisibility(View.GONE);
        } else {
            vipTipsText.setVisibility(View.VISIBLE);
            vipTipsText.setText(SdkConfig.vipTips);
        }
        productNameText.setText(paymentInfo.getSubject());
        // Product price and pay price both show the raw order amount string; nothing here applies
        // a discount.
        productPriceText.setText(paymentInfo.getOrderAmount());
        payPriceText.setText(paymentInfo.getOrderAmount());
        qqText.setText(SdkConfig.customerQq + " >>");
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        platformLayout.setOnClickListener(this);
        // The support row gets its listener and becomes visible only when this user's stored pay
        // total is above 500. That total grows after a successful Alipay result here and when a
        // payment app is opened from PayWebFragment. Below the threshold the row keeps its layout
        // visibility and has no listener, so onClick never sees it.
        if (PrefsUtils.getPayCount(activity, SdkConfig.getUserInfo().getUid()) > 500f) {
            qqLayout.setVisibility(View.VISIBLE);
            qqLayout.setOnClickListener(this);
        }
        presenter = new PayPresenter(this);
        // The balance is queried with the order's uid, while the account label and the pay totals
        // use the uid from SdkConfig.
        presenter.queryBalance(paymentInfo.getUid());
        titleBar.setListener(new CommonTitleBarBase.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int what, String tag) {
                // Title bar event 4 closes the screen with a toast but calls neither onPaySuccess
                // nor onPayFailure, so the caller's pay callback is not told on this path.
                if (what == 4) {
                    showToast("支付界面关闭");
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A click that ClickUtils rejects is dropped before any loading dialog or request starts.
        if (!ClickUtils.isClickAllowed(view)) {
            return;
        }
        if (view == alipayLayout) {
            // The loading dialog is dismissed by onAlipayInit, or by onPayFailure if the order
            // request fails.
            showLoading("加载中");
            presenter.payWithAlipay(paymentInfo);
        } else if (view == wechatLayout) {
            PayWebFragment fragment = PayWebFragment.newInstance();
            Bundle bundle = new Bundle();
            // WeChat payment runs in a web page. RequestBuilder builds the request parameters for
            // this order, and they are URL-encoded into the jsonData query parameter.
            String wechatPayUrl = "https://pay.example/p/wxp.html?jsonData=" + RequestBuilder.urlEncode(RequestBuilder.getInstance().createWebPayParams(paymentInfo));
            bundle.putString(PayWebFragment.ARG_URL, wechatPayUrl);
            bundle.putString(PayWebFragment.ARG_TITLE, "微信支付");
            // The amount is passed separately so that PayWebFragment can add it to the user's pay
            // total.
            bundle.putString(PayWebFragment.ARG_MONEY, paymentInfo.getOrderAmount());
            fragment.setArguments(bundle);
            FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getViewId(activity, "content_frg"));
        } else if (view == platformLayout) {
            showLoading("加载中...");
            presenter.payWithBalance(paymentInfo);
        } else if (view == qqLayout) {
            try {
                // Opens a chat with the support QQ number through the mqqwpa scheme. If no
                // installed app handles it, startActivity throws ActivityNotFoundException, which
                // the catch below only logs.
                String qqviewer = "mqqwpa://im/chat?chat_type=wpa&uin=" + SdkConfig.customerQq
                        + "&version=1";
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(qqviewer));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.error("未安装QQ");
            }
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showPlatformBalance(ResultGetPlatformBalanceBody body) {
        // A null or empty balance or gift amount is shown as "0", so the labels never stay blank
        // after a successful query.
        if (TextUtils.isEmpty(body.getBalance())) {
            platformBalanceText.setText("0");
        } else {
            platformBalanceText.setText(body.getBalance());
        }
        if (TextUtils.isEmpty(body.getGiftCurrency())) {
            giveBalanceText.setText("0");
        } else {
            giveBalanceText.setText(body.getGiftCurrency());
        }
    }

    @Override
    public void onAlipayInit(ResultAlipayInitBody body) {
        dismissLoading();
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map goes
        // back as message 1001, the only value the handler acts on.
        final String payParam = body.getPayParam();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(payParam, true);
                Message msg = new Message();
                msg.what = 1001;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onPaySuccess() {
        // Reached from the presenter after a balance payment, or from the handler after Alipay
        // returns status 9000; the loading dialog is dismissed before the activity finishes.
        dismissLoading();
        Callback callback = AccountManager.payCallback;
        if (callback != null) {
            callback.onSuccess("支付成功");
        }
        activity.finish();
    }

    @Override
    public void onPayFailure() {
        // Reached from either presenter payment request or from the handler; the callback gets the
        // failure text and the screen always closes, so there is no retry on this screen.
        dismissLoading();
        Callback callback = AccountManager.payCallback;
        if (callback != null) {
            callback.onFail("支付失败");
        }
        activity.finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: {
                    final Map<String, String> resultMaps = (Map<String, String>) msg.obj;
                    ResultAliPay payResult = new ResultAliPay(resultMaps);
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success. Any other status, including null,
                    // shows a toast and then reports failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The amount is added to the pay total only when a total is stored for
                        // this uid. An amount that cannot be parsed adds 0.
                        if (PrefsUtils.hasKey(activity, SdkConfig.getUserInfo().getUid())) {
                            PrefsUtils.addPayCount(activity, SdkConfig.getUserInfo().getUid(), NumberUtils.parseFloatSafe(paymentInfo.getOrderAmount(), 0));
                        }
                        onPaySuccess();
                    } else {
                        showToast("支付失败");
                        onPayFailure();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
