package com.bravotec.yygamesdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bravotec.yygamesdk.bean.cp.PaymentInfo;
import com.bravotec.yygamesdk.common.AccountManager;
import com.bravotec.yygamesdk.common.YyGame;
import com.bravotec.yygamesdk.frame.user.AuthFragment;
import com.bravotec.yygamesdk.net.UserRequestManager;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.service.YyService;
import com.bravotec.yygamesdk.util.DateFormatUtils;
import com.bravotec.yygamesdk.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends SdkTestBase.Initialised {

    /**
     * Play time is stored as "date:milliseconds"; one tick is 180000 ms, so two ticks read 360000.
     */
    private static final long TICK = 3 * 60 * 1000;

    private ServiceController<YyService> service;
    private Context app;
    private String today;

    @Before
    public void setUpDay() {
        app = game.getApplicationContext();
        // This is fixed at setup, so a test running across midnight compares against the previous
        // day.
        today = DateFormatUtils.formatNow("yyyy-MM-dd");
    }

    @After
    public void stopService() {
        // Unsubscribes the service from the bus, so later tests' events do not reach it.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void loginOpensRealNamePageTimesPlayAndSyncsCoinTotal() throws Exception {
        loginVisitor();
        // Thirty of the fifty coins are spent before the service starts, so the synced count
        // checked below is the 30 spent, not the 50 recharged.
        server.recharge(user.getUid(), "50");
        PaymentInfo info = new PaymentInfo();
        info.setUid(user.getUid());
        info.setCpBillNo("bill-" + user.getUid());
        info.setOrderAmount("30");
        Answer paid = new Answer();
        UserRequestManager.getInstance().deductPlatformCoin(info, paid);
        paid.ok();
        // The service starts only after the spend, so its sync sees it.
        service = Robolectric.buildService(YyService.class).create();
        // The player logs in again: the login page hands the account to the game's login callback.
        AccountManager.loginCallback.onSuccess(user);

        // The stand-in has no real name for a visitor: the closable real-name page opens.
        awaitAuthPage(true);
        // The sync runs in the background, so the test waits for the uid's key before reading the
        // count.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefsUtils.hasKey(app, user.getUid());
            }
        });
        assertEquals(30f, PrefsUtils.getPayCount(app, user.getUid()), 0f);
        // Play time is counted in 3-minute steps under the user name, the first step at once.
        assertEquals(today + ":" + TICK, PrefsUtils.getString(app, user.getUserName()));
        // Idling the main looper for one tick runs the timer once more: 180000 becomes 360000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
        assertEquals(today + ":" + 2 * TICK, PrefsUtils.getString(app, user.getUserName()));
    }

    @Test
    public void minorIsBlockedWhenTodaysPlayTimeRunsOut() throws Exception {
        // Here the service is running before the login, unlike in the first test.
        service = Robolectric.buildService(YyService.class).create();
        loginVisitor();
        YyLoginActivity page = awaitAuthPage(true);
        // Six minutes of today's two hours are left when a minor verifies on the page.
        PrefsUtils.putString(app, user.getUserName(), today + ":" + (7200000 - 2 * TICK));
        type(page, "realname_et", "张小明");
        type(page, "idno_et", "110101202001011231");
        click(page, "auth_tv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Verifying counts one tick at once: 6840000 + 180000 = 7020000.
                return (today + ":" + (7200000 - TICK)).equals(PrefsUtils.getString(app, user.getUserName()));
            }
        });
        assertTrue(page.isFinishing());
        // While time is left, the page closes and nothing else opens.
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * TICK));
        // The first tick reaches 7200000; the second adds nothing, so the total stops at the
        // limit.
        assertEquals(today + ":7200000", PrefsUtils.getString(app, user.getUserName()));
        // The page that opens now cannot be closed.
        awaitAuthPage(false);

        // With the day's time used up, the next login is blocked at once, and no more time is
        // counted.
        AccountManager.loginCallback.onSuccess(user);
        awaitAuthPage(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
        assertEquals(today + ":7200000", PrefsUtils.getString(app, user.getUserName()));
    }

    @Test
    public void riskReportAndLogoutReachTheServer() throws Exception {
        service = Robolectric.buildService(YyService.class).create();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The visitor page reports the device after its new account's login.
        click(openLogin(), "visitor_login_iv");
        user = awaitLogin();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.deviceToken(user.getUid()) != null;
            }
        });
        // The token must be non-empty, not just present.
        assertFalse(server.deviceToken(user.getUid()).isEmpty());

        YyGame.logout();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.loggedIn(user.getUid());
            }
        });
    }

    /**
     * Waits for the real-name page the service opens and builds it.
     */
    private YyLoginActivity awaitAuthPage(boolean canClose) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent in place, so it can be read again below.
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertEquals(YyLoginActivity.FRG_TYPE_AUTH, intent.getStringExtra(YyLoginActivity.FRG_TYPE));
        // The default is the opposite of the expected value, so a missing extra fails.
        assertEquals(canClose, intent.getBooleanExtra(YyLoginActivity.CAN_CLOSE, !canClose));
        YyLoginActivity page = startedActivity(YyLoginActivity.class);
        assertTrue(shown(page) instanceof AuthFragment);
        return page;
    }
}
