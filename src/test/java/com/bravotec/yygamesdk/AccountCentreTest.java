package com.bravotec.yygamesdk;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravotec.yygamesdk.account.ui.AccountView;
import com.bravotec.yygamesdk.account.ui.BindPhoneView;
import com.bravotec.yygamesdk.account.ui.ModifyPwdView;
import com.bravotec.yygamesdk.account.ui.PayView;
import com.bravotec.yygamesdk.account.ui.PayWebView;
import com.bravotec.yygamesdk.account.ui.RealNameAuthView;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.vip.VipListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountCentreTest extends SdkTestBase {

    private ResultLoginBody user;

    @Before
    public void logIn() throws Exception {
        startInit("1001");
        awaitInit();
        user = loginVisitor();
    }

    @Test
    public void accountPageShowsBalancesAndOpensItsPages() throws Exception {
        server.recharge(user.getUid(), "12.90");
        final View page = openAccountPage();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "12".equals(text(page, "platform_coin_tv"));
            }
        });
        assertEquals("0", text(page, "gold_coin_tv"));
        assertEquals(user.getUserName(), text(page, "account_id_tv"));

        click(page, "bing_phone_tv");
        assertTrue(currentPage() instanceof BindPhoneView);
        back(currentPage());
        click(currentPage(), "auth_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return currentPage() instanceof RealNameAuthView;
            }
        });
        back(currentPage());
        click(currentPage(), "vip_tv");
        assertTrue(currentPage() instanceof VipListView);
    }

    @Test
    public void modifyPasswordLogsOut() throws Exception {
        View page = openAccountPage();
        click(page, "mod_pwd_tv");
        View pwdPage = currentPage();
        assertTrue(pwdPage instanceof ModifyPwdView);
        setText(pwdPage, "old_pwd_et", user.getPwd());
        setText(pwdPage, "new_pwd_et", "newpass1");
        setText(pwdPage, "new_pwd_confirm_et", "newpass2");
        click(pwdPage, "confirm_tv");
        assertEquals("新密码和确认密码不一致", ShadowToast.getTextOfLatestToast());

        setText(pwdPage, "old_pwd_et", "wrongpass");
        setText(pwdPage, "new_pwd_confirm_et", "newpass1");
        click(pwdPage, "confirm_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        setText(pwdPage, "old_pwd_et", user.getPwd());
        click(pwdPage, "confirm_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkConfig.getUserInfo().getUid() == null;
            }
        });
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(findMenu());
    }

    @Test
    public void rechargeOpensWebPayPageWithEncodedOrder() throws Exception {
        View page = openAccountPage();
        click(page, "pay_tv");
        View payPage = currentPage();
        assertTrue(payPage instanceof PayView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView grid = payPage.findViewById(ResourceUtils.getViewId(game, "money_gv"));
        grid.getChildAt(8).findViewById(ResourceUtils.getViewId(game, "item_layout")).performClick();
        setText(payPage, "code_et", "5");
        click(payPage, "confirm_tv");
        assertEquals("金额只能在10元至10万元之间", ShadowToast.getTextOfLatestToast());
        setText(payPage, "code_et", "88");
        click(payPage, "confirm_tv");
        View webPage = currentPage();
        assertTrue(webPage instanceof PayWebView);
        View webView = webPage.findViewById(ResourceUtils.getViewId(game, "webView"));
        String url = shadowOf((android.webkit.WebView) webView).getLastLoadedUrl();
        assertTrue(url, url.contains("api/pay/v1/ali/newPagePay?jsonData="));
        String json = URLDecoder.decode(url.substring(url.indexOf("jsonData=") + 9), "UTF-8");
        assertTrue(json, json.contains("\"orderAmount\":\"88\"") && json.contains(user.getUid()));
    }

    @Test
    public void expiredLoginLogsOut() throws Exception {
        // The same account logs in again elsewhere: the stand-in answers 30011 to the old token.
        final boolean[] relogged = new boolean[1];
        UserRequestManager.getInstance().login(user.getUserName(), user.getPwd(), "0", new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                relogged[0] = true;
            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return relogged[0];
            }
        });
        openAccountPage();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkConfig.getUserInfo().getUid() == null;
            }
        });
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private View openAccountPage() throws Exception {
        FloatWindowManager.getInstance().attachTo(game);
        FloatWindowManager.show();
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup iconLayer = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof com.bravotec.yygamesdk.floating.DraggableFloatIcon) {
                iconLayer = (ViewGroup) content.getChildAt(i);
            }
        }
        View icon = iconLayer.getChildAt(0);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        findMenu().findViewById(ResourceUtils.getViewId(game, "account_layout")).performClick();
        View page = currentPage();
        assertTrue(page instanceof AccountView);
        return page;
    }

    private FloatMenuView findMenu() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatMenuView) {
                return (FloatMenuView) content.getChildAt(i);
            }
        }
        return null;
    }

    private View currentPage() {
        ViewGroup container = findMenu().findViewById(ResourceUtils.getViewId(game, "container"));
        return container.getChildAt(0);
    }

    private void back(View page) {
        ViewGroup titleBar = page.findViewById(ResourceUtils.getViewId(game, "title_bar"));
        titleBar.getChildAt(0).performClick();
    }

    private String text(View page, String id) {
        return ((TextView) page.findViewById(ResourceUtils.getViewId(game, id))).getText().toString();
    }

    private void click(View page, String id) {
        page.findViewById(ResourceUtils.getViewId(game, id)).performClick();
    }

    private void setText(View page, String id, String text) {
        ((EditText) page.findViewById(ResourceUtils.getViewId(game, id))).setText(text);
    }
}
