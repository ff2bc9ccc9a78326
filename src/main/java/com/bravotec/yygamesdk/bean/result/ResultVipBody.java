package com.bravotec.yygamesdk.bean.result;

/**
 * One VIP card. Flags and prices are Strings; the day counts are numbers, as the list
 * multiplies and compares them.
 */
public class ResultVipBody {
    private String cardId;
    /**
     * Any value but "1", null included, means the 30-day card.
     */
    private String cardType; //卡类型 1:7天会员 其他:30天会员
    private String realPrice; //售价
    private String originalPrice; //原价
    /**
     * These are ints, so a missing value reads as 0.
     */
    private int dayAmount; //每天赠币数
    private int memberDays; //会员天数
    private int remainDays; //会员剩余天数
    private String isCollectable; //是否可领取 0:否
    private String isRechargeable; //是否可购买 0:否

    public String getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getDayAmount() {
        return dayAmount;
    }

    public int getMemberDays() {
        return memberDays;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public String getIsCollectable() {
        return isCollectable;
    }

    public String getIsRechargeable() {
        return isRechargeable;
    }
}
