/*
 * Robolectric tests of the bingo red-packet tab, run after SDK init with visitor logins against
 * the test server. The helpers here set server state straight through UserRequestManager: convert
 * recharges yuan and turns them into coins, and publishPacket spends 1000 coins on a packet. Each
 * checks its Answer with ok(). The tests then open the tab and check the list's paging and
 * polling, the coin-lack and pay paths, publishing and its form checks, opening a packet, the coin
 * log and the rules page. After each test the menu is hidden and the main looper drained, so no
 * page or pending callback carries into the next.
 */
package com.bravotec.yygamesdk;

import android.view.View;
import android.widget.ListView;

import com.bravotec.yygamesdk.account.ui.PayWebView;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultBingoConvertBody;
import com.bravotec.yygamesdk.bean.result.ResultBingoList;
import com.bravotec.yygamesdk.bean.result.ResultBingoReceive;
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
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BingoTest extends SdkTestBase.Initialised {

    @After
    public void closeMenu() {
        // Hides the menu, then runs the main looper's queued tasks, so nothing this test posted
        // runs during the next one.
        FloatWindowManager.hideMenu();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listShowsPacketsPollsWhileShownAndRefreshes() throws Exception {
        // The first visitor converts 230 yuan, 23000 coins at the rate checked below of 1000 coins
        // for 10 yuan. That pays for the 22 packets of 1000 coins each.
        ResultLoginBody other = loginVisitor();
        convert(230);
        for (int i = 0; i < 22; i++) {
            publishPacket();
        }
        // A second visitor views the list; 20 yuan give the 2000 coins that the title bar shows.
        loginVisitor();
        convert(20);
        openBingo();
        final ListView list = list();
        // The first load holds 20 of the 22 packets, the newest ones, with the newest at the
        // bottom. Row 19 is the first visitor's last packet, with all 10 shares left.
        assertEquals(20, list.getCount());
        assertEquals(other.getUserName(), rowText(19, "name_tv"));
        assertEquals("1000金币", rowText(19, "coin_tv"));
        assertEquals("10/10", rowText(19, "count_tv"));
        assertEquals("2000", titleBar().getLeftTextView().getText().toString());

        // A packet published meanwhile comes with the next poll, 10 s later.
        publishPacket();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForCount(list, 21);
        // The viewing visitor published this packet, so it comes flagged as the viewer's own.
        assertEquals(1, item(20).getSelf_pack());

        // Hidden behind another tab the list does not poll; shown again, it polls at once.
        openTab("service_layout");
        publishPacket();
        // More than one poll period passes while the tab is hidden; the real sleep gives any
        // request time to answer, and the count must still be 21.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(21, list.getAdapter().getCount());
        openTab("bingo_layout");
        // Within a second of being shown again, the list has polled and holds the new packet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForCount(list, 22);

        // Pulled down at its top, the list brings the page before its first packet.
        String first = item(0).getPack_id();
        // The list must be at its top for the drag to count as a pull-down.
        list.setSelection(0);
        // Drags the list's parent 400 px downwards, the pull-down gesture that loads older
        // packets.
        drag((View) list.getParent(), 400);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 22;
            }
        });
        // Older packets are put in front, so the first id is now lower than before.
        assertTrue(Integer.parseInt(item(0).getPack_id()) < Integer.parseInt(first));
    }

    @Test
    public void lackOfCoinsLeadsToPayingAndConversionRaisesCoins() throws Exception {
        loginVisitor();
        // The 10 yuan are recharged but not converted, so the coins stay at 0 and publishing leads
        // to the coin-lack page.
        server.recharge(user.getUid(), "10");
        openBingo();
        click(page(), "publish_iv");
        awaitPage(CoinLackPage.class);
        assertEquals("0", titleBar().getCenterTextView().getText().toString());
        click(page(), "pay_tv");
        awaitPage(BingoPayCoinView.class);

        // Alipay (the default) and WeChat open the web pay page with the coin order.
        cell("money_gv", 3).performClick();
        click(page(), "confirm_tv");
        String url = loadedUrl(awaitPage(PayWebView.class));
        assertTrue(url.startsWith("https://api.example/api/coinRedPack/pay/v1/ali/pagePay?jsonData="));
        // The order JSON is URL-encoded, so the quotes and the colon around orderAmount and 10
        // appear as percent escapes.
        assertTrue(url.contains("orderAmount%22%3A%2210%22"));
        back();
        awaitPage(BingoListPage.class);
        click(page(), "convert_iv");
        // Choosing the other pay way opens a different web pay page.
        click(page(), "wx_rb");
        click(page(), "confirm_tv");
        url = loadedUrl(awaitPage(PayWebView.class));
        assertTrue(url.startsWith("https://api.example/p/goldCoinWxp.html?jsonData="));
        back();

        // Conversion from the balance: 10 yuan become 1000 coins.
        click(page(), "convert_iv");
        cell("money_gv", 3).performClick();
        // Paying from the balance needs no web page: the list comes back with the coins already
        // raised.
        click(page(), "balance_rb");
        click(page(), "confirm_tv");
        awaitPage(BingoListPage.class);
        awaitText(titleBar().getLeftTextView(), "1000");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingTakesCoinsAndListsThePacket() throws Exception {
        loginVisitor();
        // 15 yuan give 1500 coins; publishing 1000 of them leaves the 500 awaited below.
        convert(15);
        openBingo();
        final ListView list = list();
        click(page(), "publish_iv");
        awaitPage(BingoPublishView.class);
        type(page(), "coin_et", "1000");
        // With 1000 coins and two trap numbers picked, the form must show 750.00 as the possible
        // gain.
        number(1);
        number(7);
        assertTrue(text(page(), "thunder_obtain_tv").contains(" 750.00 "));
        click(page(), "publish_tv");
        awaitPage(BingoListPage.class);
        assertEquals("发红包成功", ShadowToast.getTextOfLatestToast());
        awaitText(titleBar().getLeftTextView(), "500");

        // Shown again, the list polls and lists the packet as the user's own.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The poll fills the list; the user's own packet is the last row once it has arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 0 && item(list.getCount() - 1).getSelf_pack() == 1;
            }
        });
        ResultBingoList.Data mine = item(list.getCount() - 1);
        assertEquals(user.getUserName(), mine.getUser_name());
        assertEquals("1000", mine.getCoin_amount());
        // A new packet still has all 10 of its shares.
        assertEquals(10, mine.getRemain_pack_count());
    }

    @Test
    public void publishFormIsCheckedAndTheServerRefusalKeepsItOpen() throws Exception {
        loginVisitor();
        convert(20);
        openBingo();
        click(page(), "publish_iv");
        awaitPage(BingoPublishView.class);
        // Each pair is an amount and the toast it must raise. The amounts are empty, zero, below
        // 1000, above 100000, more than the 2000 coins held, and a valid amount with no trap
        // number picked.
        String[][] cases = {{"", "请输入金额"}, {"0", "请输入正确的金额"}, {"999", "红包最低金额1000"},
                {"100001", "红包最高金额100000"}, {"2001", "金币不足"}, {"2000", "请设置雷号"}};
        for (String[] c : cases) {
            type(page(), "coin_et", c[0]);
            tap("publish_tv");
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Coins spent elsewhere meanwhile: the server refuses and the form stays.
        Answer spent = new Answer();
        // Spends 1500 of the 2000 coins outside the form, leaving 500, which is too few for a
        // 1000-coin packet.
        UserRequestManager.getInstance().exchangeCoins("1500", "10", "3", spent);
        spent.ok();
        // A trap number is picked first, since a form without one stops at the trap-number check.
        number(4);
        type(page(), "coin_et", "1000");
        tap("publish_tv");
        awaitToast("金币不足");
        assertTrue(page() instanceof BingoPublishView);
    }

    @Test
    public void openingAPacketShowsTheResultAndWhoReceivedIt() throws Exception {
        ResultLoginBody owner = loginVisitor();
        // The owner's 10 yuan give exactly the 1000 coins that the packet with trap number 3
        // spends.
        convert(10);
        publishPacket();
        loginVisitor();
        // The opener holds 200 coins; with these the coin-lack area stays hidden, unlike the case
        // with no coins further down.
        convert(2);
        openBingo();
        int last = list().getCount() - 1;
        assertEquals(owner.getUserName(), item(last).getUser_name());
        // The packet's trap rate is kept so it can be compared once the packet has been opened.
        String rate = item(last).getHit_trap_rate();
        row(last).performClick();
        awaitPage(BingoOpenView.class);
        assertEquals(View.GONE, view(page(), "lack_layout").getVisibility());
        tap("open_tv");
        assertEquals("请选择雷号", ShadowToast.getTextOfLatestToast());
        // 3 is the owner's trap number, so opening with it must report a hit.
        number(3);
        tap("open_tv");

        // 3 is a trap number: the result tells so, and the coins got are in the receive list.
        awaitPage(BingoResultView.class);
        assertEquals("哎呀，中雷了", text(page(), "hit_trap_tv"));
        String got = text(page(), "coin_tv");
        assertTrue(Integer.parseInt(got) > 0);
        click(page(), "detail_tv");
        awaitPage(BingoReceiveView.class);
        waitForCount(list(), 1);
        ResultBingoReceive.Data receipt = (ResultBingoReceive.Data) list().getItemAtPosition(0);
        assertEquals(user.getUserName(), receipt.getUser_name());
        // The receipt shows the same coins as the result page, and hit_trap 1 marks it as a hit.
        assertEquals(got, receipt.getRandom_coin());
        assertEquals(1, receipt.getHit_trap());

        // Back in the list, the packet shows as taken.
        back();
        awaitPage(BingoListPage.class);
        assertEquals("已领取", rowText(last, "state_tv"));
        // Marking the row as taken leaves its trap rate unchanged.
        assertEquals(rate, item(last).getHit_trap_rate());
    }

    @Test
    public void olderPacketsPulledIntoAFullListAreKept() throws Exception {
        loginVisitor();
        openBingo();
        BingoListPage page = (BingoListPage) page();
        // A first page of 195 packets with ids 1000 to 1194, then an older page of 20 with ids 800
        // to 819. All 215 must be kept, with the oldest id, 800, first.
        page.showBingoList("0", packets(1000, 195));
        page.showBingoList("2", packets(800, 20));
        assertEquals(215, list().getCount());
        assertEquals("800", item(0).getPack_id());
    }

    @Test
    public void tooFewCoinsToOpenOffersThePayPage() throws Exception {
        loginVisitor();
        // This opener converts nothing, so with 0 coins the open button becomes a recharge button
        // that leads to the pay page.
        convert(10);
        publishPacket();
        loginVisitor();
        openBingo();
        row(list().getCount() - 1).performClick();
        awaitPage(BingoOpenView.class);
        assertEquals(View.VISIBLE, view(page(), "lack_layout").getVisibility());
        assertEquals("充值", text(page(), "open_tv"));
        tap("open_tv");
        awaitPage(BingoPayCoinView.class);
    }

    @Test
    public void coinLogShowsTheChangesPageByPage() throws Exception {
        loginVisitor();
        // Makes 25 conversions of 1 yuan, each a log entry of 100 coins, so the log needs a second
        // page after the first 20.
        for (int i = 0; i < 25; i++) {
            convert(1);
        }
        openBingo();
        titleBar().getLeftTextView().performClick();
        awaitPage(BingoConvertRecordView.class);
        final ListView list = list();
        waitForCount(list, 20);
        ResultBingoConvertBody.Data newest = (ResultBingoConvertBody.Data) list.getItemAtPosition(0);
        // The newest entry comes first and holds the final 2500 coins, 25 times 100.
        assertEquals(4, newest.getChange_type());
        assertEquals(2500, newest.getNow_num());
        list.setSelection(19);
        // Dragging the parent 400 px upwards at the last row loads the next page; its last row is
        // the first conversion, at 100 coins.
        drag((View) list.getParent(), -400);
        waitForCount(list, 25);
        assertEquals(100, ((ResultBingoConvertBody.Data) list.getItemAtPosition(24)).getNow_num());
    }

    @Test
    public void rulesPageShowsTheRulesAndGoesBack() throws Exception {
        loginVisitor();
        openBingo();
        titleBar().getRightTextView().performClick();
        assertWebPageAndBack(WebPage.class, "https://sdk.example/coinRedPack/ruleInfo.html", BingoListPage.class);
    }

    @Test
    public void expiredLoginClosesTheMenuAndLogsOut() throws Exception {
        loginVisitor();
        openFloatMenu();
        assertExpiredLoginLogsOut("bingo_layout");
    }

    /**
     * Recharges the given yuan on the server for the current user, converts them to coins through
     * the request manager, then checks the Answer with ok().
     */
    private void convert(int yuan) throws Exception {
        server.recharge(SdkConfig.getUserInfo().getUid(), String.valueOf(yuan));
        Answer answer = new Answer();
        UserRequestManager.getInstance().transferCoins("0", String.valueOf(yuan), answer);
        answer.ok();
    }

    /** The logged-in user publishes a packet of 1000 coins for 10, with trap number 3. */
    private void publishPacket() throws Exception {
        Answer answer = new Answer();
        UserRequestManager.getInstance().exchangeCoins("1000", "10", "3", answer);
        answer.ok();
    }

    /** Opens the floating menu from its icon, then its bingo tab; waits for the list. */
    private void openBingo() throws Exception {
        openFloatMenu();
        final View page = openTab("bingo_layout");
        assertTrue(page instanceof BingoListPage);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list counts as loaded once its loading cover is gone.
                return view(page, "load_layout").getVisibility() == View.GONE;
            }
        });
    }

    /** A click after the 600 ms within which the code drops a second click on a view. */
    private void tap(String name) throws Exception {
        Thread.sleep(600);
        click(page(), name);
    }

    private void number(int n) {
        // Clicks the number text in the trap-number grid's cell at position n.
        click(cell("thunder_gv", n), "number_tv");
    }

    /** A list answer of n packets, their ids counting up from the first. */
    private static ResultBingoList packets(int first, int n) {
        // Builds the answer as JSON and parses it with Gson, so the object is filled the way a
        // server response would fill it.
        StringBuilder json = new StringBuilder("{\"coin_red_pack_list\":[");
        for (int i = 0; i < n; i++) {
            // Only the fields the list needs are set: each packet has 1000 coins in 10 shares,
            // from user u.
            json.append(i > 0 ? "," : "").append("{\"pack_id\":\"").append(first + i)
                    .append("\",\"coin_amount\":\"1000\",\"pack_count\":\"10\",\"user_name\":\"u\"}");
        }
        return new Gson().fromJson(json.append("]}").toString(), ResultBingoList.class);
    }

    private ResultBingoList.Data item(int position) {
        return (ResultBingoList.Data) list().getItemAtPosition(position);
    }

    private static void waitForCount(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a list that holds more keeps the wait going until
                // it times out.
                return list.getCount() == count;
            }
        });
    }
}
