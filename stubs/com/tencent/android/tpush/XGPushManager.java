// Stand-in for XG push: registration gives this device's token, and the local notifications it is
// handed are kept, with their times, in localMessages for a run to read.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class XGPushManager {

    public static final List<XGLocalMessage> localMessages = Collections.synchronizedList(new ArrayList<XGLocalMessage>());

    /** The token is made on the first registration and kept, as a device keeps its push token. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
        }
        callback.onSuccess(token, 0);
    }

    public static long addLocalNotification(Context context, XGLocalMessage message) {
        localMessages.add(message);
        return localMessages.size();
    }

    public static void clearLocalNotifications(Context context) {
        localMessages.clear();
    }
}
