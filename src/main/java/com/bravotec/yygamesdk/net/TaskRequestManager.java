/*
 * Sends the task-feature requests to the task server. Each request method fills a TreeMap with the
 * task id, the game user uid and server id read from SdkConfig, plus its own arguments. It turns
 * that map into a string through RequestBuilder and passes the string to one TaskServerApi call,
 * which runs once the caller's callback subscribes. getService creates the API proxy on first use
 * and reuses it afterwards, and the class itself is a lazily created singleton.
 */
package com.bravotec.yygamesdk.net;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.net.http.scheduler.RxSchedulers;
import com.bravotec.yygamesdk.util.Logger;

import java.util.TreeMap;

/**
 * @ClassName: TaskRequestManager
 * @Description: 任务sdk服务器请求类
 */

public class TaskRequestManager {
    private TaskServerApi service;
    /**
     * Used only as the log tag in getTaskList.
     */
    private String tag = "RequestPacketManager";
    /**
     * Created on the first getInstance call. The lock is taken only while this is still null, and
     * the inner check stops a thread that waited on the lock from building a second instance.
     */
    private static TaskRequestManager instance;

    private TaskRequestManager() {
    }

    public static TaskRequestManager getInstance() {
        if (instance == null) {
            synchronized (TaskRequestManager.class) {
                if (instance == null) {
                    instance = new TaskRequestManager();
                }
            }
        }
        return instance;
    }

    public TaskServerApi getService() {
        // The proxy is built once from SdkConfig.taskServerUrl as it reads on the first call, so
        // later changes to that URL never reach the cached service.
        if (service == null) {
            service = HttpUtils.newBuilder()
									.setBaseUrl(SdkConfig.taskServerUrl)
									.build()
									.create(TaskServerApi.class);
        }
        return service;
    }
	

    /**
     * 获取用户账号及任务相关信息
     *
     * @param callback
     */
    public void getTaskList(ResponseCallback callback) {
        // A TreeMap iterates its keys in sorted order, so RequestBuilder gets the parameters
        // alphabetically whatever the order of the put calls. getUserInfo() and getRoleInfo() are
        // dereferenced without checks, so user and role data must be set before this runs.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("taskId", SdkConfig.taskId);
        treeMap.put("gameUserUid", SdkConfig.getUserInfo().getUid());
        treeMap.put("gameLoginName", SdkConfig.getUserInfo().getUserName());
        treeMap.put("adFlag", SdkConfig.getAdFlag());
        treeMap.put("gameServerId", SdkConfig.getRoleInfo().getGameServerId());
        treeMap.put("roleName", SdkConfig.getRoleInfo().getRoleName());
        treeMap.put("roleId", SdkConfig.getRoleInfo().getRoleId());
		treeMap.put("roleLv", SdkConfig.getRoleInfo().getRoleLev());
        treeMap.put("extend", SdkConfig.getAdId());
        treeMap.put("mobile", SdkConfig.getUserInfo().getPhone());

        // The task endpoints for list, detail, reward and progress use buildPacketBody.
        // sendVerifyCode and verifyTaskCode use buildRequest instead, so keep each endpoint on its
        // current builder.
        String data = RequestBuilder.getInstance().buildPacketBody(treeMap);
        Logger.log(tag, "获取用户账户及任务相关信息接口请求数据：" + data);
        getService().getUserTaskInfo(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 获取任务明细
     *
     * @param taskDetailId
     * @param callback
     */
    public void getTaskDetail(String taskDetailId, ResponseCallback callback) {
        // Sends a subset of getTaskList's fields plus taskDetailId, and posts them to the
        // userReceive endpoint.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("taskId", SdkConfig.taskId);
        treeMap.put("gameUserUid", SdkConfig.getUserInfo().getUid());
        treeMap.put("gameServerId", SdkConfig.getRoleInfo().getGameServerId());
        treeMap.put("roleName", SdkConfig.getRoleInfo().getRoleName());
        treeMap.put("roleId", SdkConfig.getRoleInfo().getRoleId());
        treeMap.put("extend", SdkConfig.getAdId());
        treeMap.put("taskDetailId", taskDetailId);

        String data = RequestBuilder.getInstance().buildPacketBody(treeMap);
        getService().userReceive(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 提交任务奖励
     *
     * @param totalAmount
     * @param type
     * @param callback
     */
    public void submitTaskReward(String totalAmount, String type, ContentCallback callback) {
        // Takes a ContentCallback rather than a ResponseCallback, so callers get the result
        // through that type; the request goes to userWithdraw.
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("taskId", SdkConfig.taskId);
        treeMap.put("gameUserUid", SdkConfig.getUserInfo().getUid());
        treeMap.put("gameServerId", SdkConfig.getRoleInfo().getGameServerId());
        treeMap.put("totalAmount", totalAmount);
        treeMap.put("type", type);

        String data = RequestBuilder.getInstance().buildPacketBody(treeMap);
        getService().userWithdraw(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 获取任务进度信息
     *
     * @param callback
     */
    public void getTaskProgress(ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("taskId", SdkConfig.taskId);
        treeMap.put("gameUserUid", SdkConfig.getUserInfo().getUid());
        treeMap.put("gameServerId", SdkConfig.getRoleInfo().getGameServerId());

        String data = RequestBuilder.getInstance().buildPacketBody(treeMap);
        // Progress comes from getUserWithdrawInfo, and only the task id, uid and server id are
        // sent.
        getService().getUserWithdrawInfo(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 发送验证码
     *
     * @param mobile
     * @param callback
     */
    public void sendVerifyCode(String mobile, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        // The mobile number comes from the argument, not from SdkConfig's user info as in
        // getTaskList.
        treeMap.put("mobile", mobile);
        treeMap.put("taskId", SdkConfig.taskId);
        treeMap.put("gameUserUid", SdkConfig.getUserInfo().getUid());
        treeMap.put("gameServerId", SdkConfig.getRoleInfo().getGameServerId());

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().sendSms(data).compose(RxSchedulers.io()).subscribe(callback);
    }

    /**
     * 校验任务验证码
     *
     * @param mobile
     * @param code
     * @param callback
     */
    public void verifyTaskCode(String mobile, String code, ResponseCallback callback) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("mobile", mobile);
        treeMap.put("code", code);
        treeMap.put("taskId", SdkConfig.taskId);
        treeMap.put("gameUserUid", SdkConfig.getUserInfo().getUid());
        treeMap.put("gameServerId", SdkConfig.getRoleInfo().getGameServerId());

        String data = RequestBuilder.getInstance().buildRequest(treeMap);
        getService().bindMobile(data).compose(RxSchedulers.io()).subscribe(callback);
    }

}
