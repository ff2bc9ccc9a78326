/*
 * Holds three balances (the gift balance, the usable platform-currency balance and the gold coin
 * count), each kept as an unparsed String with plain getters and setters. Any of them reads null
 * until set.
 */
package com.bravotec.yygamesdk.bean.result;

public class ResultGetPlatformBalanceBody {

    private String giftCurrency; //平台赠送余额
    private String balance; //可用平台币余额
    private String goldCoinNum; //金币数量

    public String getGiftCurrency() {
        return giftCurrency;
    }

    public void setGiftCurrency(String giftCurrency) {
        this.giftCurrency = giftCurrency;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getGoldCoinNum() {
        return goldCoinNum;
    }

    public void setGoldCoinNum(String goldCoinNum) {
        this.goldCoinNum = goldCoinNum;
    }
}
