package com.bravotec.yygamesdk;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.bean.cp.RoleInfo;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.frame.pay.PayLocalFragment;
import com.bravotec.yygamesdk.frame.pay.PayWebFragment;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.page.YyPayActivity;
import com.bravotec.yygamesdk.util.PrefsUtils;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestBase {

    private static final String WEB_PAY_URL = "https://pay.example/p/pay.html";
    private final String[] payResult = new String[1];
    private String uid;

    @Before
    public void logIn() throws Exception {
        startInit("1001");
        awaitInit();
        uid = loginVisitor().getUid();
    }

    @After
    public void resetStandIns() {
        server.changePayUrl = "";
        PayTask.setResultStatus("6001");
        SdkConfig.useNewRoleApi = false;
    }

    @Test
    public void payCheckFailsIncompleteOrRefusedPayments() throws Exception {
        YyPayActivity pay = startPay(uid, "", "30");
        assertEquals("fail:请填写完整必填字段", awaitPayResult());
        assertTrue(pay.isFinishing());

        // An unknown user: the server refuses the pay check.
        pay = startPay("99999", newBill(), "30");
        assertEquals("fail:支付请求失败 请重新发起支付请求", awaitPayResult());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void balancePaySucceedsAndTheBalanceDrops() throws Exception {
        server.recharge(uid, "100");
        YyPayActivity pay = startPay(uid, newBill(), "30");
        PayLocalFragment page = localPage(pay);
        assertEquals(SdkConfig.getUserInfo().getUserName(), text(page, "account_tv"));
        assertEquals("60 gems", text(page, "product_name_tv"));
        assertEquals("30", text(page, "pay_price_tv"));
        awaitText(page, "platform_balance_tv", "100.00");

        click(page, "platform_layout");
        assertEquals("success:支付成功", awaitPayResult());
        assertTrue(pay.isFinishing());

        awaitText(localPage(startPay(uid, newBill(), "30")), "platform_balance_tv", "70.00");
    }

    @Test
    public void balancePayErrorCodesFailThePay() throws Exception {
        server.recharge(uid, "20");
        click(localPage(startPay(uid, newBill(), "30")), "platform_layout");
        assertEquals("fail:支付失败", awaitPayResult());
        assertEquals("平台币余额不足,请充值或尝试其他支付方式", ShadowToast.getTextOfLatestToast());

        String bill = newBill();
        click(localPage(startPay(uid, bill, "10")), "platform_layout");
        assertEquals("success:支付成功", awaitPayResult());
        // The same game order a second time.
        click(localPage(startPay(uid, bill, "10")), "platform_layout");
        assertEquals("fail:支付失败", awaitPayResult());
        assertEquals("平台币支付失败,请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidAlipayReportsFailure() throws Exception {
        YyPayActivity pay = startPay(uid, newBill(), "30");
        click(localPage(pay), "alipay_layout");
        assertEquals("fail:支付失败", awaitPayResult());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paidAlipayAddsToThePayTotalAndShowsTheQqRowAbove500() throws Exception {
        // The total the service synced from the server.
        PrefsUtils.putFloat(game, uid, 480f);
        PayLocalFragment page = localPage(startPay(uid, newBill(), "30"));
        assertEquals(View.GONE, view(page, "qq_layout").getVisibility());
        PayTask.setResultStatus("9000");
        click(page, "alipay_layout");
        assertEquals("success:支付成功", awaitPayResult());
        assertEquals(510f, PrefsUtils.getPayCount(game, uid), 0.001f);

        page = localPage(startPay(uid, newBill(), "30"));
        assertEquals(View.VISIBLE, view(page, "qq_layout").getVisibility());
        assertEquals("800012345 >>", text(page, "qq_tv"));
    }

    @Test
    public void changePayUrlOpensTheWebPageWithTheEncodedOrder() throws Exception {
        server.changePayUrl = WEB_PAY_URL;
        String bill = newBill();
        YyPayActivity pay = startPay(uid, bill, "30");
        final int frame2 = ResourceUtils.getViewId(pay, "content_frg2");
        PayWebFragment page = awaitFragment(pay, frame2, PayWebFragment.class);
        assertEquals(View.GONE, pay.findViewById(ResourceUtils.getViewId(pay, "content_frg")).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(frame2).getVisibility());

        String url = shadowOf(webView(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(WEB_PAY_URL + "?jsonData="));
        JsonObject order = JsonParser.parseString(URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("body");
        assertEquals(bill, order.get("cpBillNo").getAsString());
        assertEquals(uid, order.get("uid").getAsString());
        assertEquals("30", order.get("orderAmount").getAsString());

        assertTrue(client(page).shouldOverrideUrlLoading(webView(page), "app://returnGame"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void webPayLinksGoToOutsideAppsAndCountThePayTotal() throws Exception {
        PrefsUtils.putFloat(game, uid, 0f);
        YyPayActivity pay = startPay(uid, newBill(), "30");
        click(localPage(pay), "wechat_layout");
        PayWebFragment page = awaitFragment(pay, ResourceUtils.getViewId(pay, "content_frg"), PayWebFragment.class);
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().contains("/p/wxp.html?jsonData="));

        assertTrue(client(page).shouldOverrideUrlLoading(webView(page), "weixin://wap/pay?prepayid=1"));
        Intent intent = shadowOf(pay).getNextStartedActivity();
        assertEquals("weixin://wap/pay?prepayid=1", intent.getDataString());
        assertEquals(30f, PrefsUtils.getPayCount(game, uid), 0.001f);
        assertFalse(pay.isFinishing());

        // The page's own return link, after a query string.
        assertTrue(client(page).shouldOverrideUrlLoading(webView(page), "https://pay.example/p/done.html?next=app://returnGame"));
        assertTrue(pay.isFinishing());
        assertNull(payResult[0]);
    }

    @Test
    public void roleReportReachesTheServerOnTheEndpointTheConfigPicks() throws Exception {
        RoleInfo role = role("r1", "12");
        YyGame.submitRoleInfo(role);
        assertEquals(role, SdkConfig.getRoleInfo());
        Map<String, String> sent = awaitRole("api/game/v1/sendServer");
        assertEquals("s1", sent.get("gameServerId"));
        assertEquals("Hero", sent.get("roleName"));
        assertEquals("r1", sent.get("roleId"));
        assertEquals("12", sent.get("roleLev"));
        assertEquals("3", sent.get("loginTimes"));
        assertEquals("1000", sent.get("totalPowers"));

        SdkConfig.useNewRoleApi = true;
        YyGame.submitRoleInfo(role("r2", "13"));
        assertEquals("r2", awaitRole("api/game/v1/redpacket/sendServer").get("roleId"));
    }

    private RoleInfo role(String roleId, String level) {
        RoleInfo role = new RoleInfo();
        role.setUid(uid);
        role.setGameServerId("s1");
        role.setRoleName("Hero");
        role.setRoleId(roleId);
        role.setRoleLev(level);
        role.setLoginTimes("3");
        role.setTotalPowers("1000");
        return role;
    }

    private Map<String, String> awaitRole(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.role(uid, path) != null;
            }
        });
        return server.role(uid, path);
    }

    private YyPayActivity startPay(String payUid, String bill, String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setCpBillNo(bill);
        info.setOrderAmount(amount);
        info.setUid(payUid);
        info.setSubject("60 gems");
        info.setServerId("s1");
        info.setRoleId("r1");
        payResult[0] = null;
        YyGame.pay(game, info, new Callback() {
            @Override
            public void onSuccess(Object o) {
                payResult[0] = "success:" + o;
            }

            @Override
            public void onFail(String t) {
                payResult[0] = "fail:" + t;
            }
        });
        return startedActivity(YyPayActivity.class);
    }

    private String awaitPayResult() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payResult[0] != null;
            }
        });
        return payResult[0];
    }

    private static String newBill() {
        return "bill" + System.nanoTime();
    }

    private PayLocalFragment localPage(YyPayActivity pay) throws Exception {
        return awaitFragment(pay, ResourceUtils.getViewId(pay, "content_frg"), PayLocalFragment.class);
    }

    private static <T extends Fragment> T awaitFragment(final YyPayActivity pay, final int containerId,
                                                        final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = pay.getSupportFragmentManager().findFragmentById(containerId);
                return type.isInstance(f) && f.getView() != null;
            }
        });
        return type.cast(pay.getSupportFragmentManager().findFragmentById(containerId));
    }

    private static View view(Fragment page, String id) {
        return page.getView().findViewById(ResourceUtils.getViewId(page.getActivity(), id));
    }

    private static String text(Fragment page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    private static void awaitText(final Fragment page, final String id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(page, id));
            }
        });
    }

    private static void click(Fragment page, String id) {
        view(page, id).performClick();
    }

    private static WebView webView(Fragment page) {
        return (WebView) view(page, "webView");
    }

    private static WebViewClient client(Fragment page) {
        return shadowOf(webView(page)).getWebViewClient();
    }
}
