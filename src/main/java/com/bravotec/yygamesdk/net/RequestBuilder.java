/*
 * Builds JSON request strings made of a signed "head" describing device, app and user, plus a
 * "body" of parameters. Parameters come either from a bean, whose non-static, non-final fields are
 * read by reflection into a TreeMap, or from a TreeMap built by the order helpers. Head builders
 * read SdkConfig, DeviceInfo and NetworkUtils on each call and stamp the current time, which also
 * goes into the signature. ReqHeader is used by buildRequestBody and the web-pay params;
 * ReqPacketHeader is used by buildPacketBody.
 */
package com.bravotec.yygamesdk.net;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.bean.req.ReqContent;
import com.bravotec.yygamesdk.bean.req.ReqHeader;
import com.bravotec.yygamesdk.bean.req.ReqPacketHeader;
import com.bravotec.yygamesdk.bean.req.ReqWebPayBody;
import com.bravotec.yygamesdk.util.DeviceInfo;
import com.bravotec.yygamesdk.util.NetworkUtils;
import com.bravotec.yygamesdk.util.NullToEmptyStringAdapterFactory;
import com.bravotec.yygamesdk.util.PasswordEncoder;
import com.bravotec.yygamesdk.util.SignUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeMap;

public class RequestBuilder {
    /**
     * Lazily created singleton; volatile lets the double-checked lock in getInstance publish a
     * fully constructed object.
     */
    private static volatile RequestBuilder instance;

    private RequestBuilder() {

    }

    public static RequestBuilder getInstance() {
        if (instance == null) {
            synchronized (RequestBuilder.class) {
                if (instance == null) {
                    instance = new RequestBuilder();
                }
            }
        }

        return instance;
    }

    /**
     * 根据传入的JavaBean构造请求头
     */
    private <T> ReqHeader buildHeaderFromObject(T reqBody) {
        // Field names become the keys, so the signature covers the bean's instance fields in
        // alphabetical name order.
        TreeMap<String, String> reqBodyMap = toFieldMap(reqBody);
        return buildHeaderFromMap(reqBodyMap);
    }

    private <T> ReqHeader buildHeaderFromMap(TreeMap<String, T> key2ValueMap) {
        // Passing a null token makes buildHeaderWithToken fall back to the logged-in user's token.
        return buildHeaderWithToken(key2ValueMap, null);
    }

    private <T> ReqHeader buildHeaderWithToken(TreeMap<String, T> key2ValueMap, String token) {
        ReqHeader headBean = new ReqHeader();
        headBean.setOsInfo(DeviceInfo.getOsName() + '_' + DeviceInfo.getOsVersion());//操作系统信息
        headBean.setModel(DeviceInfo.getModel());//手机型号
        // "1" when Wi-Fi is connected, "2" in every other case.
        headBean.setNetworkType(NetworkUtils.isWifiConnected() ? "1" : "2");//网络连接类型
        headBean.setRequestIp(NetworkUtils.getRequestIp(true));//请求IP
        headBean.setImei(SdkConfig.getImei());//IMEI设备标识码

        headBean.setIdfa("");
        headBean.setOsType("1");//操作系统：1Android
        headBean.setAppId(SdkConfig.getAppId());// 游戏appid
        headBean.setChannelId(SdkConfig.getChannelId());//渠道号
        headBean.setAdId(SdkConfig.getAdId());//广告id
        headBean.setAdFlag(SdkConfig.getAdFlag());//广告标志
        headBean.setSdkVersion("3.3.0");//SDK版本
        headBean.setGameVersion(SdkConfig.getGameVersion());//游戏版本
        // Only null selects the stored user token; an empty string from a caller is kept as is.
        token = (token == null) ? SdkConfig.getUserInfo().getToken() : token;
        headBean.setToken(token);
        headBean.setTdid(SdkConfig.tdid);
        // The same millisecond timestamp string is put in the head and appended to the signed
        // text, so the head carries the exact value the signature was computed with.
        String timestamp = System.currentTimeMillis() + "";
        headBean.setTimestamp(timestamp);
        // The head fields themselves are not signed; only the parameter map and the timestamp are.
        headBean.setVerificationCode(signParams(key2ValueMap, timestamp));
        return headBean;
    }

