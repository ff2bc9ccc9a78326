package com.example.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.page.YyLoginActivity;
import com.bravotec.yygamesdk.page.YyPayActivity;
import com.bravotec.yygamesdk.service.YyService;
import com.bravotec.yygamesdk.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric (the host app here) against the game-server stand-in:
 * init, login as a visitor, role report, a pay by platform balance, logout. The system's part
 * (starting what the SDK asks to start) is done here; the game's part is GameActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    private GameActivity game;

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();
        server.start();
        SdkConfig.userServerUrl = server.url();
        SdkConfig.taskServerUrl = server.url();
        System.out.println("[example] game server stand-in at " + server.url());

        // setup() runs onCreate, so the buttons exist before any click.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The player grants what the SDK asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        game.initBtn.performClick();
        // The main looper runs for one second so init's callback can post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitLog("init:");
        // Robolectric only records the service that init asks to start, so the test starts
        // YyService itself. This expects init to have started one.
        Intent service = shadowOf(game).getNextStartedService();
        System.out.println("[example] the SDK started " + service.getComponent().getShortClassName());
        Robolectric.buildService(YyService.class, service).create().startCommand(0, 1);

        game.loginBtn.performClick();
        Activity login = started(YyLoginActivity.class);
        login.findViewById(ResourceUtils.getViewId(login, "visitor_login_iv")).performClick();
        // The visitor page shows the new account, then hands it to the game after its countdown.
        awaitLog("login:");

        game.roleBtn.performClick();
        // Recharging 10 first means the balance covers the 6.00 order. This needs game.uid, which
        // the login step set.
        server.recharge(game.uid, "10");
        game.payBtn.performClick();
        Activity pay = started(YyPayActivity.class);
        long end = System.currentTimeMillis() + 15000;
        View balance;
        // The pay page shows the balance option only after it loads, so this polls for up to 15
        // seconds.
        while ((balance = pay.findViewById(ResourceUtils.getViewId(pay, "platform_layout"))) == null) {
            idle(end);
        }
        balance.performClick();
        awaitLog("pay:");

        game.logoutBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        server.shutdown();
    }

    /**
     * This waits up to 15 seconds for an activity of the given type and discards started intents
     * of other types. Robolectric does not launch it, so it is built from the recorded intent.
     */
    private <T extends Activity> T started(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            idle(end);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lines logged earlier also count. See GameActivity.logged.
     */
    private void awaitLog(String prefix) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!game.logged(prefix)) {
            idle(end);
        }
    }

    private static void idle(long deadline) throws InterruptedException {
        if (System.currentTimeMillis() > deadline) {
            throw new AssertionError("timed out");
        }
        // Time goes on as on a device: 100 ms of the main looper's clock a step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A short real sleep lets background threads run between steps of looper time.
        Thread.sleep(10);
    }
}
