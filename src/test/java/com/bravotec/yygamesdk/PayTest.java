/*
 * Tests of the pay activity that YyGame.pay starts for the logged-in user. startPay builds a fixed
 * order, clears the shared payResult slot and records the callback as "success:" or "fail:" plus
 * its message, and tests wait on that slot. Once the pay check passes, the activity shows either
 * its local pay ways or a web page, as the server's changePayUrl decides. The @After method
 * restores that URL, the "6001" Alipay result and the role-API flag for the next test. The per-uid
 * pay total in PrefsUtils is seeded and checked around Alipay and web pay.
 */
package com.bravotec.yygamesdk;

import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.frame.pay.PayLocalFragment;
import com.bravotec.yygamesdk.frame.pay.PayWebFragment;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.page.YyPayActivity;
import com.bravotec.yygamesdk.util.PrefsUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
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

public class PayTest extends SdkTestBase.LoggedIn {

    private static final String WEB_PAY_URL = "https://pay.example/p/pay.html";
    /**
     * A one-element array lets the anonymous Callback write the result. It stays null until a
     * callback runs.
     */
    private final String[] payResult = new String[1];
    @After
    public void resetStandIns() {
        server.changePayUrl = "";
        PayTask.setResultStatus("6001");
        SdkConfig.useNewRoleApi = false;
    }