    /**
     * Unlike buildHeaderWithToken, this head uses deviceId and gameId fields and has no token,
     * idfa, ad, version or tdid fields.
     */
    private <T> ReqPacketHeader buildPacketHeader(TreeMap<String, T> key2ValueMap) {
        ReqPacketHeader headBean = new ReqPacketHeader();
        headBean.setOsInfo(DeviceInfo.getOsName() + '_' + DeviceInfo.getOsVersion());//操作系统信息
        headBean.setModel(DeviceInfo.getModel());//手机型号
        headBean.setNetworkType(NetworkUtils.isWifiConnected() ? "1" : "2");//网络连接类型
        headBean.setRequestIp(NetworkUtils.getRequestIp(true));//请求IP
        headBean.setDeviceId(SdkConfig.getImei());//IMEI设备标识码


        headBean.setOsType("1");//操作系统：1Android
        headBean.setGameId(SdkConfig.getAppId());// 游戏appid
        headBean.setChannelId(SdkConfig.getChannelId());//渠道号

        String timestamp = System.currentTimeMillis() + "";
        headBean.setTimestamp(timestamp);
        headBean.setVerificationCode(signParams(key2ValueMap, timestamp));
        return headBean;
    }

    /**
     * 将Javabead的属性加入到map中
     */
    private <T> TreeMap<String, String> toFieldMap(T obj) {

        // The TreeMap keeps keys sorted, which signParams relies on so that the same fields always
        // give the same text.
        TreeMap<String, String> result = new TreeMap<>();
        try {
            Class clazz = obj.getClass();
            Field[] fields = clazz.getDeclaredFields();
            // getDeclaredFields covers only fields declared on the bean's own class, so inherited
            // fields are neither sent in the signature nor signed.
            for (Field f : fields) {
                // 跳过final和static字段
                if (Modifier.isFinal(f.getModifiers())
                        || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                String key = f.getName();
                // Null field values become empty strings, so a null field and an empty one sign
                // the same way.
                String value = "";
                if (f.get(obj) != null) {
                    value = String.valueOf(f.get(obj));
                }

                result.put(key, value);

            }
        } catch (Exception e) {
            // If reflection fails partway, the fields read so far remain and that partial map is
            // returned.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 使用key的名称和对应的值作为签名参数
     * 对字典排序后拼接成为字符串
     */
    private <T> String signParams(TreeMap<String, T> map, String timestamp) {
        // Concatenates key then value for each entry in sorted order, then the timestamp. For
        // {orderAmount=6, uid=42} and timestamp "1000", the text is "orderAmount6uid421000". That
        // text goes through PasswordEncoder.encode, and SignUtils.sign signs the result using its
        // last eight characters as the second argument.
        try {
            Iterator iterator = map.keySet().iterator();
            StringBuilder str = new StringBuilder();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                str.append(key);
                // StringBuilder.append(Object) writes a null value as the text "null".
                str.append(map.get(key));
            }
            str.append(timestamp);
            String passwordMd5 = PasswordEncoder.encode(str.toString());
            // Any exception here, including an encoded text shorter than eight characters, sends
            // control to the catch, and the method returns null as the verification code.
            return SignUtils.sign(passwordMd5, passwordMd5.substring(passwordMd5.length() - 8, passwordMd5.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Plain Gson, without the adapter factory that toJson registers and with default HTML
     * escaping, so characters such as = or & in values are escaped.
     */
    private static <T> String toJsonMap(TreeMap<String, T> params) {
        Gson gson = new Gson();
        return gson.toJson(params);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch that leaves "" is not
     * expected to run; a null input is not caught.
     */
    public static String urlEncode(String str) {
        String encodeResult = "";
        try {//通过URLEncoder.encode()进行UTF-8编码
            encodeResult = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeResult;
    }

    public String createWebPayParams(PaymentInfo paymentInfo) {
        // Signs a bean rather than a map: the head is built from webPayBody's fields by
        // reflection, so every setter must run before buildHeaderFromObject is called.
        ReqContent webPayContent = new ReqContent<>();//创建网页请求数据
        ReqWebPayBody webPayBody = new ReqWebPayBody();
        /*======开始赋值=======*/
        webPayBody.setCpBillNo(paymentInfo.getCpBillNo());
        webPayBody.setExtraInfo(paymentInfo.getExtraInfo());
        webPayBody.setIsTest("0");
        webPayBody.setOrderAmount(paymentInfo.getOrderAmount());
        webPayBody.setOrderPlatform("0");
        webPayBody.setOrderType("2");
        webPayBody.setRemark(paymentInfo.getRemark());
        webPayBody.setRoleName(paymentInfo.getRoleName());
        webPayBody.setServerId(paymentInfo.getServerId());
        webPayBody.setSubject(paymentInfo.getSubject());
        webPayBody.setRoleLevel(paymentInfo.getRoleLevel());
        webPayBody.setRoleId(paymentInfo.getRoleId());
        webPayBody.setUid(paymentInfo.getUid());
        webPayBody.setUserName(SdkConfig.getUserInfo().getUserName());
        webPayBody.setIsApp("0");
        /*======赋值结束=======*/
        webPayContent.setHead(buildHeaderFromObject(webPayBody));
        webPayContent.setBody(webPayBody);
        // Serialized with toJson's Gson settings, not the plain Gson used for map bodies.
        return toJson(webPayContent);
    }

    /**
     * Builds an order from fixed values plus the given amount and the current uid from SdkConfig,
     * then signs and wraps it through buildRequest with the stored token.
     */
    public String buildCoinOrderParams(String orderAmount) {
        TreeMap<String, String> params = new TreeMap<>();
        /*======开始组装=======*/
        params.put("isCoin", "1");
        params.put("orderPlatform", "0");
        params.put("orderType", "1");
        params.put("orderAmount", orderAmount);
        params.put("isTest", "0");
        params.put("orderFalg", "web");
        params.put("subject", "游戏平台币");
        params.put("roleName", "");
        params.put("remark", "");
        params.put("cpBillNo", "");
        params.put("uid", SdkConfig.getUserInfo().getUid());
        params.put("serverId", "");
        params.put("extraInfo", "");
        /*======组装结束=======*/
        return buildRequest(params);

    }


    /**
     * Same layout as buildCoinOrderParams with different fixed values and an extra roleId key; the
     * product id travels in extraInfo and is signed like every other entry.
     */
    public String buildMemberOrderParams(String productId, String orderAmount) {

        TreeMap<String, String> params = new TreeMap<>();
        /*======开始组装=======*/
        params.put("isCoin", "0");
        params.put("orderPlatform", "0");
        params.put("orderType", "3");
        params.put("orderAmount", orderAmount);
        params.put("isTest", "0");
        params.put("orderFalg", "web");
        params.put("subject", "购买会员");
        params.put("serverId", "");
        params.put("roleName", "");   //角色名
        params.put("roleId", "");
        params.put("remark", "");
        params.put("cpBillNo", "");
        params.put("uid", SdkConfig.getUserInfo().getUid());
        params.put("extraInfo", productId);//会员产品id
        /*======组装结束=======*/
        return buildRequest(params);
    }


    /**
     * A null token means the head carries SdkConfig's stored user token.
     */
    public <T> String buildRequest(TreeMap<String, T> params) {
        return buildRequestBody(params, null);
    }


    /**
     * 使用参数和自定义token创建请求
     */
    public <T> String buildRequestBody(final TreeMap<String, T> params, String token) {
        StringBuilder result = new StringBuilder();
        // The head, and with it the timestamp, is created when this line runs.
        String headStr = toJson(buildHeaderWithToken(params, token));
        // Gson writes the TreeMap in key order, the same order that was signed.
        String bodyStr = toJsonMap(params);
        // replace的返回值未被使用,字符串保持不变
        headStr.replace("\"{", "{");
        headStr.replace("}\"", "}");
        bodyStr.replace("\"{", "{");
        bodyStr.replace("}\"", "}");
        result.append("{\"head\":");
        result.append(headStr);
        result.append(",");
        result.append("\"body\":");
        result.append(bodyStr);
        result.append("}");
        return result.toString();
    }


    /**
     * 使用参数和Packet请求头创建请求
     */
    public <T> String buildPacketBody(final TreeMap<String, T> params) {
        StringBuilder result = new StringBuilder();
        String headStr = toJson(buildPacketHeader(params));
        String bodyStr = toJsonMap(params);
        // replace的返回值未被使用,字符串保持不变
        headStr.replace("\"{", "{");
        headStr.replace("}\"", "}");
        bodyStr.replace("\"{", "{");
        bodyStr.replace("}\"", "}");
        result.append("{\"head\":");
        result.append(headStr);
        result.append(",");
        result.append("\"body\":");
        result.append(bodyStr);
        result.append("}");
        return result.toString();
    }

    /**
     * 将传入的JavaBean转换为json
     */
    public String toJson(Object obj) {
        // Creates a new Gson on every call with the adapter factory registered and HTML escaping
        // off, so characters such as = and & are written literally.
        return new GsonBuilder().registerTypeAdapterFactory(new NullToEmptyStringAdapterFactory())
                .disableHtmlEscaping().create().toJson(obj);
    }
}
