/*
 * Wraps XGPushManager as a process-wide singleton. init stores the context and starts
 * registration, and every push method builds an XGLocalMessage through addLocalNotification.
 * cancelAllLocalNotificationsFromCpp clears those messages again. init must run first, because
 * every later call hands the stored context to XGPushManager. Times arrive as strings and are
 * parsed with parseInt or parseLong, so a value that is not a number throws NumberFormatException.
 */
package com.fenbetra.yxwd.xg;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.Calendar;

/**
 * 信鸽推送
 *
 * Registers the device for its token and hands the game's local notifications to XG.
 * title is the notification's title, desc the text it shows and content the custom content.
 */
public class XgPushSdk {
    /**
     * Created lazily by getinstance and never replaced after that.
     */
    private static XgPushSdk xgPushSdk = null;
    private Context context = null;
    /**
     * Written from the registration callback, which can arrive after init has returned.
     */
    private String token = "";

    public static XgPushSdk getinstance() {
        if(xgPushSdk == null) {
            xgPushSdk = new XgPushSdk();
        }

        return xgPushSdk;
    }

    public void init(Context context) {
        this.context = context;
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i("XgPushSdk", "register success, token = " + data);
                // The token arrives as an Object and is kept in its string form.
                token = String.valueOf(data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // A failure leaves token at its previous value, which is "" if no registration has
                // succeeded.
                Log.e("XgPushSdk", "register failed, errCode = " + errCode + " msg = " + msg);
            }
        });
    }

    /**
     * "" until the registration has answered.
     */
    public String getXgToken() {
        return token;
    }

    /**
     * 立即推送一条本地通知
     */
    public void pushNotificationFromCpp(String title, String desc, String content) {
        // A trigger time of now makes the notification due at once.
        addLocalNotification(title, desc, content, System.currentTimeMillis(), false);
    }

    /**
     * 每天定时推送
     *
     * At hour:minute:second every day. The first time is today's, or tomorrow's once today's has
     * passed.
     */
    public void pushNotificationRepeatEveryDay(String title, String desc, String content, String hour, String minute, String second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // trim lets padded input such as " 8" parse. HOUR_OF_DAY takes values from 0 to 23.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minute.trim()));
        calendar.set(Calendar.SECOND, Integer.parseInt(second.trim()));
        calendar.set(Calendar.MILLISECOND, 0);
        // For example, a call at 20:00 with 08:30:00 first gives today 08:30, which has passed.
        // One day is added, so the first trigger is tomorrow at 08:30, and repeatDaily carries it
        // on from there.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        addLocalNotification(title, desc, content, calendar.getTimeInMillis(), true);
    }

    /**
     * second 秒后推送一次
     */
    public void pushNotificationFromCppOnceLater(String title, String desc, String content, String second) {
        // second is a count of seconds scaled to milliseconds; for example, "90" triggers 90 000
        // ms from now.
        addLocalNotification(title, desc, content, System.currentTimeMillis() + Long.parseLong(second.trim()) * 1000, false);
    }

    public void cancelAllLocalNotificationsFromCpp() {
        XGPushManager.clearLocalNotifications(context);
    }

    private void addLocalNotification(String title, String desc, String content, long time, boolean repeatDaily) {
        XGLocalMessage message = new XGLocalMessage();
        message.setTitle(title);
        message.setContent(desc);
        message.setCustomContent(content);
        // time is an epoch time in milliseconds, as every caller here derives it from
        // System.currentTimeMillis().
        message.setTriggerTime(time);
        message.setRepeatDaily(repeatDaily);
        XGPushManager.addLocalNotification(context, message);
        Log.i("XgPushSdk", "local notification at " + time + ": " + title);
    }
}
