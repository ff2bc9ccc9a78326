/*
 * Groups one red packet task view: today's claimable amount, the task name, period and total, a
 * list of sections, and two task lists (level tasks and top-up tasks), both made of
 * ResultPacketTask. Amounts and days are kept as Strings, and the lists are stored and returned as
 * given.
 */
package com.bravotec.yygamesdk.bean.result;

import java.util.List;

public class ResultPacketBody {

    private String userAmount; //用户今日可领主线红包额度
    private List<ResultPacketSection> sectionList; //红包段位
    private List<ResultPacketTask> lvTaskDetailList; //等级红包任务
    private List<ResultPacketTask> payTaskDetailList; //充值红包任务
    private String taskName; //任务名称
    private String days; //任务期数
    private String totalMoney;  //任务总可领红包额度

    public String getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(String userAmount) {
        this.userAmount = userAmount;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * Each list getter returns the stored reference, which is null until its setter runs, so
     * callers must check before iterating.
     */
    public List<ResultPacketSection> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<ResultPacketSection> sectionList) {
        this.sectionList = sectionList;
    }

    public List<ResultPacketTask> getLvTaskDetailList() {
        return lvTaskDetailList;
    }

    public void setLvTaskDetailList(List<ResultPacketTask> lvTaskDetailList) {
        this.lvTaskDetailList = lvTaskDetailList;
    }

    /**
     * Shares its element type with getLvTaskDetailList, so the same ResultPacketTask status
     * constants apply to entries of both lists.
     */
    public List<ResultPacketTask> getPayTaskDetailList() {
        return payTaskDetailList;
    }

    public void setPayTaskDetailList(List<ResultPacketTask> payTaskDetailList) {
        this.payTaskDetailList = payTaskDetailList;
    }
}
