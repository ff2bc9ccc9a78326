/*
 * Robolectric tests of the floating menu's account tab, run as a logged-in user against the test
 * server that the base class sets up. The helpers find views by resource name, click, type, and
 * wait for pages, texts or toasts. The tests then check what the server and SdkConfig hold
 * afterwards. They cover the balance and the sub-pages, the password change, the recharge page
 * with its encoded web order, and logout when the login has expired.
 */
package com.bravotec.yygamesdk;

import android.content.Intent;
import android.view.View;

import com.bravotec.yygamesdk.account.ui.AccountView;
import com.bravotec.yygamesdk.account.ui.BindPhoneView;
import com.bravotec.yygamesdk.account.ui.ModifyPwdView;
import com.bravotec.yygamesdk.account.ui.PayView;
import com.bravotec.yygamesdk.account.ui.PayWebView;
import com.bravotec.yygamesdk.account.ui.RealNameAuthView;
import com.bravotec.yygamesdk.account.ui.RecoverPwdView;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.vip.VipListView;

import org.junit.Test;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountCentreTest extends SdkTestBase.LoggedIn {

    @Test
    public void accountPageShowsBalanceAndOpensItsPages() throws Exception {
        // The 12.90 recharged for this user is awaited as the text 12 in the platform coin field.
        server.recharge(user.getUid(), "12.90");
        View page = openAccountPage();
        awaitText(view(page, "platform_coin_tv"), "12");
        assertEquals("0", text(page, "gold_coin_tv"));
        assertEquals(user.getUserName(), text(page, "account_id_tv"));

        click(page, "bing_phone_tv");
        View bindPage = page();
        assertTrue(bindPage instanceof BindPhoneView);
        String phone = newPhone();
        type(bindPage, "phone_et", phone);
        click(bindPage, "get_code_tv");
        type(bindPage, "code_et", awaitCode(phone));
        click(bindPage, "confirm_tv");
        page = awaitPage(AccountView.class);
        // The bound phone is shown masked: its first three digits, four stars, then the digits
        // from the eighth on, e.g. 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(page, "phone_tv"));
        // Once a phone is bound, the page drops its bind entry.
        assertEquals(View.GONE, view(page, "bing_phone_tv").getVisibility());

        click(page, "auth_tv");
        awaitPage(RealNameAuthView.class);
        back();
        click(page(), "mod_pwd_tv");
        assertTrue(page() instanceof ModifyPwdView);
        click(page(), "forget_pwd_tv");
        View recover = page();
        assertTrue(recover instanceof RecoverPwdView);
        // A code asked for there, the page left at once, starts no countdown on it.
        type(recover, "phone_et", newPhone());
        // The click goes straight to the view and back() follows at once, so the code request is
        // still open when the page is left.
        view(recover, "get_code_tv").performClick();
        back();
        // The real sleep gives the request's answer time to arrive, and idle then runs whatever it
        // posted to the main looper. The button must still be enabled afterwards.
        Thread.sleep(500);
        idle();
        assertTrue(view(recover, "get_code_tv").isEnabled());
        click(page(), "vip_tv");
        assertTrue(page() instanceof VipListView);

        // The account page's title-bar logout ends the session and closes the menu.
        openTab("account_layout");
        // On this page the title bar's right text is the logout action.
        titleBar().getRightTextView().performClick();
        idle();
        assertNull(SdkConfig.getUserInfo().getUid());
        assertNull(contentChild(FloatMenuView.class));
    }

    @Test
    public void modifyPasswordLogsOut() throws Exception {
        click(openAccountPage(), "mod_pwd_tv");
        View page = page();
        type(page, "old_pwd_et", user.getPwd());
        type(page, "new_pwd_et", "newpass1");
        type(page, "new_pwd_confirm_et", "newpass");
        // A mismatch between the new password and its confirmation raises its toast on the click
        // itself, before any answer is awaited.
        assertEquals("新密码和确认密码不一致", clickForToast(page, "confirm_tv"));
        type(page, "new_pwd_confirm_et", "newpass1");
        type(page, "old_pwd_et", "wrongpass");
        click(page, "confirm_tv");
        awaitToast("修改失败");

        // With the right old password and matching new ones, the change succeeds and the session
        // ends.
        type(page, "old_pwd_et", user.getPwd());
        click(page, "confirm_tv");
        awaitToast("修改成功");
        idle();
        assertNull(SdkConfig.getUserInfo().getUid());
        assertNull(contentChild(FloatMenuView.class));
        // The old password now fails with code 30001, while the new one signs in.
        assertEquals("30001", signIn(user.getUserName(), user.getPwd(), "0").code);
        signIn(user.getUserName(), "newpass1", "0").ok();
    }

    @Test
    public void rechargeOpensWebPayPageWithEncodedOrder() throws Exception {
        click(openAccountPage(), "pay_tv");
        View page = page();
        assertTrue(page instanceof PayView);
        // The last grid item opens the custom amount: whole numbers from 10 to 100000.
        cell("money_gv", 8).performClick();
        assertEquals("请输入金额", clickForToast(page, "confirm_tv"));
        // A leading zero is refused as a malformed amount, not as an out-of-range one.
        type(page, "code_et", "010");
        assertEquals("请输入正确的金额", clickForToast(page, "confirm_tv"));
        type(page, "code_et", "9");
        assertEquals("金额只能在10元至10万元之间", clickForToast(page, "confirm_tv"));

        // This grid item gives the order an amount of 100, as the decoded order checked below
        // shows.
        cell("money_gv", 2).performClick();
        click(page, "confirm_tv");
        View webPage = page();
        assertTrue(webPage instanceof PayWebView);
        String url = loadedUrl(webPage);
        assertTrue(url, url.startsWith("https://api.example/api/pay/v1/ali/newPagePay?jsonData="));
        // Everything after the first '=' is the order's JSON, URL-encoded as a query value.
        String order = URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8");
        assertTrue(order, order.contains("\"orderAmount\":\"100\"") && order.contains("\"uid\":\"" + user.getUid() + "\""));

        assertLoadedHidesProgress(webPage);
        assertRefusesLocation(webPage);
        // Pay schemes go to the pay app; the page's return link goes back to the account page.
        assertTrue(follow(webPage, "alipays://platformapi/startapp?x=1"));
        Intent payApp = shadowOf(game).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?x=1", payApp.getDataString());
        // Following the return link brings back the account page.
        follow(webPage, "app://returnGame");
        assertTrue(page() instanceof AccountView);
    }

    @Test
    public void expiredLoginLogsOut() throws Exception {
        openFloatMenu();
        assertExpiredLoginLogsOut("account_layout");
    }

    /**
     * Opens the menu, switches to the account tab and checks that the page shown is the account
     * view.
     */
    private View openAccountPage() {
        openFloatMenu();
        View page = openTab("account_layout");
        assertTrue(page instanceof AccountView);
        return page;
    }
}
