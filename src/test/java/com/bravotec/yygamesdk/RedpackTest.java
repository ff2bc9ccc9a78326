/*
 * Drives the red-packet pages of the floating menu's gift tab against GameServer, with a visitor
 * logged in before each test by LoggedIn. Tests report a role with reportRole, open the menu by
 * tapping the floating icon, and read from page(), which is the first child of the menu's
 * container, so each check sees whatever page the menu shows at that moment. Claiming the first
 * level task puts 0.50 on the account, which the withdrawal tests then spend. A phone is bound for
 * withdrawals either through the bind page or directly through TaskRequestManager.
 */
package com.bravotec.yygamesdk;

import android.view.View;
import android.widget.AdapterView;

import com.bravotec.yygamesdk.frame.redpack.RedpackBindView;
import com.bravotec.yygamesdk.frame.redpack.RedpackDescPage;
import com.bravotec.yygamesdk.frame.redpack.RedpackExtractView;
import com.bravotec.yygamesdk.frame.redpack.RedpackHomeView;
import com.bravotec.yygamesdk.frame.redpack.RedpackRecordView;
import com.bravotec.yygamesdk.net.TaskRequestManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The red-packet tasks of the menu's gift tab, against the stand-in's task server.
 */
public class RedpackTest extends SdkTestBase.LoggedIn {

    @Test
    public void taskListShowsTheStandInTasksAndTheRole() throws Exception {
        // A reported role fills in the role name and level; with no role the list stays empty
        // (next test).
        reportRole("12");
        openList("gift_layout", RedpackHomeView.class);
        assertEquals("0.00 元", text(page(), "user_amount_tv"));
        assertEquals("新手红包", text(page(), "task_name_tv"));
        assertEquals("+15.50 元", text(page(), "total_money_tv"));
        assertEquals("Hero", text(page(), "role_name"));
        assertEquals("12", text(page(), "role_level_tv"));
        // Once a role exists, game_enter_tv is hidden.
        assertEquals(View.GONE, view(page(), "game_enter_tv").getVisibility());
        // On the grade tab, row 0 can be claimed and row 1 is not yet done.
        assertEquals("+0.50元", rowText(0, "money_tv"));
        assertEquals("领取", rowText(0, "operate_tv"));
        assertEquals("未完成", rowText(1, "operate_tv"));
        // Switching to recharge_tab selects it, deselects grade_tab, and lists different tasks.
        click(page(), "recharge_tab");
        assertTrue(view(page(), "recharge_tab").isSelected());
        assertFalse(view(page(), "grade_tab").isSelected());
        assertEquals("+1.00元", rowText(0, "money_tv"));
        assertEquals("未完成", rowText(0, "operate_tv"));
    }

    @Test
    public void taskListNeedsARoleAndAnExpiredLoginLogsOut() throws Exception {
        // With no role reported, the gift page comes up as the first page, showing game_enter_tv
        // and an empty list.
        openFloatMenu();
        idle();
        assertTrue(page() instanceof RedpackHomeView);
        assertEquals(View.VISIBLE, view(page(), "game_enter_tv").getVisibility());
        assertEquals(0, list().getAdapter().getCount());

        reportRole("12");
        // The gift tab, left and opened again, now loads the tasks.
        openTab("service_layout");
        // Logs the user out on the server and then reopens the gift tab; the page's request is
        // refused, so the page logs the user out and closes the menu.
        assertExpiredLoginLogsOut("gift_layout");
    }

    @Test
    public void claimingATaskAddsItsRewardAndMarksItClaimed() throws Exception {
        claimFirstLevelTask();
        assertEquals("已领取", rowText(0, "operate_tv"));
        // A claimed row shows its claimed label and disables the button.
        assertFalse(view(row(0), "operate_tv").isEnabled());
        // A rebuilt page loads everything from the server again, which shows the claim and the
        // 0.50 balance were stored there.
        reloadGiftPage();
        assertEquals("0.50 元", text(page(), "user_amount_tv"));
        assertEquals("已领取", rowText(0, "operate_tv"));

        // A task claimed meanwhile elsewhere fails on this page and leaves its amount.
        reportRole("30");
        // Level 30 makes a second task appear at row 1.
        reloadGiftPage();
        Answer other = new Answer();
        // Claims the "lv30" task through a separate request, so row 1 on this page is out of date.
        TaskRequestManager.getInstance().getTaskDetail("lv30", other);
        assertEquals("00000", other.await());
        click(row(1), "operate_tv");
        // The page's own claim fails, and the balance stays at 0.50.
        awaitToast("领取失败");
        assertEquals("0.50 元", text(page(), "user_amount_tv"));
    }

