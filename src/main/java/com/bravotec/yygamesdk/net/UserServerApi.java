/*
 * Retrofit interface listing the server endpoints, each a POST to a relative path that is resolved
 * against the base URL of the Retrofit instance. Every method sends a String as the request body
 * through @Body. Each returns an RxJava Observable of ResultContent, typed with a payload class
 * where one is declared and left raw otherwise. How the body string is encoded and how the
 * response is parsed depend on the converters registered when the Retrofit instance is built, not
 * on this interface.
 */
package com.bravotec.yygamesdk.net;

import io.reactivex.Observable;

import com.bravotec.yygamesdk.bean.result.ResultAlipayInitBody;
import com.bravotec.yygamesdk.bean.result.ResultAuthBody;
import com.bravotec.yygamesdk.bean.result.ResultBingoConvertBody;
import com.bravotec.yygamesdk.bean.result.ResultBingoList;
import com.bravotec.yygamesdk.bean.result.ResultBingoReceive;
import com.bravotec.yygamesdk.bean.result.ResultCheckTokenBody;
import com.bravotec.yygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultGameBody;
import com.bravotec.yygamesdk.bean.result.ResultGetNameList;
import com.bravotec.yygamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.bravotec.yygamesdk.bean.result.ResultInitBody;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.bean.result.ResultPayCheckBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import org.json.JSONObject;

public interface UserServerApi {

    //初始化逻辑
    @POST("api/game/v1/active")
    Observable<ResultContent<ResultInitBody>> activeGame(@Body String body);

    /**
     * register and login both declare ResultLoginBody, so either response can be handled by the
     * same code.
     */
    @POST("api/user/v1/register")
    Observable<ResultContent<ResultLoginBody>> register(@Body String body);

    @POST("api/user/v1/login")
    Observable<ResultContent<ResultLoginBody>> login(@Body String body);

    /**
     * sendSms and forgetPassword declare a plain org.json JSONObject payload instead of a
     * dedicated result class.
     */
    @POST("api/sms/v1/send")
    Observable<ResultContent<JSONObject>> sendSms(@Body String body);

    /**
     * A raw ResultContent fixes no payload type for this call, and the same holds for every other
     * raw one below.
     */
    @POST("api/user/v1/bindPhone")
    Observable<ResultContent> bindPhone(@Body String body);

    @POST("api/user/v1/forget")
    Observable<ResultContent<JSONObject>> forgetPassword(@Body String body);

    @POST("api/user/v1/checkUserPhone")
    Observable<ResultContent<ResultCheckUserPhoneBody>> checkUserPhone(@Body String body);

    @POST("api/user/v1/checkToken")
    Observable<ResultContent<ResultCheckTokenBody>> checkToken(@Body String body);

    @POST("api/pay/v1/payCheck")
    Observable<ResultContent<ResultPayCheckBody>> checkPayment(@Body String body);

    @POST("api/game/v1/sendServer")
    Observable<ResultContent> sendServerInfo(@Body String body);

    /**
     * Sends the same body type as sendServerInfo, but to a path under redpacket.
     */
    @POST("api/game/v1/redpacket/sendServer")
    Observable<ResultContent> sendRedPacketServer(@Body String body);

    /**
     * getAlipayInit and getAlipayTxInit share one result type and differ only in the path segment
     * "tx".
     */
    @POST("api/pay/v1/ali/asdk")
    Observable<ResultContent<ResultAlipayInitBody>> getAlipayInit(@Body String body);

    @POST("api/pay/v1/ali/tx/asdk")
    Observable<ResultContent<ResultAlipayInitBody>> getAlipayTxInit(@Body String body);

    @POST("api/wallet/v1/find")
    Observable<ResultContent<ResultGetPlatformBalanceBody>> getWalletBalance(@Body String body);

    /**
     * Only the path string reaches the server, so this method can be renamed freely while "decut"
     * must stay as it is.
     */
    @POST("api/wallet/v1/decut")
    Observable<ResultContent> deductWallet(@Body String body);

    @POST("api/user/v1/getNameList")
    Observable<ResultContent<ResultGetNameList>> getNameList(@Body String body);

    @POST("api/user/v1/authentication")
    Observable<ResultContent> authenticate(@Body String body);

    @POST("api/user/v1/getAuth")
    Observable<ResultContent<ResultAuthBody>> getAuth(@Body String body);

    /**
     * logout declares the same ResultAuthBody payload as getAuth.
     */
    @POST("api/user/v1/logout")
    Observable<ResultContent<ResultAuthBody>> logout(@Body String body);

    @POST("api/user/v1/updatePwd")
    Observable<ResultContent> updatePassword(@Body String body);

    /**
     * The coinRedPack group types only the list, receive-info and change-log calls, as
     * ResultBingoList, ResultBingoReceive and ResultBingoConvertBody; the rest stay raw.
     */
    @POST("api/coinRedPack/v1/init")
    Observable<ResultContent> initCoinRedPack(@Body String body);

    @POST("api/coinRedPack/v1/getCoinRedPackList")
    Observable<ResultContent<ResultBingoList>> getCoinRedPackList(@Body String body);

    @POST("api/coinRedPack/v1/getReceiveInfo")
    Observable<ResultContent<ResultBingoReceive>> getReceiveInfo(@Body String body);

    @POST("api/coinRedPack/v1/receiveCoinRedPack")
    Observable<ResultContent> receiveCoinRedPack(@Body String body);

    @POST("api/coinRedPack/v1/sendCoinRedPack")
    Observable<ResultContent> sendCoinRedPack(@Body String body);

    @POST("api/coinRedPack/v1/conversion")
    Observable<ResultContent> convertCoin(@Body String body);

    @POST("api/coinRedPack/v1/getCoinChangeLog")
    Observable<ResultContent<ResultBingoConvertBody>> getCoinChangeLog(@Body String body);

    @POST("api/userReq/v1/sendDevice")
    Observable<ResultContent> sendDevice(@Body String body);

    @POST("api/user/v1/getUserTotalAmount")
    Observable<ResultContent> getUserTotalAmount(@Body String body);

    /**
     * getGameList is the only gameCenter call with a typed payload, ResultGameBody.
     */
    @POST("api/gameCenter/v1/getGameList")
    Observable<ResultContent<ResultGameBody>> getGameList(@Body String body);

    @POST("api/gameCenter/v1/getCreateRoleReward")
    Observable<ResultContent> getCreateRoleReward(@Body String body);

    /**
     * The member paths have no "v1" segment, unlike the other routes, so they must be written
     * exactly as the server expects.
     */
    @POST("api/member/card_list")
    Observable<ResultContent> getCardList(@Body String body);

    @POST("api/member/collect")
    Observable<ResultContent> collectCards(@Body String body);

}
