/*
 * Robolectric tests of the floating icon and menu that the SDK lays over the game activity. Most
 * tests log in first. They check when the icon shows or hides, how a drag snaps and half-hides it,
 * which tabs the server's feature string enables, that pages left early ignore late answers, the
 * customer-service actions, and the overlay permission check. Some tests change the feature string
 * and two SdkConfig statics, so these are saved before each test and restored after it.
 */
package com.bravotec.yygamesdk;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravotec.yygamesdk.account.ui.AccountView;
import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bingo.BingoListPage;
import com.bravotec.yygamesdk.floating.CustomerServicePage;
import com.bravotec.yygamesdk.floating.DraggableFloatIcon;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.frame.redpack.RedpackHomeView;
import com.bravotec.yygamesdk.game.GameListView;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.toast.permission.OverlayPermission;
import com.bravotec.yygamesdk.util.DensityUtil;
import com.bravotec.yygamesdk.util.ResourceUtils;
import com.bravotec.yygamesdk.vip.VipListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatTest extends SdkTestBase {

    private String allFeatures;

    @Before
    public void keepConfig() {
        // Keeps the default feature string so a test that narrows it cannot carry the change into
        // the next test.
        allFeatures = server.adPrams;
    }

    @After
    public void resetConfig() {
        server.adPrams = allFeatures;
        // The customer-service test sets these statics; clearing them keeps later tests on the
        // defaults.
        SdkConfig.gzhAccount = null;
        SdkConfig.gamePlatform = null;
    }

    @Test
    public void iconFollowsGameActivitiesDragsSnapsCollapsesAndOpensMenu() throws Exception {
        initAndLogin();
        gameController.pause().resume();
        final DraggableFloatIcon layer = (DraggableFloatIcon) contentChild(DraggableFloatIcon.class);
        assertEquals(View.VISIBLE, layer.getVisibility());

        // The SDK's own pages hide it; back on the game it shows again.
        gameController.pause();
        // An SDK activity started over the paused game; setup runs it up to resumed, which must
        // hide the icon.
        ActivityController<YyLoginActivity> login = Robolectric.buildActivity(YyLoginActivity.class,
                YyLoginActivity.newIntent(game)).setup();
        assertEquals(View.GONE, layer.getVisibility());
        login.pause().stop().destroy();
        gameController.resume();
        assertEquals(View.VISIBLE, layer.getVisibility());

        // The app going to the background hides it.
        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        // Fakes the process list so the app reads as cached, that is in the background, when the
        // game stops.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                game.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ArrayList<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processes.add(process);
        shadowOf(am).setProcesses(processes);
        gameController.pause().stop();
        assertEquals(View.GONE, layer.getVisibility());
        // Back in the foreground before the restart, so the icon shows again on resume.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        gameController.restart().resume();
        assertEquals(View.VISIBLE, layer.getVisibility());

        // A tap opens the menu and hides the icon; closing shows it, and a tap within three
        // seconds of the last is ignored.
        openFloatMenu();
        assertTrue(page() instanceof RedpackHomeView);
        assertEquals(View.GONE, layer.getVisibility());
        click(menu, "bottom_close_iv");
        assertEquals(View.VISIBLE, layer.getVisibility());
        // This tap comes right after the close, within three seconds of the last tap, so no menu
        // opens.
        tapIcon();
        assertNull(contentChild(FloatMenuView.class));

        // A drag past the middle snaps to the right edge, then the icon half-hides there.
        int screenWidth = DensityUtil.getScreenWidth(game);
        final ImageView icon = (ImageView) layer.getChildAt(0);
        // A press, a move three quarters of the screen to the right, and a release, within 100 ms
        // of event time.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10 + screenWidth * 3 / 4, 40, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10 + screenWidth * 3 / 4, 40, 0));
        // The icon ends flush with the right edge: its x equals the screen width minus its width,
        // within half a pixel.
        assertEquals(screenWidth - icon.getWidth(), icon.getX(), 0.5f);
        // A drag does not count as a tap, so no menu opens.
        assertNull(contentChild(FloatMenuView.class));
        final int fullWidth = icon.getLayoutParams().width;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Half-hidden means the icon's width is halved and its image is replaced by the
                // right-hand hide image.
                return icon.getLayoutParams().width == fullWidth / 2;
            }
        });
        assertEquals(ResourceUtils.getDrawableId(game, "yy_icon_float_hide_right_red"),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A tap on the half-hidden icon still opens the menu.
        assertNotNull(openFloatMenu());
    }

    @Test
    public void menuShowsEnabledTabsSwitchesPagesAndCloses() throws Exception {
        initAndLogin();
        openFloatMenu();
        assertTrue(openTab("game_layout") instanceof GameListView);
        assertTrue(view(menu, "game_tv").isSelected());
        assertTrue(openTab("bingo_layout") instanceof BingoListPage);
        assertTrue(openTab("vip_layout") instanceof VipListView);
        assertTrue(openTab("account_layout") instanceof AccountView);
        assertTrue(openTab("service_layout") instanceof CustomerServicePage);
        assertTrue(openTab("gift_layout") instanceof RedpackHomeView);
        // Selection follows the open tab, so the game tab is no longer selected once another tab
        // is chosen.
        assertFalse(view(menu, "game_tv").isSelected());

        click(menu, "bottom_close_iv");
        assertNull(contentChild(FloatMenuView.class));
        assertEquals(View.VISIBLE, contentChild(DraggableFloatIcon.class).getVisibility());
    }

    @Test
    public void onlyEnabledFeaturesGetTabsAndTheFirstIsTheCachedDefault() throws Exception {
        // A feature string with which the gift, bingo and VIP tabs must be gone and the game list
        // kept.
        server.adPrams = "redpacket=0&red_wars=1&red_wars_pack=0&gameList=1&openMember=0";
        initAndLogin();
        openFloatMenu();
        for (String tab : new String[]{"gift_layout", "bingo_layout", "vip_layout"}) {
            assertEquals(tab, View.GONE, view(menu, tab).getVisibility());
        }
        View defaultPage = page();
        // With the gift tab gone, the game list is the page that opens by default.
        assertTrue(defaultPage instanceof GameListView);
        assertTrue(openTab("account_layout") instanceof AccountView);
        // Returning to that tab gives the same page object, so it is kept, not rebuilt.
        assertSame(defaultPage, openTab("game_layout"));
    }

    @Test
    public void pagesLeftBeforeTheirAnswersDropThem() throws Exception {
        initAndLogin();
        reportRole("12");
        openFloatMenu();
        // The gift page asks for its tasks and the VIP page for its cards; each is left at once.
        View gift = page();
        View vip = openTab("vip_layout");
        openTab("account_layout");
        // The real sleep lets the answers arrive, then idle runs what they posted; both lists must
        // stay empty.
        Thread.sleep(500);
        idle();
        assertEquals(0, ((ListView) view(gift, "data_lv")).getAdapter().getCount());
        assertEquals(0, ((ListView) view(vip, "data_lv")).getAdapter().getCount());
    }

    @Test
    public void customerServiceChatsCopiesAndLinks() throws Exception {
        SdkConfig.gzhAccount = "yy_gzh";
        SdkConfig.gamePlatform = "https://platform.example/";
        initAndLogin();
        openFloatMenu();
        View page = openTab("service_layout");

        // Each action here leaves its trace on the game activity: a started intent, the clipboard,
        // or a toast.
        click(page, "customer_qq_tv");
        Intent chat = shadowOf(game).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1", chat.getDataString());

        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        click(page, "copy_qq_tv");
        assertEquals("800012345", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // With notifications off the copy still confirms (the system shows text toasts).
        shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Clears earlier toasts, so the check below sees only the one this copy raises.
        ShadowToast.reset();
        click(page, "copy_gzh_tv");
        assertEquals("yy_gzh", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The platform link opens the URL set in SdkConfig.gamePlatform.
        click(page, "game_platform_tv");
        assertEquals("https://platform.example/", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void overlayCheckFollowsTheSystemSetting() {
        // The check follows the system setting on each call, so switching the shadow setting
        // switches the result.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(OverlayPermission.canDrawOverlays(game));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(OverlayPermission.canDrawOverlays(game));
    }
}