    @Test
    public void descriptionPageLoadsTheRulesAndGoesBack() throws Exception {
        reportRole("12");
        openList("gift_layout", RedpackHomeView.class);
        click(page(), "redpacket_des_tv");
        // Checks the web page's URL, that the progress bar hides, that a location request is
        // refused, and that back returns to the home page.
        assertWebPageAndBack(RedpackDescPage.class, "https://redpack.example/activity/activityDesc_az.html",
                RedpackHomeView.class);
    }

    @Test
    public void withdrawWithoutPhoneOpensBindPageThenBoundWithdrawSucceedsAndIsRecorded() throws Exception {
        claimFirstLevelTask();
        click(page(), "extract_tv");
        assertTrue(page() instanceof RedpackExtractView);
        // The withdraw page shows the balance without the currency suffix.
        assertEquals("0.50", text(page(), "user_amount_tv"));
        // The visitor has no phone, so the withdrawal opens the bind page with a toast instead of
        // paying out.
        withdraw("plat_view", 0);
        awaitPage(RedpackBindView.class);
        assertEquals("未绑定手机", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(page(), "phone_binding_layout").getVisibility());

        String phone = newPhone();
        type(page(), "phone_et", phone);
        click(page(), "get_code_tv");
        type(page(), "code_et", awaitCode(phone));
        click(page(), "bind_tv");
        // After binding, the page switches to phone_binded_layout and shows the number.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(page(), "phone_binded_layout").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(phone, text(page(), "phone_binded_tv"));
        // Back returns to the withdraw page, which withdraw asserts.
        back();
        withdraw("plat_view", 0);
        assertWithdrawnAndRecorded("提现成功", "已发放");
        // The record lists the 0.50 that was withdrawn.
        assertEquals("0.50元", rowText(0, "money_tv"));
        assertEquals(View.GONE, view(page(), "empty_layout").getVisibility());
    }

    @Test
    public void withdrawChecksItsChoicesAndTakesTheReviewAnswers() throws Exception {
        claimFirstLevelTask();
        click(page(), "extract_tv");
        // The checks run in order: a way must be chosen first, then an amount, then the balance
        // must cover it.
        assertEquals("请选择提现方式", clickForToast(page(), "extract_tv"));
        click(page(), "wechat_view");
        assertEquals("请选择提现金额", clickForToast(page(), "extract_tv"));
        // The section at position 1 costs more than the 0.50 balance.
        click(cell("money_gv", 1), "item_layout");
        assertEquals("余额不足", clickForToast(page(), "extract_tv"));
        assertTrue(page() instanceof RedpackExtractView);

        // With a bound phone, WeChat pays only to followers of the official account.
        String phone = newPhone();
        // Binds directly, without going through the page.
        bindForWithdrawal(phone);
        withdraw("wechat_view", 0);
        awaitPage(RedpackBindView.class);
        // With wechat_view chosen, a user who does not follow the official account is sent to the
        // bind page, which already shows the bound number.
        assertEquals("未关注公众号", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(page(), "phone_binded_layout").getVisibility());
        assertEquals(phone, text(page(), "phone_binded_tv"));

        back();
        // Marks the uid as a follower on the server; the retry is then accepted for review.
        server.followOfficialAccount(user.getUid());
        withdraw("wechat_view", 0);
        assertWithdrawnAndRecorded("提交成功，等待审核", "待审核");
    }

    @Test
    public void recordsPageShowsTheEmptyPageAndDropsAnAnswerAfterLeaving() throws Exception {
        claimFirstLevelTask();
        click(page(), "extract_tv");
        // The title bar's right text opens the records page.
        titleBar().getRightTextView().performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(page(), "empty_layout").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, list().getAdapter().getCount());

