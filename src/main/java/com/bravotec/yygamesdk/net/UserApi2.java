package com.bravotec.yygamesdk.net;

import c.a.k;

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

import g.z.a_2;
import g.z.l;

import org.json.JSONObject;

/**
 * Each call sends one already-serialized String body to a relative path with no host or leading
 * slash. Calls typed as a raw ResultContent carry no typed payload, so callers check the envelope
 * only.
 */
public interface UserApi2 {

    //初始化逻辑
    @l("api/game/v1/active")
    k<ResultContent<ResultInitBody>> activeGame(@a_2 String body);

    /**
     * Register and login share ResultLoginBody, so both results can be handled by the same code.
     */
    @l("api/user/v1/register")
    k<ResultContent<ResultLoginBody>> register(@a_2 String body);

    @l("api/user/v1/login")
    k<ResultContent<ResultLoginBody>> login(@a_2 String body);

    /**
     * Data comes back as a plain JSONObject, so callers read its fields themselves.
     */
    @l("api/sms/v1/send")
    k<ResultContent<JSONObject>> sendSms(@a_2 String body);

    @l("api/user/v1/bindPhone")
    k<ResultContent> bindPhone(@a_2 String body);

    @l("api/user/v1/forget")
    k<ResultContent<JSONObject>> forgetPassword(@a_2 String body);

    @l("api/user/v1/checkUserPhone")
    k<ResultContent<ResultCheckUserPhoneBody>> checkUserPhone(@a_2 String body);

    @l("api/user/v1/checkToken")
    k<ResultContent<ResultCheckTokenBody>> checkToken(@a_2 String body);

    @l("api/pay/v1/payCheck")
    k<ResultContent<ResultPayCheckBody>> checkPayment(@a_2 String body);

    @l("api/game/v1/sendServer")
    k<ResultContent> sendServerInfo(@a_2 String body);

    @l("api/game/v1/redpacket/sendServer")
    k<ResultContent> sendRedPacketServer(@a_2 String body);

    /**
     * Both Alipay variants return ResultAlipayInitBody and differ only in path.
     */
    @l("api/pay/v1/ali/asdk")
    k<ResultContent<ResultAlipayInitBody>> getAlipayInit(@a_2 String body);

    @l("api/pay/v1/ali/tx/asdk")
    k<ResultContent<ResultAlipayInitBody>> getAlipayTxInit(@a_2 String body);

    @l("api/wallet/v1/find")
    k<ResultContent<ResultGetPlatformBalanceBody>> getWalletBalance(@a_2 String body);

    @l("api/wallet/v1/decut")
    k<ResultContent> deductWallet(@a_2 String body);

    @l("api/user/v1/getNameList")
    k<ResultContent<ResultGetNameList>> getNameList(@a_2 String body);

    @l("api/user/v1/authentication")
    k<ResultContent> authenticate(@a_2 String body);

    @l("api/user/v1/getAuth")
    k<ResultContent<ResultAuthBody>> getAuth(@a_2 String body);

    /**
     * Logout returns the same ResultAuthBody type as getAuth.
     */
    @l("api/user/v1/logout")
    k<ResultContent<ResultAuthBody>> logout(@a_2 String body);

    @l("api/user/v1/updatePwd")
    k<ResultContent> updatePassword(@a_2 String body);

    /**
     * The coinRedPack calls share one path prefix. Their list, receive and change-log results use
     * the Bingo result types.
     */
    @l("api/coinRedPack/v1/init")
    k<ResultContent> initCoinRedPack(@a_2 String body);

    @l("api/coinRedPack/v1/getCoinRedPackList")
    k<ResultContent<ResultBingoList>> getCoinRedPackList(@a_2 String body);

    @l("api/coinRedPack/v1/getReceiveInfo")
    k<ResultContent<ResultBingoReceive>> getReceiveInfo(@a_2 String body);

    @l("api/coinRedPack/v1/receiveCoinRedPack")
    k<ResultContent> receiveCoinRedPack(@a_2 String body);

    @l("api/coinRedPack/v1/sendCoinRedPack")
    k<ResultContent> sendCoinRedPack(@a_2 String body);

    @l("api/coinRedPack/v1/conversion")
    k<ResultContent> convertCoin(@a_2 String body);

    @l("api/coinRedPack/v1/getCoinChangeLog")
    k<ResultContent<ResultBingoConvertBody>> getCoinChangeLog(@a_2 String body);

    @l("api/userReq/v1/sendDevice")
    k<ResultContent> sendDevice(@a_2 String body);

    @l("api/user/v1/getUserTotalAmount")
    k<ResultContent> getUserTotalAmount(@a_2 String body);

    @l("api/gameCenter/v1/getGameList")
    k<ResultContent<ResultGameBody>> getGameList(@a_2 String body);

    @l("api/gameCenter/v1/getCreateRoleReward")
    k<ResultContent> getCreateRoleReward(@a_2 String body);

    /**
     * The member paths have no version segment, unlike every other path here.
     */
    @l("api/member/card_list")
    k<ResultContent> getCardList(@a_2 String body);

    @l("api/member/collect")
    k<ResultContent> collectCards(@a_2 String body);

}
