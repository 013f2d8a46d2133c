/*
 * Drives the channel SDK jobs end to end on a launched game. Each test calls InteractiveBridge or
 * the channel's User, Payment and QuickSDK singletons, waits on the main looper for the answer Lua
 * receives through Cocos2dxLuaJavaBridge, and checks the stored token, DCAccount and the channel's
 * role and order objects. Most tests log in first. Exit tests install the exit trap only after
 * login, so System.exit surfaces as ExitTrap.Trapped from the looper. findButton and collect
 * search view trees for the floating switch dialog.
 */
package com.fenbetra.yxwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dataeye.DCAccount;
import com.fenbetra.support.ExitTrap;
import com.lib.master.sdk.MasterApplication;
import com.master.common.ActivationStore;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, pay, role reports, user center, switch account and quit, from Lua's calls to Lua's callbacks. */
public class SdkJobsTest extends GameTestBase {

    /**
     * A role report template in which %d fills TriggerType; the tests use 2 and 3.
     */
    private static final String ROLE = "{\"TriggerType\":%d,\"RoleId\":\"r1\",\"Nickname\":\"hero\",\"GameGrade\":\"12\","
            + "\"ZoneId\":3,\"ZoneName\":\"s3\",\"RoleCTime\":1700000000,\"power\":99,\"levelVip\":\"2\","
            + "\"guildId\":0,\"guildName\":\"\",\"guildTitleId\":0,\"guildTitleName\":\"\"}";
    /**
     * An order from Lua; amount "6" comes out as a channel count of 60 in the pay test.
     */
    private static final String PAY = "{\"order_no\":\"cp-1\",\"amount\":\"6\",\"product_name\":\"gems\","
            + "\"product_id\":\"p60\",\"cur_pay_url\":\"http://cp.example/notify\",\"GameGrade\":\"12\",\"levelVip\":\"2\","
            + "\"ZoneId\":\"3\",\"RoleId\":\"r1\",\"Nickname\":\"hero\",\"ZoneName\":\"s3\"}";

