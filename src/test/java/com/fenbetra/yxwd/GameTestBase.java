/*
 * Base for every game test: startServer runs once per class, launchGame resets static state the
 * app keeps and then builds and resumes a fresh GameActivity, and releaseExit undoes trapExit. The
 * helpers run the main looper (idle), poll it until a condition holds (await, awaitLua) and drive
 * a full login, so tests can read results that background threads post back.
 */
package com.fenbetra.yxwd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dataeye.DCAccount;
import com.fenbetra.support.ExitTrap;
import com.lib.master.sdk.MasterApplication;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.tencent.android.tpush.XGPushManager;

import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import example.sdkhost.SdkServer;

/**
 * Runs the game as the device does: the SDK server stand-in answers, GameActivity is created,
 * started and resumed. Singletons the app keeps across activities are cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @BeforeClass
    public static void startServer() {
        // Before the application is created, so its activation request is answered.
        SdkServer.start();
    }

    @Before
    public void launchGame() {
        // Reset before the activity is built, so the new GameActivity creates its own manager and
        // finds no thread left from an earlier test.
        ReflectionHelpers.setStaticField(ThirdPartSDKManager.class, "thirdPartSDKManager", null);
        ReflectionHelpers.setStaticField(ThirdPartSDKManager.class, "activity_status", ThirdPartSDKManager.RESUME);
        ReflectionHelpers.setStaticField(ThirdPartSDKManager.class, "thread", null);
        MasterApplication.isLogin = false;
        Cocos2dxLuaJavaBridge.calls.clear();
        XGPushManager.localMessages.clear();
        DCAccount.accountId = null;
        Payment.getInstance().setFailed(false);
        QuickSDK.getInstance().setShowExitDialog(true);
        // setup runs create, start and resume, and the idle after it lets work posted during
        // launch finish before the test begins.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        idle();
    }

    @After
    public void releaseExit() {
        // Runs even after a failed test, so a trap installed by one test never turns a later
        // test's exit into an exception.
        ExitTrap.release();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds; HTTP answers arrive from background threads. */
    protected static void await(String what, BooleanSupplier done) {
        // At most 1000 rounds of idling plus a 10 ms sleep, so about ten seconds or more pass
        // before the test fails.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The argument of Lua's latest call of that global function, waiting for it to come. */
    protected static String awaitLua(String function) {
        await("Lua " + function, () -> Cocos2dxLuaJavaBridge.lastArg(function) != null);
        return Cocos2dxLuaJavaBridge.lastArg(function);
    }

    protected static JSONObject awaitLuaJson(String function) throws Exception {
        return new JSONObject(awaitLua(function));
    }

    /** Logs in through Lua's doOpenLoginPanel(0) and returns doLoginCallBack's JSON. */
    protected JSONObject login() throws Exception {
        InteractiveBridge.doOpenLoginPanel(0);
        JSONObject result = awaitLuaJson("doLoginCallBack");
        // Cleared so a later awaitLua does not see this login's calls.
        Cocos2dxLuaJavaBridge.calls.clear();
        return result;
    }

    /** From here on System.exit throws ExitTrap.Trapped instead of ending the run. */
    protected static void trapExit() {
        ExitTrap.install();
    }
}
