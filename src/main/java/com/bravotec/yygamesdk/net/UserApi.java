package com.bravotec.yygamesdk.net;

import c.a.k;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultPacketBody;
import com.bravotec.yygamesdk.bean.result.ResultPacketRecordBody;

import g.z.l;

import java.util.List;

/**
 * 定义网络请求接口
 */
public interface UserApi {

    /**
     * 获取个人任务信息
     */
    @l("api/user/v1/getUserTaskInfo")
    k<ResultContent<ResultPacketBody>> getUserTaskInfo(@g.z.a_2 String requestBody);

    /**
     * 领取任务
     */
    @l("api/user/v1/userReceive")
    k<ResultContent<String>> userReceive(@g.z.a_2 String requestBody);

    /**
     * 提现
     */
    @l("api/user/v1/userWithdraw")
    k<ResultContent<String>> userWithdraw(@g.z.a_2 String requestBody);

    /**
     * 获取提现记录
     */
    @l("api/user/v1/getUserWithdrawInfo")
    k<ResultContent<List<ResultPacketRecordBody>>> getUserWithdrawInfo(@g.z.a_2 String requestBody);

    /**
     * 发送短信
     */
    @l("api/user/v1/sendSms")
    k<ResultContent<String>> sendSms(@g.z.a_2 String requestBody);
    /**
     * 绑定手机号
     */
    @l("api/user/v1/bindMobile")
    k<ResultContent> bindMobile(@g.z.a_2 String requestBody);
}
