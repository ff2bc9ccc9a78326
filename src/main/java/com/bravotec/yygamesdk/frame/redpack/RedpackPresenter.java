/*
 * Loads the task list and claims task rewards for the red-packet page, passing each result to the
 * RedpackCallback view. Both requests carry this presenter's tag, so cancelRequests can drop any
 * that are still pending when the page goes away. When loading fails because the login has
 * expired, it hides the float menu and logs out instead of reporting a load failure.
 */
package com.bravotec.yygamesdk.frame.redpack;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultPacketBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.net.HttpUtils;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.TaskRequestManager;
import com.bravotec.yygamesdk.floating.FloatWindowManager;

/**
 * 红包页的Presenter层
 */
public class RedpackPresenter {

    /**
     * Every instance gets the same value, the simple class name, so all RedpackPresenter requests
     * share one tag.
     */
    private String tag = RedpackPresenter.class.getSimpleName();

    private RedpackCallback view;


    public RedpackPresenter(RedpackCallback view) {
        this.view = view;
    }

    /**
     * 获取任务列表数据
     */
    public void loadTask() {
        TaskRequestManager.getInstance().getTaskList(new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                // The body is cast to ResultPacketBody and handed to the view unchanged.
                ResultPacketBody body = (ResultPacketBody) content.getBody();
                view.showResult(body);
            }

            @Override
            public void onFail(String code, String msg, boolean logout) {
                // 30011 means the login expired: the menu is hidden before logout so the float
                // window does not stay over the login flow.
                if ("30011".equals(code)) {//登录失效
                    view.showMessage("登录失效，请重新登录");
                    FloatWindowManager.hideMenu();//隐藏弹窗
                    AccountManager.logout();
                } else {
                    view.showMessage("加载失败");
                    view.getUserTaskFail();
                }
            }

            @Override
            protected String getTag() {
                return tag;
            }
        });
    }

    /**
     * 获取任务奖励
     *
     * @param taskType    任务类型
     * @param packetIndex 单个包中的第几个
     * @param rewardId    领取模板ID
     */
    public void receiveAward(String taskType, int packetIndex, String rewardId) {
        TaskRequestManager.getInstance().getTaskDetail(rewardId, new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                // taskType and packetIndex are passed back untouched so the view knows which
                // packet the award belongs to; only the message text comes from the server.
                view.showAward(taskType, packetIndex, content.getBody().toString());
            }

            @Override
            public void onFail(String code, String msg, boolean logout) {
                // Every claim failure gets the same message and a list refresh, whatever the code.
                view.showMessage("领取失败");
                view.refreshList();
            }

            @Override
            protected String getTag() {
                return tag;
            }
        });
    }

    public void cancelRequests() {
        HttpUtils.cancelByTag(tag);
    }

}
