/*
 * Robolectric tests for the logged-in game list and the game detail page opened from one of its
 * rows. Each test opens the list, reads rows through its adapter and drives the refresh layout
 * with drags: a negative offset with the last row selected loads more, and a positive offset at
 * the top reloads. The detail test first reports a role and registers an installed, launchable
 * package, so the detail pages show both reward states and both the download and open actions. The
 * private helpers find a row by game id, fake an installed app in the shadow package manager and
 * cast adapter items to game data.
 */
package com.bravotec.yygamesdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.bravotec.yygamesdk.bean.result.ResultGameBody;
import com.bravotec.yygamesdk.game.GameDetailView;
import com.bravotec.yygamesdk.game.GameListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameListTest extends SdkTestBase.LoggedIn {

    @Test
    public void listShowsTheFirstPageLoadsMoreAfterTheLastGameAndRefreshes() throws Exception {
        openList("game_layout", GameListView.class);
        // The first page holds 20 games, and both later waits measure against this count.
        assertEquals(20, list().getAdapter().getCount());
        // The first game is kept so that, after the refresh, the test can check the list starts
        // again from the same game.
        ResultGameBody.Data first = game(0);
        assertEquals("Game " + first.getGame_id(), rowText(0, "name_tv"));
        assertEquals("5万", rowText(0, "player_tv"));
        assertEquals("120M", rowText(0, "size_tv"));

        // Dragging up at the end loads the games after the last one shown.
        list().setSelection(19);
        // A negative offset drags upward, and row 19 is the last of the 20 shown, so this asks for
        // the next page rather than a refresh.
        drag(view(page(), "refresh_layout"), -400);
        // Loading is asynchronous, so the test polls until the adapter grows past the first page.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().getAdapter().getCount() > 20;
            }
        });
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            // Set.add returns false for an id already seen, so this fails if the appended page
            // repeats any game, for example if page one were fetched again.
            assertTrue(ids.add(game(i).getGame_id()));
        }

        // Dragging down at the top starts again from the first page.
        list().setSelection(0);
        // With row 0 selected, a positive offset pulls down and refreshes.
        drag(view(page(), "refresh_layout"), 400);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A refresh replaces the rows instead of appending, so the count drops back to
                // exactly 20.
                return list().getAdapter().getCount() == 20;
            }
        });
        assertEquals(first.getGame_id(), game(0).getGame_id());
    }

    @Test
    public void detailShowsTheRewardStateClaimsItAndOpensOrDownloadsTheGame() throws Exception {
        // The game reports a role in it (this game is "1001"), which makes its reward claimable.
        reportRole("1");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The role report may land on either endpoint, depending on the config flag, so
                // the wait accepts a record on either one.
                return server.role(user.getUid(), "api/game/v1/sendServer") != null
                        || server.role(user.getUid(), "api/game/v1/redpacket/sendServer") != null;
            }
        });
        // The detail page of game "2" is expected to launch this package, so it is installed and
        // made resolvable before the list is opened.
        installGame("com.example.game2");
        openList("game_layout", GameListView.class);
        // The list page instance is kept so that assertSame can show back() returns to it rather
        // than to a rebuilt list.
        final View list = page();

        // The game with a role: its reward can be claimed once; not installed, so a download link.
        openDetail("1001");
        assertEquals("Game 1001", titleBar().getCenterTextView().getText().toString());
        assertEquals("+10平台币", text(page(), "plat_tv"));
        assertEquals("领取", text(page(), "receive_tv"));
        assertEquals("下载", text(page(), "down_tv"));
        click(page(), "down_tv");
        // The download action starts an ACTION_VIEW activity from the host activity, and the
        // shadow records it as the next started activity.
        Intent download = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/game1001.apk", download.getDataString());
        click(page(), "receive_tv");
        awaitText(view(page(), "receive_tv"), "已领取");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Once claimed, the button stays disabled, so the same page cannot send a second claim.
        assertFalse(view(page(), "receive_tv").isEnabled());

        // Back on the kept list, the game still offers the reward; the server refuses it now.
        back();
        assertSame(list, page());
        openDetail("1001");
        click(page(), "receive_tv");
        // The reopened page offers the reward again, so the refusal comes from the server
        // answering a second claim.
        awaitToast("领取失败");

        // A game without a role, installed: nothing to claim yet, and it opens.
        back();
        openDetail("2");
        assertEquals("未完成", text(page(), "receive_tv"));
        assertFalse(view(page(), "receive_tv").isEnabled());
        assertEquals("打开", text(page(), "down_tv"));
        click(page(), "down_tv");
        // An installed game starts its launcher activity, which installGame resolved for this
        // package.
        assertEquals("com.example.game2", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void anExpiredLoginLogsOutAndClosesTheMenu() throws Exception {
        openFloatMenu();
        assertExpiredLoginLogsOut("game_layout");
    }

    /**
     * Walks the adapter from position 0 until the id matches, so the id must be among the loaded
     * rows; the loop has no other stop.
     */
    private void openDetail(String gameId) {
        int position = 0;
        while (!gameId.equals(game(position).getGame_id())) {
            position++;
        }
        click(row(position), "enter_tv");
        assertTrue(page() instanceof GameDetailView);
    }

    /**
     * Installs only a PackageInfo and adds a ResolveInfo for that package's MAIN/LAUNCHER intent,
     * so a launcher query resolves to packageName + ".MainActivity".
     */
    private void installGame(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".MainActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
    }

    private ResultGameBody.Data game(int position) {
        // Adapter items are cast straight to game data, so a position outside the loaded rows
        // cannot return a game.
        return (ResultGameBody.Data) list().getAdapter().getItem(position);
    }
}
