package com.bravotec.yygamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.floating.DraggableFloatIcon;
import com.bravotec.yygamesdk.floating.FloatMenuView;
import com.bravotec.yygamesdk.floating.FloatWindowManager;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.util.ResourceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: one stand-in game server on 127.0.0.1 for the whole run (the SDK keeps its
 * Retrofit services), a plain game activity, and waiting helpers for the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static GameServer server;
    protected ActivityController<Activity> gameController;
    protected Activity game;
    protected final String[] initResult = new String[1];

    @Before
    public void setUpGame() throws Exception {
        if (server == null) {
            server = new GameServer();
            server.start();
        }
        SdkConfig.userServerUrl = server.url();
        SdkConfig.taskServerUrl = server.url();
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
        // The floating icon is process-wide: each test starts without the last one's.
        FloatWindowManager.dismiss();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Starts the SDK's init as the game does; the result lands in initResult.
     */
    protected void startInit(String appId) {
        initResult[0] = null;
        YyGame.init(game, appId, "ch1", "ad1", "flag1", "1.0", "imei-1", new Callback() {
            @Override
            public void onSuccess(Object o) {
                initResult[0] = "success";
            }

            @Override
            public void onFail(String t) {
                initResult[0] = "fail";
            }
        });
        // InitView sends the init request one second after the permission check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Waits for the init callback: "success" or "fail".
     */
    protected String awaitInit() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return initResult[0] != null;
            }
        });
        return initResult[0];
    }

    /**
     * Builds the activity the game (or the SDK) started last, as the system would.
     */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Precondition for the jobs after login: the game logs in and a new visitor account comes back
     * through the login callback, as the visitor page hands it on.
     */
    protected ResultLoginBody loginVisitor() throws Exception {
        final ResultLoginBody[] user = new ResultLoginBody[1];
        YyGame.login(game, new Callback<ResultLoginBody>() {
            @Override
            public void onSuccess(ResultLoginBody body) {
                user[0] = body;
            }

            @Override
            public void onFail(String t) {
            }
        });
        shadowOf(game).getNextStartedActivity();
        UserRequestManager.getInstance().register("", "", "0", "", new ResponseCallback() {
            @Override
            public void onSuccess(ResultContent content) {
                AccountManager.loginCallback.onSuccess(content.getBody());
            }

            @Override
            public void onFail(String code, String msg, boolean needPay) {
                fail(code + msg);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        return user[0];
    }

    /**
     * The game's activity comes back to the front (as when the login page closes), which attaches
     * the floating icon; taps the icon and returns the menu it opens.
     */
    protected FloatMenuView openFloatMenu() {
        gameController.pause().resume();
        View icon = ((ViewGroup) contentChild(DraggableFloatIcon.class)).getChildAt(0);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        return (FloatMenuView) contentChild(FloatMenuView.class);
    }

    /**
     * Clicks a menu tab by its id name ("gift_layout", "game_layout", "bingo_layout", "vip_layout",
     * "account_layout", "service_layout") and returns the page shown.
     */
    protected View openTab(FloatMenuView menu, String tab) {
        menu.findViewById(ResourceUtils.getViewId(game, tab)).performClick();
        return menuPage(menu);
    }

    /**
     * The page the menu shows now.
     */
    protected View menuPage(FloatMenuView menu) {
        ViewGroup container = menu.findViewById(ResourceUtils.getViewId(game, "container"));
        return container.getChildAt(0);
    }

    /**
     * The view of this type in the game activity's content view (the icon layer, the menu), or
     * null.
     */
    protected View contentChild(Class<?> type) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
