/*
 * Checks local notifications in two ways. pushLocalNotification stores each one by id in
 * PushService's preferences, and the running service polls them, shows the due ones as system
 * notifications only while another app is on top, and deletes them. The XG calls instead add
 * messages to XGPushManager.localMessages with a computed trigger time. Helpers fake the top
 * activity, read the shown notifications and the store, and build calendar times to the second.
 */
package com.fenbetra.yxwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.fenbetra.yxwd.push.PushService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowSystemClock;

public class PushTest extends GameTestBase {

    @Test
    public void dueNotificationIsShownInTheBackgroundAndDeleted() throws Exception {
        // The service must exist before anything is stored, since its polling is what shows and
        // deletes entries.
        startPushService();
        // Another package on top puts the game in the background, where notifications are shown.
        topActivityOf("com.other.app");
        InteractiveBridge.pushLocalNotification("{\"id\":\"1_a\",\"title\":\"Energy\",\"msg\":\"Come back\",\"time\":60}");
        idle();
        JSONObject stored = new JSONObject(stored().getString("1_a", null));
        // time is given in seconds from now, so 60 is stored as now plus 60,000 ms.
        assertEquals(now() + 60_000, stored.getLong("time"));
        assertEquals(game.getPackageName(), stored.getString("packagename"));

        // Moving Robolectric's clock by the same 60 s makes the entry due for the next poll.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        await("the poll", () -> !stored().contains("1_a"));
        assertEquals(1, shown().size());
        ShadowNotification notice = shadowOf(shown().get(0));
        assertEquals("Energy", notice.getContentTitle());
        assertEquals("Come back", notice.getContentText());
    }

    @Test
    public void onlyDueSwitchedOnNotificationsGoAndAreShownOnlyInTheBackground() {
        startPushService();
        topActivityOf(game.getPackageName());
        // Switch 2 is turned off, so the due 2_b below is kept rather than shown or deleted.
        InteractiveBridge.setLocalNotificationIsOn("2", "0");
        InteractiveBridge.pushLocalNotification("{\"id\":\"2_b\",\"time\":0}");
        InteractiveBridge.pushLocalNotification("{\"id\":\"3_c\",\"time\":3600}");
        // 1_a is due now and switched on, so the poll deletes it, but with the game on top it is
        // not shown.
        InteractiveBridge.pushLocalNotification("{\"id\":\"1_a\",\"time\":0}");
        idle();
        assertEquals("0", game.getSharedPreferences(PushService.SP_LOCALNOTIFICATIONONOFF, 0).getString("2", null));
        // A poll shows, then deletes key by key: what it showed is known now, what it kept after the next poll.
        await("a poll", () -> !stored().contains("1_a"));
        assertTrue(shown().isEmpty());

        topActivityOf("com.other.app");
        InteractiveBridge.pushLocalNotification("{\"id\":\"1_w\",\"title\":\"W\",\"time\":0}");
        idle();
        await("the next poll", () -> !stored().contains("1_w"));
        assertEquals(1, shown().size());
        assertEquals("W", shadowOf(shown().get(0)).getContentTitle());
        // Still stored after two polls: 2_b because its switch is off, and 3_c because it is an
        // hour away.
        assertTrue(stored().contains("2_b"));
        assertTrue(stored().contains("3_c"));

        InteractiveBridge.delLocalNotification("{\"id\":\"3_c\"}");
        idle();
        assertFalse(stored().contains("3_c"));
    }

