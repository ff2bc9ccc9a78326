/*
 * Drives the member-card pages of the float menu for a logged-in user against the test server: it
 * checks the card list row by row, claims a card's daily coins, buys cards through the WeChat and
 * Alipay order pages, opens the rules page and checks that an expired login logs out. Server state
 * such as an opened membership is set before the list is opened, since the list shows what it
 * loaded. Order pages are checked by parsing the URL they load.
 */
package com.bravotec.yygamesdk;

import android.net.Uri;
import android.view.View;

import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.vip.VipListView;
import com.bravotec.yygamesdk.vip.VipPayView;
import com.bravotec.yygamesdk.vip.VipPayWebView;
import com.bravotec.yygamesdk.vip.VipRuleView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class VipTest extends SdkTestBase.LoggedIn {

    @Test
    public void listShowsTheStandInCards() throws Exception {
        openList("vip_layout", VipListView.class);
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("7天会员", rowText(0, "type_tv"));
        assertEquals("¥6", rowText(0, "real_price_tv"));
        assertEquals("会员有效期：7天", rowText(0, "validity_tv"));
        assertEquals("立即开通", rowText(0, "pay_tv"));
        assertEquals("30天会员", rowText(1, "type_tv"));
        assertEquals("10个赠币/天", rowText(1, "coin_day_tv"));
        // Not a member: nothing to claim.
        assertFalse(view(row(1), "receive_tv").isEnabled());
    }

    @Test
    public void claimingACardToastsAndTheReloadedListShowsItClaimed() throws Exception {
        // Opening the membership before openList makes the loaded list show card "1" as held, with
        // days left and an enabled claim button.
        server.openMember(user.getUid(), "1");
        openList("vip_layout", VipListView.class);
        assertEquals("会员剩余天数：7天", rowText(0, "validity_tv"));
        assertEquals("领取", rowText(0, "receive_tv"));
        click(row(0), "receive_tv");
        // The claim reloads the list, so the test polls until row 0 shows the claimed text before
        // checking the toast and the button.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已领取".equals(rowText(0, "receive_tv"));
            }
        });
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(view(row(0), "receive_tv").isEnabled());
    }

    @Test
    public void aClaimTheServerRefusesShowsItsReason() throws Exception {
        server.openMember(user.getUid(), "2");
        openList("vip_layout", VipListView.class);
        // Claimed elsewhere after the list was loaded.
        Answer claimed = new Answer();
        UserRequestManager.getInstance().collectCard("2", claimed);
        claimed.ok();
        click(row(1), "receive_tv");
        awaitToast("今日已领取");
        // A refused claim leaves the row's button text as it was.
        assertEquals("领取", rowText(1, "receive_tv"));
    }

    @Test
    public void buyingOpensTheMemberOrderPageAndBackReturnsToTheList() throws Exception {
        openList("vip_layout", VipListView.class);
        // Kept so the last back can be checked to return this same list view, not a new one.
        View list = page();
        click(row(1), "pay_tv");
        assertTrue(page() instanceof VipPayView);
        assertEquals("25元", text(page(), "wechat_price_tv"));

        // The 30-day card the row offered, paid by WeChat (the first row, chosen by default).
        click(page(), "confirm_tv");
        assertTrue(page() instanceof VipPayWebView);
        assertEquals("微信支付", titleBar().getCenterTextView().getText().toString());
        assertOrder("https://sdk.example/p/wxp.html", "2", "25");
        assertRefusesLocation(page());
        back();
        assertTrue(page() instanceof VipPayView);

        // The 7-day card by Alipay; the page's "return to game" link comes back.
        click(cell("money_gv", 0), "item_layout");
        assertEquals("6元", text(page(), "zfb_price_tv"));
        click(page(), "zfb_layout");
        click(page(), "confirm_tv");
        assertOrder("https://sdk.example/api/pay/v1/ali/newPagePay", "1", "6");
        // The return link leads back to the order page, as back does.
        assertTrue(follow(page(), "app://returnGame"));
        assertTrue(page() instanceof VipPayView);
        back();
        assertSame(list, page());
    }

    @Test
    public void rulesPageLoadsTheHintAndGoesBack() throws Exception {
        openList("vip_layout", VipListView.class);
        click(row(0), "rule_tv");
        assertWebPageAndBack(VipRuleView.class, "https://sdk.example/member/member_hint.html", VipListView.class);
    }

    @Test
    public void anExpiredLoginLogsOut() throws Exception {
        openFloatMenu();
        assertExpiredLoginLogsOut("vip_layout");
    }

    /** The page shows the member order of the card at the price, sent to the page's address. */
    private void assertOrder(String address, String cardId, String price) throws Exception {
        // The address is compared without its query, rebuilt from scheme, host and path; the order
        // itself is the body object of the JSON in the jsonData parameter, e.g. the 30-day WeChat
        // order carries extraInfo "2" and orderAmount "25".
        Uri url = Uri.parse(loadedUrl(page()));
        assertEquals(address, url.getScheme() + "://" + url.getHost() + url.getPath());
        JSONObject order = new JSONObject(url.getQueryParameter("jsonData")).getJSONObject("body");
        // Every member order in these tests carries orderType "3".
        assertEquals("3", order.getString("orderType"));
        assertEquals(cardId, order.getString("extraInfo"));
        assertEquals(price, order.getString("orderAmount"));
        assertEquals(user.getUid(), order.getString("uid"));
    }
}
