package com.bravotec.yygamesdk.bean.result;

/**
 * Alipay order response; payParam is the order string handed to PayTask.payV2.
 */
public class ResultAlipayInitBody {
    //支付宝订单参数
    private String payParam;

    /**
     * There is no setter, so only the response fills this.
     */
    public String getPayParam() {
        return payParam;
    }
}