    @Test
    public void payCheckFailsIncompleteOrRefusedPayments() throws Exception {
        // An empty bill number fails the client-side required-field check, and the page closes.
        YyPayActivity pay = startPay(user.getUid(), "", "30");
        assertEquals("fail:请填写完整必填字段", await(payResult));
        assertTrue(pay.isFinishing());

        // An unknown user: the server refuses the pay check.
        pay = startPay("99999", newBill(), "30");
        assertEquals("fail:支付请求失败 请重新发起支付请求", await(payResult));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void balancePaySucceedsAndTheBalanceDrops() throws Exception {
        server.recharge(user.getUid(), "100");
        YyPayActivity pay = startPay(user.getUid(), newBill(), "30");
        PayLocalFragment page = awaitFragment(pay, PayLocalFragment.class);
        assertEquals(SdkConfig.getUserInfo().getUserName(), text(page, "account_tv"));
        assertEquals("60 gems", text(page, "product_name_tv"));
        assertEquals("30", text(page, "pay_price_tv"));
        // The balance loads after the page opens, so the test waits for the text 100.00 to appear.
        awaitText(view(page, "platform_balance_tv"), "100.00");

        click(page, "platform_layout");
        assertEquals("success:支付成功", await(payResult));
        assertTrue(pay.isFinishing());

        // A fresh page for a new bill shows the balance after the payment: 100 − 30 = 70.00.
        awaitText(view(localPage(newBill(), "30"), "platform_balance_tv"), "70.00");
    }

    @Test
    public void balancePayErrorCodesFailThePay() throws Exception {
        server.recharge(user.getUid(), "20");
        // A balance of 20 is below the 30 asked, so the server refuses the balance payment.
        click(localPage(newBill(), "30"), "platform_layout");
        assertEquals("fail:支付失败", await(payResult));
        assertEquals("平台币余额不足,请充值或尝试其他支付方式", ShadowToast.getTextOfLatestToast());

        String bill = newBill();
        click(localPage(bill, "10"), "platform_layout");
        assertEquals("success:支付成功", await(payResult));
        // The same game order a second time.
        click(localPage(bill, "10"), "platform_layout");
        assertEquals("fail:支付失败", await(payResult));
        assertEquals("平台币支付失败,请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidAlipayReportsFailure() throws Exception {
        YyPayActivity pay = startPay(user.getUid(), newBill(), "30");
        click(awaitFragment(pay, PayLocalFragment.class), "alipay_layout");
        assertEquals("fail:支付失败", await(payResult));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paidAlipayAddsToThePayTotalAndShowsTheQqRowAbove500() throws Exception {
        // The total the service synced from the server.
        PrefsUtils.putFloat(game, user.getUid(), 480f);
        PayLocalFragment page = localPage(newBill(), "30");
        assertEquals(View.GONE, view(page, "qq_layout").getVisibility());
        // Status "9000" makes the Alipay call report paid, while the reset value "6001" leaves it
        // unpaid.
        PayTask.setResultStatus("9000");
        click(page, "alipay_layout");
        assertEquals("success:支付成功", await(payResult));
        // A paid Alipay order adds its amount to the stored total: 480 + 30 = 510.
        assertEquals(510f, PrefsUtils.getPayCount(game, user.getUid()), 0.001f);

        page = localPage(newBill(), "30");
        // The total is now past 500, so the QQ row shows, with the customer QQ from the init
        // config.
        assertEquals(View.VISIBLE, view(page, "qq_layout").getVisibility());
        assertEquals("800012345 >>", text(page, "qq_tv"));
    }

    @Test
    public void changePayUrlOpensTheWebPageWithTheEncodedOrder() throws Exception {
        server.changePayUrl = WEB_PAY_URL;
        String bill = newBill();
        YyPayActivity pay = startPay(user.getUid(), bill, "30");
        PayWebFragment page = awaitFragment(pay, PayWebFragment.class);
        // The web page replaces the local page: content_frg is hidden and the fragment sits in
        // content_frg2.
        assertEquals(View.GONE, pay.findViewById(id("content_frg")).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(id("content_frg2")).getVisibility());
        assertEquals(id("content_frg2"), page.getId());

        String url = loadedUrl(page);
        assertTrue(url, url.startsWith(WEB_PAY_URL + "?jsonData="));
        // Everything after the first '=' is a URL-encoded JSON request, and its "body" object
        // carries the order.
        JsonObject order = JsonParser.parseString(URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("body");
        assertEquals(bill, order.get("cpBillNo").getAsString());
        assertEquals(user.getUid(), order.get("uid").getAsString());
        assertEquals("30", order.get("orderAmount").getAsString());

        assertTrue(follow(page, "app://returnGame"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void webPayLinksGoToOutsideAppsAndCountThePayTotal() throws Exception {
        // The total starts at zero, so the web pay below should leave exactly 30.
        PrefsUtils.putFloat(game, user.getUid(), 0f);
        YyPayActivity pay = startPay(user.getUid(), newBill(), "30");
        click(awaitFragment(pay, PayLocalFragment.class), "wechat_layout");
        PayWebFragment page = awaitFragment(pay, PayWebFragment.class);
        // WeChat pay opens inside the first container, unlike the changePayUrl page.
        assertEquals(id("content_frg"), page.getId());
        assertTrue(loadedUrl(page).contains("/p/wxp.html?jsonData="));

        assertTrue(follow(page, "weixin://wap/pay?prepayid=1"));
        Intent intent = shadowOf(pay).getNextStartedActivity();
        // The weixin link is handed to an outside app as the data of the next started activity.
        assertEquals("weixin://wap/pay?prepayid=1", intent.getDataString());
        // Handing off to the outside app counts the amount, 0 + 30 = 30, while the pay page stays
        // open.
        assertEquals(30f, PrefsUtils.getPayCount(game, user.getUid()), 0.001f);
        assertFalse(pay.isFinishing());

        // The page's own return link, after a query string.
        assertTrue(follow(page, "https://pay.example/p/done.html?next=app://returnGame"));
        assertTrue(pay.isFinishing());
        // Returning from the web page closes it without calling back, so no result is recorded.
        assertNull(payResult[0]);
    }

    @Test
    public void roleReportReachesTheServerOnTheEndpointTheConfigPicks() throws Exception {
        reportRole("12");
        // With useNewRoleApi false, the report goes to the older endpoint and carries the fields
        // sent for level "12".
        Map<String, String> sent = awaitRole("api/game/v1/sendServer");
        assertEquals("s1", sent.get("gameServerId"));
        assertEquals("Hero", sent.get("roleName"));
        assertEquals("r12", sent.get("roleId"));
        assertEquals("12", sent.get("roleLev"));
        assertEquals("3", sent.get("loginTimes"));
        assertEquals("1000", sent.get("totalPowers"));

        SdkConfig.useNewRoleApi = true;
        reportRole("13");
        // Turning the flag on moves the next report to the red-packet endpoint.
        assertEquals("r13", awaitRole("api/game/v1/redpacket/sendServer").get("roleId"));
    }

    /**
     * Polls the server until it has a role record for this user on the given path, then returns
     * it.
     */
    private Map<String, String> awaitRole(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.role(user.getUid(), path) != null;
            }
        });
        return server.role(user.getUid(), path);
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
        // The pay call starts YyPayActivity, which is returned for tests to await its fragments.
        return startedActivity(YyPayActivity.class);
    }

    /** The pay page's own pay ways, once the pay check has passed. */
    private PayLocalFragment localPage(String bill, String amount) throws Exception {
        return awaitFragment(startPay(user.getUid(), bill, amount), PayLocalFragment.class);
    }

    private static String newBill() {
        // nanoTime gives each order its own bill number, so only a reused bill can trigger the
        // duplicate-order refusal.
        return "bill" + System.nanoTime();
    }
}
