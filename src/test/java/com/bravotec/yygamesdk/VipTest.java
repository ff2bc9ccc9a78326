package com.bravotec.yygamesdk;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.vip.VipListView;
import com.bravotec.yygamesdk.vip.VipPayView;
import com.bravotec.yygamesdk.vip.VipPayWebView;
import com.bravotec.yygamesdk.vip.VipRuleView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipTest extends SdkTestBase {

    private ResultLoginBody user;
    private FloatMenuView menu;

    @Before
    public void setUpUser() throws Exception {
        startInit("1001");
        awaitInit();
        user = loginVisitor();
    }

    @Test
    public void listShowsTheStandInCards() throws Exception {
        openVipList();
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("7天会员", rowText(0, "type_tv"));
        assertEquals("¥6", rowText(0, "real_price_tv"));
        assertEquals("会员有效期：7天", rowText(0, "validity_tv"));
        assertEquals("立即开通", rowText(0, "pay_tv"));
        assertEquals("30天会员", rowText(1, "type_tv"));
        assertEquals("10个赠币/天", rowText(1, "coin_day_tv"));
        // Not a member: nothing to claim.
        assertFalse(row(1).findViewById(id("receive_tv")).isEnabled());

        // The account page's VIP link leads to the same list.
        openTab(menu, "account_layout").findViewById(id("vip_tv")).performClick();
        assertTrue(page() instanceof VipListView);
    }

    @Test
    public void claimingACardToastsAndTheReloadedListShowsItClaimed() throws Exception {
        server.openMember(user.getUid(), "1");
        openVipList();
        assertEquals("会员剩余天数：7天", rowText(0, "validity_tv"));
        assertEquals("领取", rowText(0, "receive_tv"));
        row(0).findViewById(id("receive_tv")).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已领取".equals(rowText(0, "receive_tv"));
            }
        });
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(row(0).findViewById(id("receive_tv")).isEnabled());
    }

    @Test
    public void aClaimTheServerRefusesShowsItsReason() throws Exception {
        server.openMember(user.getUid(), "2");
        openVipList();
        // Claimed elsewhere after the list was loaded.
        final boolean[] claimed = new boolean[1];
        UserRequestManager.getInstance().bindCard("2", new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                claimed[0] = true;
            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return claimed[0];
            }
        });
        row(1).findViewById(id("receive_tv")).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "今日已领取".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("领取", rowText(1, "receive_tv"));
    }

    @Test
    public void buyingOpensTheMemberOrderPageAndBackReturnsToTheList() throws Exception {
        openVipList();
        View list = page();
        row(1).findViewById(id("pay_tv")).performClick();
        assertTrue(page() instanceof VipPayView);
        assertEquals("25元", text("wechat_price_tv"));

        // The 30-day card the row offered, paid by WeChat (the first row, chosen by default).
        click("confirm_tv");
        assertTrue(page() instanceof VipPayWebView);
        assertEquals("微信支付", titleBar().getCenterTextView().getText().toString());
        assertOrder("https://sdk.example/p/wxp.html", "2", "25");
        titleBar().getLeftImageButton().performClick();
        assertTrue(page() instanceof VipPayView);

        // The 7-day card by Alipay; the page's "return to game" link comes back.
        idle();
        ((android.widget.AdapterView<?>) view("money_gv")).getChildAt(0).findViewById(id("item_layout")).performClick();
        assertEquals("6元", text("zfb_price_tv"));
        click("zfb_layout");
        click("confirm_tv");
        assertOrder("https://sdk.example/api/pay/v1/ali/newPagePay", "1", "6");
        WebView web = (WebView) view("webView");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://returnGame"));
        assertTrue(page() instanceof VipPayView);
        titleBar().getLeftImageButton().performClick();
        assertSame(list, page());
    }

    @Test
    public void rulesPageLoadsTheHintAndGoesBack() throws Exception {
        openVipList();
        row(0).findViewById(id("rule_tv")).performClick();
        assertTrue(page() instanceof VipRuleView);
        WebView web = (WebView) view("webView");
        assertEquals("https://sdk.example/member/member_hint.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, view("webView_pb").getVisibility());
        titleBar().getLeftImageButton().performClick();
        assertTrue(page() instanceof VipListView);
    }

    @Test
    public void anExpiredLoginLogsOut() throws Exception {
        final boolean[] loggedOut = new boolean[1];
        UserRequestManager.getInstance().logout(user.getUid(), user.getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                loggedOut[0] = true;
            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedOut[0];
            }
        });
        menu = openFloatMenu();
        openTab(menu, "vip_layout");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkConfig.getUserInfo().getUid() == null;
            }
        });
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(contentChild(FloatMenuView.class));
    }

    // ---- helpers ----

    private void openVipList() throws Exception {
        menu = openFloatMenu();
        openTab(menu, "vip_layout");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page() instanceof VipListView && list().getAdapter().getCount() > 0;
            }
        });
        idle();
    }

    /** The page shows the member order of the card at the price, sent to the page's address. */
    private void assertOrder(String address, String cardId, String price) throws Exception {
        Uri url = Uri.parse(shadowOf((WebView) view("webView")).getLastLoadedUrl());
        assertEquals(address, url.getScheme() + "://" + url.getHost() + url.getPath());
        JSONObject order = new JSONObject(url.getQueryParameter("jsonData")).getJSONObject("body");
        assertEquals("3", order.getString("orderType"));
        assertEquals(cardId, order.getString("extraInfo"));
        assertEquals(price, order.getString("orderAmount"));
        assertEquals(user.getUid(), order.getString("uid"));
    }

    private View page() {
        return menuPage(menu);
    }

    private ListView list() {
        return (ListView) view("data_lv");
    }

    private View row(int position) {
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    private String rowText(int position, String name) {
        return ((TextView) row(position).findViewById(id(name))).getText().toString();
    }

    private CommonTitleBar titleBar() {
        return (CommonTitleBar) view("title_bar");
    }

    private void click(String name) {
        view(name).performClick();
    }

    private View view(String name) {
        return page().findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private int id(String name) {
        return ResourceUtils.getViewId(game, name);
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