    @Test
    public void loginReachesLuaWithTheStoredToken() throws Exception {
        JSONObject result = login();
        assertEquals("1", result.getString("isSuccess"));
        assertEquals(User.UID, result.getString("username"));
        assertEquals("Quick", result.getString("channelId"));
        // The store is initialised with the game's context before its token is read.
        ActivationStore.init(game);
        assertEquals(ActivationStore.getAccessToken(), result.getString("token"));
        assertTrue(MasterApplication.isLogin);
        // No log line under the tag task may carry the token, and String.valueOf keeps a null
        // message from breaking the check.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("task")) {
            assertFalse(item.msg, String.valueOf(item.msg).contains(ActivationStore.getAccessToken()));
        }
    }

    @Test
    public void failedAndCancelledLoginsReachLuaAsFailures() throws Exception {
        User.getInstance().failNextLogin("no network", "");
        assertEquals("0", login().getString("isSuccess"));
        User.getInstance().cancelNextLogin();
        JSONObject cancelled = login();
        assertEquals("0", cancelled.getString("isSuccess"));
        // A cancelled login sends an empty token, not a missing one.
        assertEquals("", cancelled.getString("token"));
    }

    @Test
    public void loginAndSwitchResultsAreHeldWhilePausedAndDeliveredOnResume() throws Exception {
        // Pausing first makes the bridge hold results: the login's worker thread sits in WAITING
        // instead of calling Lua.
        controller.pause();
        InteractiveBridge.doOpenLoginPanel(0);
        Thread[] held = new Thread[1];
        await("held login", () -> {
            // The held thread is captured so the switch below can be told apart from it.
            held[0] = game.mThirdPartSDKManager.getThread();
            return held[0] != null && held[0].getState() == Thread.State.WAITING;
        });
        assertNull(Cocos2dxLuaJavaBridge.lastArg("doLoginCallBack"));
        User.getInstance().switchAccount(game, "20002", "bob");
        await("held switch", () -> {
            Thread second = game.mThirdPartSDKManager.getThread();
            // A second, different thread waiting shows that the switch is held on its own, not
            // merged with the login.
            return second != null && second != held[0] && second.getState() == Thread.State.WAITING;
        });
        // Resuming releases both, and each callback then reaches Lua.
        controller.resume();
        assertEquals("1", awaitLuaJson("doLoginCallBack").getString("isSuccess"));
        assertEquals("20002", awaitLuaJson("doSwitchUserCallBack").getString("username"));
    }

    @Test
    public void payOrdersOnTheServerAndHandsTheOrderToTheChannel() throws Exception {
        login();
        // Identity of the current order, so the wait below ends only when the channel receives a
        // new OrderInfo.
        OrderInfo before = Payment.getInstance().getOrderInfo();
        InteractiveBridge.doPay(PAY);
        await("channel pay", () -> Payment.getInstance().getOrderInfo() != before);
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals(60, order.getCount());
        assertEquals(6.0, order.getAmount(), 0);
        assertEquals("p60", order.getGoodsID());
        // The channel order carries its cp order id as its extras as well.
        assertEquals(order.getCpOrderID(), order.getExtrasParams());
        assertEquals("hero", Payment.getInstance().getGameRoleInfo().getGameRoleName());
    }

    @Test
    public void payWithBothTokensExpiredLogsLuaOut() throws Exception {
        login();
        ActivationStore.init(game);
        // A login time of 0 makes both tokens count as expired, so pay logs Lua out instead of
        // ordering.
        ActivationStore.setLoginTime(0);
        InteractiveBridge.doPay(PAY);
        assertEquals("", awaitLua("doLogoutCallback"));
    }

    @Test
    public void roleReportsReachBuglyDataEyeLuaAndTheChannel() throws Exception {
        login();
        GameRoleInfo before = User.getInstance().getGameRoleInfo();
        // TriggerType 2 goes to DCAccount, with GameGrade "12" as level 12, and to Lua's
        // setBuglyUserId, while the channel's role object is left untouched.
        InteractiveBridge.setRoleData(String.format(ROLE, 2));
        idle();
        assertEquals("hero", DCAccount.accountId);
        assertEquals(12, DCAccount.level);
        assertEquals("hero", Cocos2dxLuaJavaBridge.lastArg("setBuglyUserId"));
        assertSame(before, User.getInstance().getGameRoleInfo());

        // TriggerType 3 hands the role to the channel and marks it as created there.
        InteractiveBridge.setRoleData(String.format(ROLE, 3));
        idle();
        assertEquals("hero", User.getInstance().getGameRoleInfo().getGameRoleName());
        assertEquals("s3", User.getInstance().getGameRoleInfo().getServerName());
        assertTrue(User.getInstance().isCreateRole());
    }

    @Test
    public void userCenterLogsOutOfTheChannelAndLua() throws Exception {
        login();
        InteractiveBridge.openUserCenter();
        assertEquals("", awaitLua("doLogoutCallback"));
    }

    @Test
    public void channelAccountSwitchReachesLua() throws Exception {
        login();
        User.getInstance().switchAccount(game, "20002", "bob");
        JSONObject result = awaitLuaJson("doSwitchUserCallBack");
        assertEquals("1", result.getString("isSuccess"));
        assertEquals("20002", result.getString("username"));
    }

    @Test
    public void floatingSwitchDialogChecksItsFieldsAndLogsIn() throws Exception {
        login();
        // The floating switch button is looked up by its label in the game window.
        Button floating = findButton(game.getWindow().getDecorView(), "切换账号");
        assertEquals(View.VISIBLE, floating.getVisibility());
        floating.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // Confirming with empty fields must leave the dialog open with a toast and send no switch.
        findButton(content, "登录确认").performClick();
        assertEquals("account or password can't empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        List<EditText> fields = new ArrayList<>();
        // The first EditText in tree order is the account field and the second the password field.
        collect(content, EditText.class, fields);
        fields.get(0).setText("alice");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, fields.get(1).getInputType());
        fields.get(1).setText("secret");
        findButton(content, "登录确认").performClick();
        JSONObject result = awaitLuaJson("doSwitchUserCallBack");
        assertEquals("alice", result.getString("username"));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, floating.getVisibility());
    }

    @Test
    public void floatingSwitchDialogsFailButtonLogsLuaOut() throws Exception {
        login();
        findButton(game.getWindow().getDecorView(), "切换账号").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the dialog's failure button ends the session: Lua logs out, isLogin turns false
        // and the floating button is hidden.
        findButton(dialog.getWindow().getDecorView(), "模拟失败").performClick();
        assertEquals("", awaitLua("doLogoutCallback"));
        assertFalse(MasterApplication.isLogin);
        assertEquals(View.GONE, findButton(game.getWindow().getDecorView(), "切换账号").getVisibility());
    }

    @Test
    public void backKeyQuitsThroughTheChannelAndEndsTheProcess() throws Exception {
        login();
        // Installed after login so that logging in cannot exit; the next System.exit throws
        // instead of ending the test JVM.
        trapExit();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A condition that never holds keeps idling until the exit's Trapped escapes the looper; a
        // timeout would fail with an AssertionError, which assertThrows does not accept.
        assertThrows(ExitTrap.Trapped.class, () -> await("exit", () -> false));
        assertEquals("", Cocos2dxLuaJavaBridge.lastArg("popShowUILayer"));
        assertEquals("", Cocos2dxLuaJavaBridge.lastArg("exit"));
        ActivationStore.init(game);
        assertEquals("", ActivationStore.getAccessToken());
        assertTrue(game.isFinishing());
    }

    @Test
    public void withoutAChannelExitDialogTheGameAsksFirst() {
        // Without the channel's exit dialog the game shows its own asking dialog.
        QuickSDK.getInstance().setShowExitDialog(false);
        trapExit();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the game running, and the back key then asks again.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's exit runs on the looper, so it surfaces from the next idle.
        assertThrows(ExitTrap.Trapped.class, GameTestBase::idle);
    }

    @Test
    public void luaExitGameClearsTheSdkAndEndsTheProcess() throws Exception {
        login();
        InteractiveBridge.setRoleData(String.format(ROLE, 2));
        idle();
        trapExit();
        InteractiveBridge.doExitGame();
        assertThrows(ExitTrap.Trapped.class, GameTestBase::idle);
        // Exiting from Lua also clears the DCAccount id the role report set.
        assertNull(DCAccount.accountId);
        ActivationStore.init(game);
        assertEquals("", ActivationStore.getAccessToken());
    }

    @Test
    public void luaRestartRelaunchesTheGame() {
        InteractiveBridgeBase.doReStartGame();
        idle();
        Intent relaunch = shadowOf(game).getNextStartedActivity();
        // Restart goes through SplashActivity in a new task.
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static Button findButton(View root, String text) {
        List<Button> buttons = new ArrayList<>();
        collect(root, Button.class, buttons);
        for (Button button : buttons) {
            // contentEquals compares the CharSequence label by its characters, and the first match
            // in depth-first order is returned.
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Adds the view and every descendant of the given type, parent before children, walking
     * ViewGroup children in index order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }
}
