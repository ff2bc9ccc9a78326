package com.bravotec.yygamesdk;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.RoleInfo;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.frame.redpack.RedpackBindView;
import com.bravotec.yygamesdk.frame.redpack.RedpackDescPage;
import com.bravotec.yygamesdk.frame.redpack.RedpackExtractView;
import com.bravotec.yygamesdk.frame.redpack.RedpackHomeView;
import com.bravotec.yygamesdk.frame.redpack.RedpackRecordView;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.TaskRequestManager;
import com.bravotec.yygamesdk.net.UserRequestManager;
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

/**
 * The red-packet tasks of the menu's gift tab, against the stand-in's task server.
 */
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
        click("recharge_tab");
        assertTrue(view("recharge_tab").isSelected());
        assertFalse(view("grade_tab").isSelected());
        assertEquals("+1.00元", rowText(0, "money_tv"));
        assertEquals("未完成", rowText(0, "operate_tv"));
    }

    @Test
    public void taskListNeedsARoleAndAnExpiredLoginLogsOut() throws Exception {
        openMenu();
        assertTrue(page() instanceof RedpackHomeView);
        assertEquals(View.VISIBLE, view("game_enter_tv").getVisibility());
        idle();
        assertEquals(0, list().getAdapter().getCount());

        reportRole("12");
        Answer logout = new Answer();
        UserRequestManager.getInstance().logout(user.getUid(), user.getToken(), logout);
        logout.await();
        click("account_layout");
        click("gift_layout");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkConfig.getUserInfo().getUid() == null;
            }
        });
        idle();
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(contentChild(FloatMenuView.class));
    }

    @Test
    public void claimingATaskAddsItsRewardAndMarksItClaimed() throws Exception {
        claimFirstLevelTask();
        assertEquals("已领取", rowText(0, "operate_tv"));
        assertFalse(row(0).findViewById(id("operate_tv")).isEnabled());
        reloadGiftPage();
        assertEquals("0.50 元", text("user_amount_tv"));
        assertEquals("已领取", rowText(0, "operate_tv"));

        // A task claimed meanwhile elsewhere fails on this page and leaves its amount.
        reportRole("30");
        reloadGiftPage();
        Answer other = new Answer();
        TaskRequestManager.getInstance().getTaskDetail("lv30", other);
        other.await();
        row(1).findViewById(id("operate_tv")).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "领取失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("0.50 元", text("user_amount_tv"));
    }

    @Test
    public void descriptionPageLoadsTheRulesAndGoesBack() throws Exception {
        reportRole("12");
        openGiftPage();
        click("redpacket_des_tv");
        assertTrue(page() instanceof RedpackDescPage);
        WebView web = (WebView) view("webView");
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
        ((EditText) view("phone_et")).setText(phone);
        click("get_code_tv");
        waitForToast("验证码已经发送 请留意短信");
        ((EditText) view("code_et")).setText(server.lastSmsCode(phone));
        click("bind_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view("phone_binded_layout").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(phone, text("phone_binded_tv"));
        titleBar().getLeftImageButton().performClick();
        withdraw("plat_view", 0);
        waitForPage(RedpackHomeView.class);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        waitForTasks();
        assertEquals("0.00 元", text("user_amount_tv"));

        openRecords();
        assertEquals("0.50元", rowText(0, "money_tv"));
        assertEquals("已发放", rowText(0, "status_tv"));
        assertEquals(View.GONE, view("empty_layout").getVisibility());
    }

    @Test
    public void withdrawChecksItsChoicesAndTakesTheReviewAnswers() throws Exception {
        claimFirstLevelTask();
        click("extract_tv");
        click("extract_tv");
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());
        click("wechat_view");
        click("extract_tv");
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
        row(1).findViewById(id("item_layout")).performClick();
        click("extract_tv");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof RedpackExtractView);

        // With a bound phone, WeChat pays only to followers of the official account.
        String phone = phoneOf(user);
        bindForWithdrawal(phone);
        withdraw("wechat_view", 0);
        waitForPage(RedpackBindView.class);
        assertEquals("未关注公众号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view("phone_binded_layout").getVisibility());
        assertEquals(phone, text("phone_binded_tv"));

        titleBar().getLeftImageButton().performClick();
        server.followOfficialAccount(user.getUid());
        withdraw("wechat_view", 0);
        waitForPage(RedpackHomeView.class);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        waitForTasks();
        assertEquals("0.00 元", text("user_amount_tv"));
        openRecords();
        assertEquals("待审核", rowText(0, "status_tv"));
    }

    @Test
    public void recordsPageShowsTheEmptyPageAndDropsAnAnswerAfterLeaving() throws Exception {
        claimFirstLevelTask();
        click("extract_tv");
        titleBar().getRightTextView().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view("empty_layout").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, list().getAdapter().getCount());

        bindForWithdrawal(phoneOf(user));
        titleBar().getLeftImageButton().performClick();
        withdraw("plat_view", 0);
        waitForPage(RedpackHomeView.class);
        click("extract_tv");
        titleBar().getRightTextView().performClick();
        AdapterView<?> left = list();
        titleBar().getLeftImageButton().performClick();
        Thread.sleep(500);
        idle();
        assertEquals(0, left.getAdapter().getCount());
        titleBar().getRightTextView().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().getAdapter().getCount() == 1;
            }
        });
    }

    @Test
    public void bindPageChecksThePhoneAndTakesTheCodeAnswers() throws Exception {
        // Another player has already bound this phone for withdrawals.
        String taken = phoneOf(user);
        bindForWithdrawal(taken);

        user = loginVisitor();
        claimFirstLevelTask();
        click("extract_tv");
        withdraw("plat_view", 0);
        waitForPage(RedpackBindView.class);
        click("get_code_tv");
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view("phone_et")).setText("123");
        click("bind_tv");
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) view("phone_et")).setText(taken);
        click("get_code_tv");
        waitForToast("该手机号码已被占用 请输入其它手机号码");

        String phone = phoneOf(user);
        ((EditText) view("phone_et")).setText(phone);
        ((EditText) view("code_et")).setText("123456");
        click("bind_tv");
        waitForToast("验证码过期或不存在 请重新获取");
        click("get_code_tv");
        waitForToast("验证码已经发送 请留意短信");
        assertTrue(text("get_code_tv").endsWith("s后重新获取"));
        assertFalse(view("get_code_tv").isEnabled());
        String code = server.lastSmsCode(phone);
        ((EditText) view("code_et")).setText(code.equals("000000") ? "000001" : "000000");
        click("bind_tv");
        waitForToast("绑定手机号码失败 请检查网络");
        assertEquals(View.VISIBLE, view("phone_binding_layout").getVisibility());
    }

    // ---- helpers ----

    /** Ends with the answer's code ("00000" on success). */
    private static class Answer extends ResponseCallback {
        private volatile String code;

        @Override
        public void onSuccess(ResultContent content) {
            code = "00000";
        }

        @Override
        public void onFail(String code, String msg, boolean needPay) {
            this.code = code;
        }

        String await() throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return code != null;
                }
            });
            return code;
        }
    }

    private void reportRole(String level) {
        RoleInfo role = new RoleInfo();
        role.setGameServerId("s1");
        role.setRoleId("r" + user.getUid());
        role.setRoleName("Hero");
        role.setRoleLev(level);
        role.setUid(user.getUid());
        YyGame.submitRoleInfo(role);
    }

    /** Opens the floating menu from its icon; its first tab is the gift page. */
    private void openMenu() {
        menu = openFloatMenu();
        idle();
    }

    private void openGiftPage() throws Exception {
        openMenu();
        waitForTasks();
    }

    /** Leaves the gift tab and comes back to it, which builds and loads a new gift page. */
    private void reloadGiftPage() throws Exception {
        click("account_layout");
        click("gift_layout");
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

    /** Binds the phone for withdrawals with the code the stand-in sends, as the bind page does. */
    private void bindForWithdrawal(String phone) throws Exception {
        Answer send = new Answer();
        TaskRequestManager.getInstance().sendVerifyCode(phone, send);
        send.await();
        Answer bind = new Answer();
        TaskRequestManager.getInstance().verifyTaskCode(phone, server.lastSmsCode(phone), bind);
        assertEquals("00000", bind.await());
    }

    /** Picks a way and the section at the given position, then asks to withdraw. */
    private void withdraw(String way, int section) {
        assertTrue(page() instanceof RedpackExtractView);
        click(way);
        row(section).findViewById(id("item_layout")).performClick();
        click("extract_tv");
    }

    /** From the gift page through the withdraw page to the records, once they have loaded. */
    private void openRecords() throws Exception {
        click("extract_tv");
        titleBar().getRightTextView().performClick();
        assertTrue(page() instanceof RedpackRecordView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().getAdapter().getCount() > 0;
            }
        });
        idle();
    }

    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        idle();
    }

    private void waitForPage(final Class<?> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(page());
            }
        });
        idle();
    }

    /** A phone number of its own for each user. */
    private static String phoneOf(ResultLoginBody u) {
        return "13" + String.format("%09d", Integer.parseInt(u.getUid()));
    }

    private View page() {
        return menuPage(menu);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
