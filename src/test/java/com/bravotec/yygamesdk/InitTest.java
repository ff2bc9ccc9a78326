/*
 * Tests SDK initialisation against the test server. Each test sets the server's close and update
 * answers, and the @After method puts both back to "0" so the next test gets a normal answer.
 * Success is checked through the service init starts and the static SdkConfig values filled from
 * the init answer. Failure and the update dialog are checked through the result string awaitInit
 * returns.
 */
package com.bravotec.yygamesdk;

import android.content.Intent;

import com.bravotec.yygamesdk.base.SdkConfig;
import com.bravotec.yygamesdk.service.YyService;
import com.bravotec.yygamesdk.view.dialog.ConfirmTwoBtnDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitTest extends SdkTestBase {

    @After
    public void resetInitAnswer() {
        server.closeState = "0";
        server.updateState = "0";
    }

    @Test
    public void initSucceedsAppliesConfigAndStartsService() throws Exception {
        init();
        // A successful init must queue YyService as the next service started from the host
        // activity.
        Intent service = shadowOf(game).getNextStartedService();
        assertNotNull(service);
        assertEquals(YyService.class.getName(), service.getComponent().getClassName());
        assertEquals("800012345", SdkConfig.customerQq);
        assertTrue(SdkConfig.redPackEnabled && SdkConfig.gameEnabled && SdkConfig.vipEnabled && SdkConfig.bingoEnabled);
        assertEquals("1", SdkConfig.sdkPayMode);
    }

    @Test
    public void normalUpdateShowsDialogAndCancelSucceeds() throws Exception {
        server.updateState = "1";
        startInit("1001");
        // The update dialog opens asynchronously after the init answer arrives, so the test polls
        // for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ConfirmTwoBtnDialog;
            }
        });
        // Cancelling a normal update, where updateState is "1", lets init carry on, so the result
        // is still success.
        ShadowDialog.getLatestDialog().findViewById(id("cancel_tv")).performClick();
        assertEquals("success", awaitInit());
    }

    @Test
    public void closeAnswerFailsInit() throws Exception {
        server.closeState = "1";
        startInit("1001");
        assertEquals("fail", awaitInit());
        // A close answer fails init before any service is started.
        assertNull(shadowOf(game).getNextStartedService());

        // An error code in the answer (the stand-in refuses an init without app id).
        server.closeState = "0";
        startInit("");
        assertEquals("fail", awaitInit());
    }
}
