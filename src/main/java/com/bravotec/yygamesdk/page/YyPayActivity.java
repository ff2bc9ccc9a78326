/*
 * Runs the payment screen. onCreate reads a PaymentInfo parcel from the intent, checks its
 * required fields, then asks the server which payment type to use for the uid. An empty change-pay
 * URL in the reply shows a local pay fragment in "content_frg". A non-empty one shows a web pay
 * fragment in "content_frg2" loaded with that URL plus the encoded payment data. The failure paths
 * shown report through the shared AccountManager pay callback and close the activity, and the back
 * key is swallowed.
 */
package com.bravotec.yygamesdk.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.bravotec.yygamesdk.base.DBaseActivity;
import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultPayCheckBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.frame.pay.PayLocalFragment;
import com.bravotec.yygamesdk.frame.pay.PayWebFragment;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.net.RequestBuilder;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.util.FragmentUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;

public class YyPayActivity extends DBaseActivity {

    /**
     * Key for the parcelable PaymentInfo; newIntent stores it and onCreate reads it back.
     */
    public static final String EXTRA_PAYMENT_INFO = "paymentInfo";
    private PaymentInfo paymentInfo;

    public static Intent newIntent(Activity activity, PaymentInfo paymentInfo) {
        Intent intent = new Intent(activity, YyPayActivity.class);
        intent.putExtra(EXTRA_PAYMENT_INFO, paymentInfo);
        return intent;
    }

    /**
     * Returns nothing: if PaymentInfo is null or lacks the bill number, amount or uid, it shows an
     * error, reports failure and finishes, and onCreate detects that through isFinishing.
     */
    private void isPaymentInfoComplete() {
        if (paymentInfo == null ||
                TextUtils.isEmpty(paymentInfo.getCpBillNo()) ||
                TextUtils.isEmpty(paymentInfo.getOrderAmount()) ||
                TextUtils.isEmpty(paymentInfo.getUid())) {
            showMessage("请填写完整必填字段");
            payFail("请填写完整必填字段");
            finish();
        }
    }

    /**
     * 支付检查
     */
    private void payCheck() {
        // The check is keyed only by the uid, and the reply alone decides between local and web
        // payment.
        UserRequestManager.getInstance().checkPaymentType(paymentInfo.getUid(), new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent resultContent) {
                // Casts the body directly, so the check endpoint's reply is expected to carry a
                // ResultPayCheckBody.
                ResultPayCheckBody resultPayCheckBody = (ResultPayCheckBody) resultContent.getBody();
                String url = resultPayCheckBody.getChangePayUrl();
                // A null URL and an empty URL both lead to local payment.
                if (TextUtils.isEmpty(url)) {
                    showLocalPayFragment();
                } else {
                    showWebPayFragment(url);
                }
            }

            @Override
            public void onFail(String op, String message, boolean canRetry) {
                // op, message and canRetry are all ignored; the caller always gets one fixed
                // message, and payFail closes the page.
                payFail("支付请求失败 请重新发起支付请求");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(mContext, "yy_pay_act"));

        // Null if the extra is absent, which the completeness check then rejects.
        paymentInfo = getIntent().getParcelableExtra(EXTRA_PAYMENT_INFO);

        isPaymentInfoComplete();
        // 参数不完整时页面已关闭，不再发起支付检查
        if (!isFinishing()) {
            payCheck();
        }
    }

    @Override
    public void onBackPressed() {
        // 不允许后退
    }

    /**
     * Shows the message, forwards it to the registered pay callback if there is one, then
     * finishes; when no callback is set, only the notification step is skipped.
     */
    public void payFail(String failureMsg) {
        showMessage(failureMsg);
        // 1. 调用支付的回调
        Callback payCallback = AccountManager.payCallback;
        if (payCallback != null) {
            payCallback.onFail(failureMsg);
        }
        // 2. 关闭页面
        finish();
    }

    public void showLocalPayFragment() {
        // Only one of the two containers is left visible, so the local and web fragments never
        // show together.
        findViewById(ResourceUtils.getViewId(mContext, "content_frg")).setVisibility(View.VISIBLE);
        findViewById(ResourceUtils.getViewId(mContext, "content_frg2")).setVisibility(View.GONE);
        Fragment fragment = PayLocalFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("paymentInfo", paymentInfo);
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getSupportFragmentManager(), fragment, ResourceUtils.getViewId(mContext, "content_frg"));
    }

    public void showWebPayFragment(String url) {
        findViewById(ResourceUtils.getViewId(mContext, "content_frg")).setVisibility(View.GONE);
        findViewById(ResourceUtils.getViewId(mContext, "content_frg2")).setVisibility(View.VISIBLE);
        Fragment fragment = PayWebFragment.newInstance();
        Bundle bundle = new Bundle();
        // The payment params are URL-encoded and appended after a literal "?" as the jsonData
        // parameter, with the server-given url used as the base.
        bundle.putString(PayWebFragment.ARG_URL, url + "?jsonData=" + RequestBuilder.urlEncode(RequestBuilder.getInstance().createWebPayParams(paymentInfo)));
        fragment.setArguments(bundle);
        FragmentUtils.showFragment(getSupportFragmentManager(), fragment, ResourceUtils.getViewId(mContext, "content_frg2"));
    }
}