    @Test
    public void bootUserPresentAndConnectivityStartTheServiceAgainAnotherAppAddsNothing() throws Exception {
        startPushService();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        // Each broadcast must start the service again, addressed to this package with the
        // service's action.
        for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT,
                ConnectivityManager.CONNECTIVITY_ACTION }) {
            app.sendBroadcast(new Intent(action));
            idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(action, PushService.INTENT_PUSHSERVICE, started.getAction());
            assertEquals(app.getPackageName(), started.getPackage());
        }

        PackageInfo otherApp = new PackageInfo();
        otherApp.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(otherApp);
        // A context of another installed package, so the broadcast below comes from outside the
        // app.
        Context other = app.createPackageContext(otherApp.packageName, 0);
        other.sendBroadcast(new Intent(PushService.ADD_LOCALNOTIFICATION).putExtra("id", "1_x").putExtra("data", "{}"));
        idle();
        assertFalse(stored().contains("1_x"));
    }

    @Test
    public void xgTokenAndNotificationNowUntilCancelled() {
        String[] token = new String[1];
        XGPushManager.registerPush(game, new XGIOperateCallback() {
            public void onSuccess(Object data, int flag) {
                token[0] = (String) data;
            }

            public void onFail(Object data, int errCode, String msg) {
            }
        });
        // The token the bridge gives Lua equals what registration handed the callback.
        assertEquals(token[0], InteractiveBridge.getXgToken());

        InteractiveBridge.pushNotificationFromCpp("Energy", "Come back", "{\"k\":1}");
        idle();
        XGLocalMessage now = XGPushManager.localMessages.get(0);
        assertEquals("Energy", now.getTitle());
        assertEquals("Come back", now.getContent());
        assertEquals("{\"k\":1}", now.getCustomContent());
        // Sent at once, so the trigger time is the current clock and it does not repeat.
        assertEquals(now(), now.getTriggerTime());
        assertFalse(now.isRepeatDaily());

        InteractiveBridge.cancelAllLocalNotificationsFromCpp();
        idle();
        assertTrue(XGPushManager.localMessages.isEmpty());
    }

    @Test
    public void dailyTimeIsTodaysOrTomorrowsAndLaterIsSecondsAway() {
        long now = now();
        // Both times are cut to whole seconds because the daily call passes only hour, minute and
        // second.
        Calendar later = second(now + 3_600_000);
        Calendar passed = second(now);
        daily(later);
        // passed is at or before the current moment, so its daily time has already gone today and
        // the first trigger falls tomorrow; at 10:15:30.400, for example, it is 10:15:30.000, so
        // the trigger is tomorrow at 10:15:30.
        daily(passed);
        InteractiveBridge.pushNotificationFromCppOnceLater("T", "D", "C", "30");
        idle();

        List<XGLocalMessage> messages = XGPushManager.localMessages;
        // later is an hour ahead and so still today, unless that hour crosses midnight, in which
        // case later already carries tomorrow's date.
        assertEquals(later.getTimeInMillis(), messages.get(0).getTriggerTime());
        passed.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(passed.getTimeInMillis(), messages.get(1).getTriggerTime());
        assertTrue(messages.get(0).isRepeatDaily() && messages.get(1).isRepeatDaily());
        // The once-later delay is given in seconds, so 30 becomes now plus 30,000 ms.
        assertEquals(now + 30_000, messages.get(2).getTriggerTime());
        assertFalse(messages.get(2).isRepeatDaily());

        // messages is the same list object, so this checks that the static list itself is emptied.
        InteractiveBridgeBase.cancelAllLocalNotificationsFromCpp();
        idle();
        assertTrue(messages.isEmpty());
    }

    private void startPushService() {
        Robolectric.buildService(PushService.class).create();
    }

    private void topActivityOf(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        // The only running task; its top activity's package decides whether the game counts as in
        // front.
        shadowOf(game.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    private List<Notification> shown() {
        return shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private SharedPreferences stored() {
        // Pending local notifications, keyed by id, with the JSON the app stored for each.
        return game.getSharedPreferences(PushService.SP_LOCALNOTIFICATION, Context.MODE_PRIVATE);
    }

    // The app classes' System.currentTimeMillis: Robolectric's clock.
    private static long now() {
        return SystemClock.uptimeMillis();
    }

    private static Calendar second(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static void daily(Calendar at) {
        InteractiveBridge.pushNotificationRepeatEveryDay("T", "D", "C", String.valueOf(at.get(Calendar.HOUR_OF_DAY)),
                String.valueOf(at.get(Calendar.MINUTE)), String.valueOf(at.get(Calendar.SECOND)));
    }
}
