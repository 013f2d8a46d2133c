/*
 * Broadcast receiver whose onReceive ignores every intent it gets and does nothing.
 */
package com.fenbetra.yxwd.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
