package com.bravotec.yygamesdk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravotec.yygamesdk.account.ui.AccountView;
import com.bravotec.yygamesdk.account.ui.BindPhoneView;
import com.bravotec.yygamesdk.account.ui.ModifyPwdView;
import com.bravotec.yygamesdk.account.ui.PayView;
import com.bravotec.yygamesdk.account.ui.PayWebView;
import com.bravotec.yygamesdk.account.ui.RealNameAuthView;
import com.bravotec.yygamesdk.account.ui.RecoverPwdView;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;
import com.bravotec.yygamesdk.vip.VipListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountCentreTest extends SdkTestBase {

    private ResultLoginBody user;
    private FloatMenuView menu;

    @Before
    public void logIn() throws Exception {
        startInit("1001");
        awaitInit();
        user = loginVisitor();
    }

    @Test
    public void accountPageShowsBalanceAndOpensItsPages() throws Exception {
        server.recharge(user.getUid(), "12.90");
        View page = openAccountPage();
        awaitText(page, "platform_coin_tv", "12");
        assertEquals("0", text(page, "gold_coin_tv"));
        assertEquals(user.getUserName(), text(page, "account_id_tv"));

        click(page, "bing_phone_tv");
        View bindPage = menuPage(menu);
        assertTrue(bindPage instanceof BindPhoneView);
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        type(bindPage, "phone_et", phone);
        click(bindPage, "get_code_tv");
        awaitCode(phone);
        type(bindPage, "code_et", server.lastSmsCode(phone));
        click(bindPage, "confirm_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menuPage(menu) instanceof AccountView;
            }
        });
        page = menuPage(menu);
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(page, "phone_tv"));
        assertEquals(View.GONE, page.findViewById(ResourceUtils.getViewId(game, "bing_phone_tv")).getVisibility());

        click(page, "auth_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return menuPage(menu) instanceof RealNameAuthView;
            }
        });
        back(menuPage(menu));
        click(menuPage(menu), "mod_pwd_tv");
        assertTrue(menuPage(menu) instanceof ModifyPwdView);
        click(menuPage(menu), "forget_pwd_tv");
        assertTrue(menuPage(menu) instanceof RecoverPwdView);
        back(menuPage(menu));
        click(menuPage(menu), "vip_tv");
        assertTrue(menuPage(menu) instanceof VipListView);

        // The account page's title-bar logout ends the session and closes the menu.
        page = openTab(menu, "account_layout");
        ((CommonTitleBar) page.findViewById(ResourceUtils.getViewId(game, "title_bar"))).getRightTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SdkConfig.getUserInfo().getUid());
        assertNull(contentChild(FloatMenuView.class));
    }

    @Test
    public void modifyPasswordLogsOut() throws Exception {
        click(openAccountPage(), "mod_pwd_tv");
        View page = menuPage(menu);
        type(page, "old_pwd_et", user.getPwd());
        type(page, "new_pwd_et", "newpass1");
        type(page, "new_pwd_confirm_et", "newpass");
        click(page, "confirm_tv");
        assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(page, "new_pwd_confirm_et", "newpass1");
        type(page, "old_pwd_et", "wrongpass");
        click(page, "confirm_tv");
        awaitToast("修改失败");

        type(page, "old_pwd_et", user.getPwd());
        click(page, "confirm_tv");
        awaitToast("修改成功");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SdkConfig.getUserInfo().getUid());
        assertNull(contentChild(FloatMenuView.class));
        assertEquals("30001", login(user.getPwd()));
        assertEquals("00000", login("newpass1"));
    }

    @Test
    public void rechargeOpensWebPayPageWithEncodedOrder() throws Exception {
        click(openAccountPage(), "pay_tv");
        View page = menuPage(menu);
        assertTrue(page instanceof PayView);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = page.findViewById(ResourceUtils.getViewId(game, "money_gv"));
        // The last grid item opens the custom amount: whole numbers from 10 to 100000.
        grid.getChildAt(8).performClick();
        click(page, "confirm_tv");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(page, "code_et", "010");
        click(page, "confirm_tv");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        type(page, "code_et", "9");
        click(page, "confirm_tv");
        assertEquals("金额只能在10元至10万元之间", ShadowToast.getTextOfLatestToast());

        grid.getChildAt(2).performClick();
        click(page, "confirm_tv");
        View webPage = menuPage(menu);
        assertTrue(webPage instanceof PayWebView);
        WebView webView = webPage.findViewById(ResourceUtils.getViewId(game, "webView"));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.example/api/pay/v1/ali/newPagePay?jsonData="));
        String order = URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8");
        assertTrue(order, order.contains("\"orderAmount\":\"100\"") && order.contains("\"uid\":\"" + user.getUid() + "\""));

        // The progress bar follows the page load.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, webPage.findViewById(ResourceUtils.getViewId(game, "webView_pb")).getVisibility());
        // Pay schemes go to the pay app; the page's return link goes back to the account page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?x=1"));
        Intent payApp = shadowOf(game).getNextStartedActivity();
        assertEquals("alipays://platformapi/startapp?x=1", payApp.getDataString());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app://returnGame");
        assertTrue(menuPage(menu) instanceof AccountView);
    }

    @Test
    public void expiredLoginLogsOut() throws Exception {
        // The account logs in again elsewhere: the stand-in answers 30011 to the old token.
        assertEquals("00000", login(user.getPwd()));
        openAccountPage();
        awaitToast("登录失效，请重新登录");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SdkConfig.getUserInfo().getUid());
        assertNull(contentChild(FloatMenuView.class));
    }

    private View openAccountPage() {
        menu = openFloatMenu();
        View page = openTab(menu, "account_layout");
        assertTrue(page instanceof AccountView);
        return page;
    }

    /**
     * Logs the account in from another device (the visitor password as handed out); the answer's
     * code.
     */
    private String login(String pwd) throws Exception {
        final String[] code = new String[1];
        UserRequestManager.getInstance().login(user.getUserName(), pwd, "0", new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                code[0] = "00000";
            }

            @Override
            public void onFail(String failCode, String msg, boolean needPay) {
                code[0] = failCode;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code[0] != null;
            }
        });
        return code[0];
    }

    private void awaitCode(final String phone) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(phone) != null;
            }
        });
    }

    private void awaitToast(final String toast) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void awaitText(final View page, final String id, final String expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(page, id));
            }
        });
    }

    private void back(View page) {
        ((CommonTitleBar) page.findViewById(ResourceUtils.getViewId(game, "title_bar"))).getLeftImageButton().performClick();
    }

    private String text(View page, String id) {
        return ((TextView) page.findViewById(ResourceUtils.getViewId(game, id))).getText().toString();
    }

    private void click(View page, String id) {
        page.findViewById(ResourceUtils.getViewId(game, id)).performClick();
    }

    private void type(View page, String id, String text) {
        ((EditText) page.findViewById(ResourceUtils.getViewId(game, id))).setText(text);
    }
}
