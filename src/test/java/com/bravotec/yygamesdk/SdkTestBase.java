package com.bravotec.yygamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.bean.result.ResultContent;
import com.bravotec.yygamesdk.bean.result.ResultLoginBody;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.net.Callback;
import com.bravotec.yygamesdk.net.ResponseCallback;
import com.bravotec.yygamesdk.net.UserRequestManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        game = Robolectric.buildActivity(Activity.class).setup().get();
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