        // Binds directly, then goes back from the records page to the withdraw page.
        bindForWithdrawal(newPhone());
        back();
        withdraw("plat_view", 0);
        awaitPage(RedpackHomeView.class);
        click(page(), "extract_tv");
        titleBar().getRightTextView().performClick();
        // Keeps this records page's list and leaves before its answer arrives.
        AdapterView<?> left = list();
        titleBar().getLeftImageButton().performClick();
        // The sleep lets the answer arrive on its network thread and idle delivers it; the page
        // that was left still has an empty adapter because it drops that answer.
        Thread.sleep(500);
        idle();
        assertEquals(0, left.getAdapter().getCount());
        // Opening the records again loads the one record.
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
        String taken = newPhone();
        bindForWithdrawal(taken);

        // A new visitor logs in, so the phone bound above belongs to a different player.
        loginVisitor();
        claimFirstLevelTask();
        click(page(), "extract_tv");
        withdraw("plat_view", 0);
        awaitPage(RedpackBindView.class);
        assertEquals("手机号码不能为空", clickForToast(page(), "get_code_tv"));
        // The page refuses a three-digit number itself when bind is pressed.
        type(page(), "phone_et", "123");
        assertEquals("请输入正确手机号码", clickForToast(page(), "bind_tv"));
        type(page(), "phone_et", taken);
        click(page(), "get_code_tv");
        awaitToast("该手机号码已被占用 请输入其它手机号码");

        String phone = newPhone();
        type(page(), "phone_et", phone);
        // No code was ever requested for this number, so the server refuses it as expired or
        // missing.
        type(page(), "code_et", "123456");
        click(page(), "bind_tv");
        awaitToast("验证码过期或不存在 请重新获取");
        click(page(), "get_code_tv");
        String code = awaitCode(phone);
        // After sending, the button shows a countdown and stays disabled.
        assertTrue(text(page(), "get_code_tv").endsWith("s后重新获取"));
        assertFalse(view(page(), "get_code_tv").isEnabled());
        // Same trick as above: a code that cannot match. The server's refusal leaves the binding
        // layout showing.
        type(page(), "code_et", code.equals("000000") ? "000001" : "000000");
        click(page(), "bind_tv");
        awaitToast("绑定手机号码失败 请检查网络");
        assertEquals(View.VISIBLE, view(page(), "phone_binding_layout").getVisibility());
    }

    /** Leaves the gift tab and comes back to it, which builds and loads a new gift page. */
    private void reloadGiftPage() throws Exception {
        // Leaving for the account tab and coming back builds a new gift page.
        openTab("account_layout");
        openTab("gift_layout");
        awaitList(RedpackHomeView.class);
    }

    private void claimFirstLevelTask() throws Exception {
        reportRole("12");
        openList("gift_layout", RedpackHomeView.class);
        click(row(0), "operate_tv");
        // Waits for the 0.50 reward to appear in the balance; idle then lets the claimed row
        // redraw.
        awaitText(view(page(), "user_amount_tv"), "0.50");
        idle();
    }

    /** Binds the phone for withdrawals with the code the stand-in sends, as the bind page does. */
    private void bindForWithdrawal(String phone) throws Exception {
        Answer send = new Answer();
        // Requests a code, then verifies it with the code the server last sent to this phone.
        TaskRequestManager.getInstance().sendVerifyCode(phone, send);
        send.await();
        Answer bind = new Answer();
        TaskRequestManager.getInstance().verifyTaskCode(phone, server.lastSmsCode(phone), bind);
        bind.ok();
    }

    /** Picks a way and the section at the given position, then asks to withdraw. */
    private void withdraw(String way, int section) {
        assertTrue(page() instanceof RedpackExtractView);
        click(page(), way);
        // Picks the money grid cell at the section index by clicking its item_layout.
        click(cell("money_gv", section), "item_layout");
        click(page(), "extract_tv");
    }

    /**
     * The withdrawal answered with the toast: back on the gift page the amount is gone, and the
     * records (through the withdraw page) list it with the status.
     */
    private void assertWithdrawnAndRecorded(String toast, String status) throws Exception {
        // After a withdrawal the menu returns to the gift page; the toast is read before the
        // reloaded list is awaited.
        awaitPage(RedpackHomeView.class);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        awaitList(RedpackHomeView.class);
        // All 0.50 was withdrawn, so the balance drops to zero.
        assertEquals("0.00 元", text(page(), "user_amount_tv"));
        click(page(), "extract_tv");
        titleBar().getRightTextView().performClick();
        assertTrue(page() instanceof RedpackRecordView);
        awaitList(RedpackRecordView.class);
        assertEquals(status, rowText(0, "status_tv"));
    }
}
