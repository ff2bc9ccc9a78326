package com.bravotec.yygamesdk;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotec.yygamesdk.account.ui.PayWebView;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultBingoConvertBody;
import com.bravotec.yygamesdk.bean.result.ResultBingoList;
import com.bravotec.yygamesdk.bean.result.ResultBingoReceive;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.bingo.BingoConvertRecordView;
import com.bravotec.yygamesdk.bingo.BingoListPage;
import com.bravotec.yygamesdk.bingo.BingoOpenView;
import com.bravotec.yygamesdk.bingo.BingoPayCoinView;
import com.bravotec.yygamesdk.bingo.BingoPublishView;
import com.bravotec.yygamesdk.bingo.BingoReceiveView;
import com.bravotec.yygamesdk.bingo.BingoResultView;
import com.bravotec.yygamesdk.bingo.CoinLackPage;
import com.bravotec.yygamesdk.bingo.WebPage;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class BingoTest extends SdkTestBase {

    private FloatMenuView menu;
    private final ResultContent[] answer = new ResultContent[1];

    @Before
    public void initGame() throws Exception {
        startInit("1001");
        awaitInit();
    }

    @After
    public void closeMenu() {
        FloatWindowManager.hideMenu();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listShowsPacketsPollsWhileShownAndRefreshes() throws Exception {
        ResultLoginBody other = loginVisitor();
        convert(230);
        for (int i = 0; i < 22; i++) {
            publishPacket();
        }
        loginVisitor();
        convert(20);
        final ListView list = openBingo().findViewById(id("data_lv"));
        assertEquals(20, list.getCount());
        assertEquals(other.getUserName(), rowText(list, 19, "name_tv"));
        assertEquals("1000金币", rowText(list, 19, "coin_tv"));
        assertEquals("10/10", rowText(list, 19, "count_tv"));
        assertEquals("2000", title().getLeftTextView().getText().toString());

        // A packet published meanwhile comes with the next poll, 10 s later.
        publishPacket();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForCount(list, 21);
        assertEquals(1, item(list, 20).getSelf_pack());

        // Hidden behind another tab the list does not poll; shown again, it polls at once.
        openTab(menu, "service_layout");
        publishPacket();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(21, list.getAdapter().getCount());
        openTab(menu, "bingo_layout");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForCount(list, 22);

        // Pulled down at its top, the list brings the page before its first packet.
        String first = item(list, 0).getPack_id();
        list.setSelection(0);
        drag(list.getParent(), 400);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 22;
            }
        });
        assertTrue(Integer.parseInt(item(list, 0).getPack_id()) < Integer.parseInt(first));
    }

    @Test
    public void lackOfCoinsLeadsToPayingAndConversionRaisesCoins() throws Exception {
        loginVisitor();
        server.recharge(SdkConfig.getUserInfo().getUid(), "10");
        openBingo();
        click("publish_iv");
        page(CoinLackPage.class);
        assertEquals("0", title().getCenterTextView().getText().toString());
        click("pay_tv");
        page(BingoPayCoinView.class);

        // Alipay (the default) and WeChat open the web pay page with the coin order.
        cell("money_gv", 3).performClick();
        click("confirm_tv");
        String url = loadedUrl(page(PayWebView.class));
        assertTrue(url.startsWith("https://api.example/api/coinRedPack/pay/v1/ali/pagePay?jsonData="));
        assertTrue(url.contains("orderAmount%22%3A%2210%22"));
        title().getLeftImageButton().performClick();
        page(BingoListPage.class);
        click("convert_iv");
        click("wx_rb");
        click("confirm_tv");
        url = loadedUrl(page(PayWebView.class));
        assertTrue(url.startsWith("https://api.example/p/goldCoinWxp.html?jsonData="));
        title().getLeftImageButton().performClick();

        // Conversion from the balance: 10 yuan become 1000 coins.
        click("convert_iv");
        cell("money_gv", 3).performClick();
        click("balance_rb");
        click("confirm_tv");
        page(BingoListPage.class);
        waitForText(title().getLeftTextView(), "1000");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingTakesCoinsAndListsThePacket() throws Exception {
        ResultLoginBody me = loginVisitor();
        convert(15);
        final ListView list = openBingo().findViewById(id("data_lv"));
        click("publish_iv");
        page(BingoPublishView.class);
        ((EditText) current().findViewById(id("coin_et"))).setText("1000");
        number(1);
        number(7);
        assertTrue(text("thunder_obtain_tv").contains(" 750.00 "));
        click("publish_tv");
        page(BingoListPage.class);
        assertEquals("发红包成功", ShadowToast.getTextOfLatestToast());
        waitForText(title().getLeftTextView(), "500");

        // Shown again, the list polls and lists the packet as the user's own.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 0 && item(list, list.getCount() - 1).getSelf_pack() == 1;
            }
        });
        ResultBingoList.Data mine = item(list, list.getCount() - 1);
        assertEquals(me.getUserName(), mine.getUser_name());
        assertEquals("1000", mine.getCoin_amount());
        assertEquals(10, mine.getRemain_pack_count());
    }

    @Test
    public void publishFormIsCheckedAndTheServerRefusalKeepsItOpen() throws Exception {
        loginVisitor();
        convert(20);
        openBingo();
        click("publish_iv");
        page(BingoPublishView.class);
        EditText coin = current().findViewById(id("coin_et"));
        String[][] cases = {{"", "请输入金额"}, {"0", "请输入正确的金额"}, {"999", "红包最低金额1000"},
                {"100001", "红包最高金额100000"}, {"2001", "金币不足"}, {"2000", "请设置雷号"}};
        for (String[] c : cases) {
            coin.setText(c[0]);
            tap("publish_tv");
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Coins spent elsewhere meanwhile: the server refuses and the form stays.
        UserRequestManager.getInstance().exchangeCoins("1500", "10", "3", answer());
        awaitAnswer();
        number(4);
        coin.setText("1000");
        tap("publish_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "金币不足".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(current() instanceof BingoPublishView);
    }

    @Test
    public void openingAPacketShowsTheResultAndWhoReceivedIt() throws Exception {
        ResultLoginBody owner = loginVisitor();
        convert(10);
        publishPacket();
        ResultLoginBody me = loginVisitor();
        convert(2);
        ListView list = openBingo().findViewById(id("data_lv"));
        int last = list.getCount() - 1;
        assertEquals(owner.getUserName(), item(list, last).getUser_name());
        row(list, last).performClick();
        page(BingoOpenView.class);
        assertEquals(View.GONE, current().findViewById(id("lack_layout")).getVisibility());
        tap("open_tv");
        assertEquals("请选择雷号", ShadowToast.getTextOfLatestToast());
        number(3);
        tap("open_tv");

        // 3 is a trap number: the result tells so, and the coins got are in the receive list.
        page(BingoResultView.class);
        assertEquals("哎呀，中雷了", text("hit_trap_tv"));
        String got = text("coin_tv");
        assertTrue(Integer.parseInt(got) > 0);
        click("detail_tv");
        final ListView receivers = page(BingoReceiveView.class).findViewById(id("data_lv"));
        waitForCount(receivers, 1);
        ResultBingoReceive.Data receipt = (ResultBingoReceive.Data) receivers.getItemAtPosition(0);
        assertEquals(me.getUserName(), receipt.getUser_name());
        assertEquals(got, receipt.getRandom_coin());
        assertEquals(1, receipt.getHit_trap());

        // Back in the list, the packet shows as taken.
        title().getLeftImageButton().performClick();
        page(BingoListPage.class);
        assertEquals("已领取", rowText(list, last, "state_tv"));
    }

    @Test
    public void tooFewCoinsToOpenOffersThePayPage() throws Exception {
        loginVisitor();
        convert(10);
        publishPacket();
        loginVisitor();
        ListView list = openBingo().findViewById(id("data_lv"));
        row(list, list.getCount() - 1).performClick();
        page(BingoOpenView.class);
        assertEquals(View.VISIBLE, current().findViewById(id("lack_layout")).getVisibility());
        assertEquals("充值", text("open_tv"));
        tap("open_tv");
        page(BingoPayCoinView.class);
    }

    @Test
    public void coinLogShowsTheChangesPageByPage() throws Exception {
        loginVisitor();
        for (int i = 0; i < 25; i++) {
            convert(1);
        }
        openBingo();
        title().getLeftTextView().performClick();
        final ListView list = page(BingoConvertRecordView.class).findViewById(id("data_lv"));
        waitForCount(list, 20);
        ResultBingoConvertBody.Data newest = (ResultBingoConvertBody.Data) list.getItemAtPosition(0);
        assertEquals(4, newest.getChange_type());
        assertEquals(2500, newest.getNow_num());
        list.setSelection(19);
        drag(list.getParent(), -400);
        waitForCount(list, 25);
        assertEquals(100, ((ResultBingoConvertBody.Data) list.getItemAtPosition(24)).getNow_num());
    }

    @Test
    public void rulesPageShowsTheRulesAndGoesBack() throws Exception {
        loginVisitor();
        openBingo();
        title().getRightTextView().performClick();
        WebView web = page(WebPage.class).findViewById(id("webView"));
        assertEquals("https://sdk.example/coinRedPack/ruleInfo.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, current().findViewById(id("webView_pb")).getVisibility());
        title().getLeftImageButton().performClick();
        page(BingoListPage.class);
    }

    @Test
    public void expiredLoginClosesTheMenuAndLogsOut() throws Exception {
        ResultLoginBody me = loginVisitor();
        // The same account logs in elsewhere, which ends this login.
        UserRequestManager.getInstance().login(me.getUserName(), me.getPwd(), "0", answer());
        awaitAnswer();
        menu = openFloatMenu();
        openTab(menu, "bingo_layout");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkConfig.getUserInfo().getUid() == null;
            }
        });
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertNull(contentChild(FloatMenuView.class));
    }

    private void convert(int yuan) throws Exception {
        server.recharge(SdkConfig.getUserInfo().getUid(), String.valueOf(yuan));
        UserRequestManager.getInstance().transferCoins("0", String.valueOf(yuan), answer());
        awaitAnswer();
    }

    /** The logged-in user publishes a packet of 1000 coins for 10, with trap number 3. */
    private void publishPacket() throws Exception {
        UserRequestManager.getInstance().exchangeCoins("1000", "10", "3", answer());
        awaitAnswer();
    }

    private ResponseCallback answer() {
        answer[0] = null;
        return new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                answer[0] = content;
            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
                fail(code + msg);
            }
        };
    }

    private void awaitAnswer() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
    }

    /** Opens the floating menu from its icon, then its bingo tab; waits for the list. */
    private BingoListPage openBingo() throws Exception {
        menu = openFloatMenu();
        final BingoListPage page = (BingoListPage) openTab(menu, "bingo_layout");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(id("load_layout")).getVisibility() == View.GONE;
            }
        });
        return page;
    }

    private int id(String name) {
        return ResourceUtils.getViewId(game, name);
    }

    private View current() {
        return menuPage(menu);
    }

    private <T extends View> T page(Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(current());
            }
        });
        return type.cast(current());
    }

    private String loadedUrl(View page) {
        return shadowOf((WebView) page.findViewById(id("webView"))).getLastLoadedUrl();
    }

    private CommonTitleBar title() {
        return current().findViewById(id("title_bar"));
    }

    private String text(String name) {
        return ((TextView) current().findViewById(id(name))).getText().toString();
    }

    /** A click after the 600 ms within which the code drops a second click on a view. */
    private void tap(String name) throws Exception {
        Thread.sleep(600);
        click(name);
    }

    private View row(ListView list, int position) {
        list.setSelection(position);
        layout();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String rowText(ListView list, int position, String name) {
        return ((TextView) row(list, position).findViewById(id(name))).getText().toString();
    }

    private void click(String name) {
        current().findViewById(id(name)).performClick();
    }

    private View cell(String grid, int position) {
        GridView gridView = current().findViewById(id(grid));
        layout();
        return gridView.getChildAt(position);
    }

    private void number(int n) {
        cell("thunder_gv", n).findViewById(id("number_tv")).performClick();
    }

    private void layout() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ResultBingoList.Data item(ListView list, int position) {
        return (ResultBingoList.Data) list.getItemAtPosition(position);
    }

    private static void waitForCount(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == count;
            }
        });
    }

    private static void waitForText(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** Drags a finger across the view by dy pixels (down when positive). */
    private void drag(Object view, int dy) {
        View v = (View) view;
        layout();
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
