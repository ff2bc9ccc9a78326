/*
 * Callbacks through which PayPresenter reports messages, the balance, Alipay order data and the
 * final payment outcome to the screen.
 */
package com.bravotec.yygamesdk.frame.pay;

import com.bravotec.yygamesdk.bean.result.ResultAlipayInitBody;
import com.bravotec.yygamesdk.bean.result.ResultGetPlatformBalanceBody;

public interface PayView {

    void showMessage(String message);

    void showPlatformBalance(ResultGetPlatformBalanceBody body);

    void onAlipayInit(ResultAlipayInitBody body);

    void onPaySuccess();

    void onPayFailure();

}
