/*
 * Holds one red packet claim record: date and time text, amount text, an int sortId, and an int
 * red_status whose five known values are named by the constants below.
 */
package com.bravotec.yygamesdk.bean.result;

public class ResultPacketRecordBody {

    private String receive_date; //记录日期
    private String receive_time; //记录时间
    private String total_amount; //红包金额
    private int sortId; //用为列表标识，使用时间戳
    private int red_status; //领取状态（0:待审核1:审核通过 2：已领取 -1:领取失败 -2：审核拒绝）

    /**
     * The constants mirror the codes listed on red_status, so compare getRed_status() against
     * these names; for example, a record with red_status 2 equals STATUS_SENT.
     */
    public static final int STATUS_CHECKING = 0; //"审核中"
    public static final int STATUS_CHECKED = 1; //"未领取"
    public static final int STATUS_SENT = 2; //"已领取"
    public static final int STATUS_FAIL = -1;
    public static final int STATUS_REFUSE = -2;

    public String getReceive_date() {
        return receive_date;
    }

    public void setReceive_date(String receive_date) {
        this.receive_date = receive_date;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    /**
     * Defaults to 0, which equals STATUS_CHECKING, when the status was never set.
     */
    public int getRed_status() {
        return red_status;
    }

    public void setRed_status(int red_status) {
        this.red_status = red_status;
    }
}
