package com.bravotec.yygamesdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.RoleInfo;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.floating.FloatMenuController;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.frame.redpack.RedpackBindView;
import com.bravotec.yygamesdk.frame.redpack.RedpackDescPage;
import com.bravotec.yygamesdk.frame.redpack.RedpackExtractView;
import com.bravotec.yygamesdk.frame.redpack.RedpackHomeView;
import com.bravotec.yygamesdk.frame.redpack.RedpackRecordView;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedpackTest extends SdkTestBase {

    private ResultLoginBody user;
    private FloatMenuView menu;

    @Before
    public void setUpUser() throws Exception {
        startInit("1001");
        awaitInit();
        user = loginVisitor();
        SdkConfig.setRoleInfo(new RoleInfo());
    }

    @Test
    public void taskListShowsTheStandInTasksAndTheRole() throws Exception {
        reportRole("12");
        openGiftPage();
        assertEquals("0.00 元", text("user_amount_tv"));
        assertEquals("新手红包", text("task_name_tv"));
        assertEquals("+15.50 元", text("total_money_tv"));
        assertEquals("Hero", text("role_name"));
        assertEquals("12", text("role_level_tv"));
        assertEquals(View.GONE, view("game_enter_tv").getVisibility());
        assertEquals("+0.50元", rowText(0, "money_tv"));
        assertEquals("领取", rowText(0, "operate_tv"));
        assertEquals("未完成", rowText(1, "operate_tv"));
        view("recharge_tab").performClick();
        idle();
        assertEquals("+1.00元", rowText(0, "money_tv"));
        assertEquals("未完成", rowText(0, "operate_tv"));
    }

    @Test
    public void taskListNeedsARoleAndAnExpiredLoginLogsOut() throws Exception {
        openMenu();
        assertTrue(page() instanceof RedpackHomeView);
        assertEquals(View.VISIBLE, view("game_enter_tv").getVisibility());
        assertEquals(0, list().getAdapter().getCount());

        reportRole("12");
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
        openMenu();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkConfig.getUserInfo().getUid() == null;
            }
        });
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void claimingATaskAddsItsRewardAndMarksItClaimed() throws Exception {
        claimFirstLevelTask();
        assertEquals("已领取", rowText(0, "operate_tv"));
        assertFalse(row(0).findViewById(id("operate_tv")).isEnabled());
        openGiftPage();
        assertEquals("0.50 元", text("user_amount_tv"));
        assertEquals("已领取", rowText(0, "operate_tv"));
    }

    @Test
    public void descriptionPageLoadsTheRulesAndGoesBack() throws Exception {
        reportRole("12");
        openGiftPage();
        click("redpacket_des_tv");
        assertTrue(page() instanceof RedpackDescPage);
        android.webkit.WebView web = (android.webkit.WebView) view("webView");
        assertEquals("https://redpack.example/activity/activityDesc_az.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, view("webView_pb").getVisibility());
        titleBar().getLeftImageButton().performClick();
        assertTrue(page() instanceof RedpackHomeView);
    }

    @Test
    public void withdrawWithoutPhoneOpensBindPageThenBoundWithdrawSucceedsAndIsRecorded() throws Exception {
        claimFirstLevelTask();
        click("extract_tv");
        assertTrue(page() instanceof RedpackExtractView);
        assertEquals("0.50", text("user_amount_tv"));
        withdraw("plat_view", 0);
        waitForPage(RedpackBindView.class);
        assertEquals("未绑定手机", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view("phone_binding_layout").getVisibility());

        String phone = phoneOf(user);
        bindOnPage(phone);
        titleBar().getLeftImageButton().performClick();
        assertTrue(page() instanceof RedpackExtractView);
        withdraw("plat_view", 0);
        waitForPage(RedpackHomeView.class);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        waitForTasks();
        assertEquals("0.00 元", text("user_amount_tv"));

        click("extract_tv");
        titleBar().getRightTextView().performClick();
        assertTrue(page() instanceof RedpackRecordView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().getAdapter().getCount() == 1;
            }
        });
        idle();
        assertEquals("0.50元", rowText(0, "money_tv"));
        assertEquals("已发放", rowText(0, "status_tv"));
        assertEquals(View.GONE, view("empty_layout").getVisibility());
    }

    // ---- helpers ----

    private void reportRole(String level) {
        RoleInfo role = new RoleInfo();
        role.setGameServerId("s1");
        role.setRoleId("r" + user.getUid());
        role.setRoleName("Hero");
        role.setRoleLev(level);
        role.setUid(user.getUid());
        YyGame.submitRoleInfo(role);
    }

    /**
     * Opens the floating menu over the game as the icon's click does; its first tab is the gift
     * page.
     */
    private void openMenu() {
        new FloatMenuController().showMenu(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        menu = (FloatMenuView) content.getChildAt(content.getChildCount() - 1);
        idle();
    }

    private void openGiftPage() throws Exception {
        openMenu();
        waitForTasks();
    }

    private void waitForTasks() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page() instanceof RedpackHomeView && list().getAdapter().getCount() > 0;
            }
        });
        idle();
    }

    private void claimFirstLevelTask() throws Exception {
        reportRole("12");
        openGiftPage();
        row(0).findViewById(id("operate_tv")).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0.50".equals(text("user_amount_tv"));
            }
        });
        idle();
    }

    /** Picks a way and the section at the given position, then asks to withdraw. */
    private void withdraw(String way, int section) {
        click(way);
        idle();
        row(section).findViewById(id("item_layout")).performClick();
        click("extract_tv");
    }

    private void bindOnPage(final String phone) throws Exception {
        ((EditText) view("phone_et")).setText(phone);
        click("get_code_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(phone) != null;
            }
        });
        ((EditText) view("code_et")).setText(server.lastSmsCode(phone));
        click("bind_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view("phone_binded_layout").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(phone, text("phone_binded_tv"));
    }

    private void waitForPage(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(page());
            }
        });
    }

    /** A phone number of its own for each user. */
    private static String phoneOf(ResultLoginBody u) {
        return "13" + String.format("%09d", Integer.parseInt(u.getUid()));
    }

    private View page() {
        return ((ViewGroup) menu.findViewById(id("container"))).getChildAt(0);
    }

    private CommonTitleBar titleBar() {
        return (CommonTitleBar) view("title_bar");
    }

    private AdapterView<?> list() {
        View v = view("data_lv");
        return (AdapterView<?>) (v != null ? v : view("money_gv"));
    }

    private View row(int position) {
        AdapterView<?> list = list();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String rowText(int position, String name) {
        return ((TextView) row(position).findViewById(id(name))).getText().toString();
    }

    private void click(String name) {
        view(name).performClick();
        idle();
    }

    private View view(String name) {
        return menu.findViewById(id(name));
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
