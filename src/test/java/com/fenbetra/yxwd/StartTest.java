/*
 * Robolectric checks of the app's start: the splash screen hands over to GameActivity, the game
 * activity sets its window, channel, DataEye settings and push service as it starts, and a first
 * run completes activation against the test servers. The game field and the await helper used here
 * come from GameTestBase, so the last two tests rely on it having built the game before they run.
 */
package com.fenbetra.yxwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.dataeye.DCAgent;
import com.master.common.ActivationStore;
import com.master.config.ServerUrls;
import com.tencent.android.tpush.XGPushManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends GameTestBase {

    @Test
    public void splashGivesWayToGame() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Moves the main looper's clock on by one second, so work the splash posted with a delay
        // of up to a second runs now; without it no activity has been started yet and next below
        // is null.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void gameStartsItsPartsAndThePushService() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("Quick", game.mThirdPartSDKManager.getChannelId());
        assertEquals("YOUR_DATAEYE_APP_ID", DCAgent.appId);
        assertEquals("Quick", DCAgent.channelId);
        // assertNotEquals against the empty string also passes when the token is null.
        assertNotEquals("", InteractiveBridge.getXgToken());
        // getNextStartedService takes the oldest recorded service start, so the push service must
        // be the first service the app started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.fenbetra.action.PUSHSERVICE", service.getAction());
    }

    @Test
    public void firstRunActivatesWithTheTestServers() {
        assertTrue(ServerUrls.getSocialLoginUrl().startsWith("http://passport.test."));
        await("activation", () -> {
            ActivationStore.init(game);
            return !ActivationStore.needsActivation();
        });
    }
}
