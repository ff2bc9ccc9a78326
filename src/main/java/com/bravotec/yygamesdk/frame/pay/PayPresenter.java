/*
 * Connects PayView to the network layer: each method sends one UserRequestManager request and
 * turns its callback into view calls. A failed balance query does nothing, so the labels keep
 * their layout text. Both payment methods end in a success call, or in a message followed by
 * onPayFailure.
 */
package com.bravotec.yygamesdk.frame.pay;

import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.bean.result.ResultAlipayInitBody;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;

public class PayPresenter {
    /**
     * The view is called from the request callbacks; nothing here checks whether the screen is
     * still shown when they arrive.
     */
    private PayView view;

    public PayPresenter(PayView view) {
        this.view = view;
    }

    public void queryBalance(String userId) {
        UserRequestManager.getInstance().getPlatformCoin(userId, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent resultContent) {
                // The cast assumes the body of this response is a ResultGetPlatformBalanceBody;
                // another type would throw ClassCastException inside the callback.
                ResultGetPlatformBalanceBody body = (ResultGetPlatformBalanceBody) resultContent.getBody();
                view.showPlatformBalance(body);
            }

            @Override
            public void onFail(String code, String msg, boolean netOk) {

            }
        });
    }

    public void payWithBalance(PaymentInfo paymentInfo) {
        UserRequestManager.getInstance().deductPlatformCoin(paymentInfo, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent resultContent) {
                view.onPaySuccess();
            }

            @Override
            public void onFail(String code, String msg, boolean netOk) {
                // Codes 30064 and 30067 get their own texts and all other codes a generic one. The
                // message is shown before onPayFailure closes the screen.
                if ("30064".equals(code)) {
                    view.showMessage("平台币余额不足,请充值或尝试其他支付方式");
                } else if ("30067".equals(code)) {
                    view.showMessage("平台币支付失败,请重试");
                } else {
                    view.showMessage("支付错误,请重新发起");
                }
                view.onPayFailure();
            }
        });
    }

    public void payWithAlipay(PaymentInfo paymentInfo) {
        // Sends the order with the value "22". On success the body's payParam is what onAlipayInit
        // hands to PayTask.
        UserRequestManager.getInstance().pay("22", paymentInfo, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent resultContent) {
                ResultAlipayInitBody body = (ResultAlipayInitBody) resultContent.getBody();
                view.onAlipayInit(body);
            }

            @Override
            public void onFail(String code, String msg, boolean netOk) {
                if ("30036".equals(code)) {
                    view.showMessage("支付失败30036");
                } else {
                    view.showMessage("支付错误,请重新发起");
                }
                view.onPayFailure();
            }
        });
    }
}
