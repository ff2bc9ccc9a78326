/*
 * Describes one red packet task: its description, reward amount text, completion value text, day
 * number, sort id, and an int receiveState, with constants naming the three known states.
 */
package com.bravotec.yygamesdk.bean.result;

public class ResultPacketTask {

    private String task_detail_id; //任务描述
    private String reward_amount; //红包额度
    private int receiveState; //领取状态
    private String task_over_value; //任务完成值
    private int days; //天数
    private int sort_id;

    /**
     * receiveState is matched against these constants; for example, a task whose state is 2 equals
     * STATUS_UNCLAIMED. An unset state reads 0, which none of the constants covers.
     */
    public static final int STATUS_UNDONE = 1; //"去完成"
    public static final int STATUS_UNCLAIMED = 2; //"领取红包"
    public static final int STATUS_CLAIMED = 3; //"领取"

    public String getTask_detail_id() {
        return task_detail_id;
    }

    public void setTask_detail_id(String task_detail_id) {
        this.task_detail_id = task_detail_id;
    }

    public String getReward_amount() {
        return reward_amount;
    }

    public void setReward_amount(String reward_amount) {
        this.reward_amount = reward_amount;
    }

    public int getReceiveState() {
        return receiveState;
    }

    public void setReceiveState(int receiveState) {
        this.receiveState = receiveState;
    }

    public String getTask_over_value() {
        return task_over_value;
    }

    public void setTask_over_value(String task_over_value) {
        this.task_over_value = task_over_value;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }
}
