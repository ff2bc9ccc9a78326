package com.bravotec.yygamesdk.frame.redpack;

import com.bravotec.yygamesdk.bean.result.ResultPacketBody;

/**
 * 红包页View的接口
 */
public interface RedpackCallback {

    /**
     * 提示
     */
    void showMessage(String message);

    /**
     * 显示结果信息
     */
    void showResult(ResultPacketBody packetBody);

    /**
     * 获取用户任务异常
     */
    void getUserTaskFail();

    /**
     * 显示奖励结果
     *
     * @param taskType    任务类型
     * @param packetIndex 具体包的下标
     * @param message     返回的结果内容
     */
    void showAward(String taskType, int packetIndex, String message);

    /**
     * 刷新列表
     */
    void refreshList();
}
