package com.bravotec.yygamesdk.net;

import io.reactivex.Observable;

import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultPacketBody;
import com.bravotec.yygamesdk.bean.result.ResultPacketRecordBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import java.util.List;

/**
 * 定义网络请求接口
 */
public interface TaskServerApi {

    /**
     * 获取个人任务信息
     */
    @POST("api/user/v1/getUserTaskInfo")
    Observable<ResultContent<ResultPacketBody>> getUserTaskInfo(@Body String requestBody);

    /**
     * 领取任务
     */
    @POST("api/user/v1/userReceive")
    Observable<ResultContent<String>> userReceive(@Body String requestBody);

    /**
     * 提现
     */
    @POST("api/user/v1/userWithdraw")
    Observable<ResultContent<String>> userWithdraw(@Body String requestBody);

    /**
     * 获取提现记录
     */
    @POST("api/user/v1/getUserWithdrawInfo")
    Observable<ResultContent<List<ResultPacketRecordBody>>> getUserWithdrawInfo(@Body String requestBody);

    /**
     * 发送短信
     */
    @POST("api/user/v1/sendSms")
    Observable<ResultContent<String>> sendSms(@Body String requestBody);
    /**
     * 绑定手机号
     */
    @POST("api/user/v1/bindMobile")
    Observable<ResultContent> bindMobile(@Body String requestBody);
}
