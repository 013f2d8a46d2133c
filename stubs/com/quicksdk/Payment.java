// Stand-in for QuickSDK's payment: keeps the order; answers unpaid unless a test's own call makes the next pay succeed.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import java.util.UUID;

public class Payment {

    private static final Payment INSTANCE = new Payment();

    private OrderInfo orderInfo;
    private GameRoleInfo gameRoleInfo;
    private boolean failed;
    private boolean payNext;

    public static Payment getInstance() {
        return INSTANCE;
    }

    // Cancelled by default; failed when a run set it; paid only after payNext().
    public synchronized void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        orderInfo = order;
        gameRoleInfo = roleInfo;
        final boolean paid = payNext;
        final boolean fail = failed;
        payNext = false;
        // The activity is never used: QuickSDK's own pay opens the channel's payment screen on it,
        // while this stub only posts a notifier answer chosen by the run's flags.
        final String cpOrderID = order.getCpOrderID();
        final String extrasParams = order.getExtrasParams();
        final String sdkOrderID = UUID.randomUUID().toString();
        String what = paid ? "success" : fail ? "failed" : "cancel";
        QuickSDK.answer("pay " + cpOrderID + " " + what, () -> {
            PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
            if (paid) {
                notifier.onSuccess(sdkOrderID, cpOrderID, extrasParams);
            } else if (fail) {
                notifier.onFailed(cpOrderID, "pay failed", "stand-in channel: no billing");
            } else {
                notifier.onCancel(cpOrderID);
            }
        });
    }

    // The latest order given, or null.
    public synchronized OrderInfo getOrderInfo() {
        return orderInfo;
    }

    // The role info given with the latest order, or null.
    public synchronized GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    // Run hook: while true, pays answer onFailed instead of onCancel.
    public synchronized void setFailed(boolean fail) {
        failed = fail;
    }

    // Run hook for a test's own call: the next pay succeeds; later ones are unpaid again.
    public synchronized void payNext() {
        payNext = true;
    }
}
