package com.bravotec.yygamesdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.cp.RoleInfo;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultGameBody;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.game.GameDetailView;
import com.bravotec.yygamesdk.game.GameListView;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.view.CommonTitleBarBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameListTest extends SdkTestBase {

    private ResultLoginBody user;
    private FloatMenuView menu;

    @Before
    public void setUpUser() throws Exception {
        startInit("1001");
        awaitInit();
        user = loginVisitor();
    }

    @Test
    public void listShowsTheFirstPageLoadsMoreAfterTheLastGameAndRefreshes() throws Exception {
        openGameList();
        assertEquals(20, list().getAdapter().getCount());
        ResultGameBody.Data first = game(0);
        assertEquals("Game " + first.getGame_id(), rowText(0, "name_tv"));
        assertEquals("5万", rowText(0, "player_tv"));
        assertEquals("120M", rowText(0, "size_tv"));

        // Dragging up at the end loads the games after the last one shown.
        list().setSelection(19);
        idle();
        drag(-400);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().getAdapter().getCount() > 20;
            }
        });
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            assertTrue(ids.add(game(i).getGame_id()));
        }

        // Dragging down at the top starts again from the first page.
        list().setSelection(0);
        idle();
        drag(400);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list().getAdapter().getCount() == 20;
            }
        });
        assertEquals(first.getGame_id(), game(0).getGame_id());
    }

    @Test
    public void detailShowsTheRewardStateClaimsItAndOpensOrDownloadsTheGame() throws Exception {
        reportRole();
        installGame("com.example.game2");
        openGameList();
        final View list = page();

        // The game with a role: its reward can be claimed once; not installed, so a download link.
        openDetail("1001");
        assertEquals("Game 1001", titleBar().getCenterTextView().getText().toString());
        assertEquals("+10平台币", text("plat_tv"));
        assertEquals("领取", text("receive_tv"));
        assertEquals("下载", text("down_tv"));
        click("down_tv");
        Intent download = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://download.example/game1001.apk", download.getDataString());
        click("receive_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已领取".equals(text("receive_tv"));
            }
        });
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(view("receive_tv").isEnabled());

        // Back on the kept list, the game still offers the reward; the server refuses it now.
        titleBar().getLeftImageButton().performClick();
        assertSame(list, page());
        openDetail("1001");
        click("receive_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "领取失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // A game without a role, installed: nothing to claim yet, and it opens.
        titleBar().getLeftImageButton().performClick();
        openDetail("2");
        assertEquals("未完成", text("receive_tv"));
        assertFalse(view("receive_tv").isEnabled());
        assertEquals("打开", text("down_tv"));
        click("down_tv");
        assertEquals("com.example.game2", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void anExpiredLoginLogsOutAndClosesTheMenu() throws Exception {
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
        menu = openFloatMenu();
        openTab(menu, "game_layout");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SdkConfig.getUserInfo().getUid() == null;
            }
        });
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(contentChild(FloatMenuView.class));
    }

    // ---- helpers ----

    private void openGameList() throws Exception {
        menu = openFloatMenu();
        openTab(menu, "game_layout");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page() instanceof GameListView && list().getAdapter().getCount() > 0;
            }
        });
        idle();
    }

    private void openDetail(String gameId) {
        int position = 0;
        while (!gameId.equals(game(position).getGame_id())) {
            position++;
        }
        list().setSelection(position);
        idle();
        row(position).findViewById(id("enter_tv")).performClick();
        assertTrue(page() instanceof GameDetailView);
    }

    /** The game reports a role in it (this game is "1001"), which makes its reward claimable. */
    private void reportRole() throws Exception {
        RoleInfo role = new RoleInfo();
        role.setGameServerId("s1");
        role.setRoleId("r" + user.getUid());
        role.setRoleName("Hero");
        role.setRoleLev("1");
        role.setUid(user.getUid());
        YyGame.submitRoleInfo(role);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.role(user.getUid(), "api/game/v1/sendServer") != null
                        || server.role(user.getUid(), "api/game/v1/redpacket/sendServer") != null;
            }
        });
    }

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

    /** A finger drag on the list's refresh layout: down (positive) refreshes, up loads more. */
    private void drag(int dy) {
        View layout = view("refresh_layout");
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 500 + dy / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 500 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 500 + dy, 0));
    }

    private ResultGameBody.Data game(int position) {
        return (ResultGameBody.Data) list().getAdapter().getItem(position);
    }

    private View page() {
        return menuPage(menu);
    }

    private ListView list() {
        return (ListView) view("data_lv");
    }

    private View row(int position) {
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    private String rowText(int position, String name) {
        return ((TextView) row(position).findViewById(id(name))).getText().toString();
    }

    private CommonTitleBarBase titleBar() {
        return (CommonTitleBarBase) view("title_bar");
    }

    private void click(String name) {
        view(name).performClick();
    }

    private View view(String name) {
        return page().findViewById(id(name));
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
