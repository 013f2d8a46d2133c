/*
 * Sends all SDK logging to android.util.Log, under a fixed default tag or under the caller's tag.
 * The one- and three-argument forms both lead into the two-argument form. For d and i, only that
 * form checks the debug switch.
 */
package com.master.utils;

import android.util.Log;

/**
 * The SDK's log. d and i are written only while the game's debug log is on (setCPLogDebug);
 * e is always written. The three-argument forms name who logs ahead of the message.
 */
public class LogUtil {
    private static final String TAG = "MasterSDK";

    /**
     * Starts as true, so d and i write from the first call until setCPLogDebug(false) runs.
     */
    private static boolean cpLogDebug = true;

    public static void setCPLogDebug(boolean debug) {
        cpLogDebug = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (cpLogDebug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String who, String tag, String msg) {
        // For example, who "pay" and msg "ok" are logged as "pay: ok" under tag.
        d(tag, who + ": " + msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (cpLogDebug) {
            Log.i(tag, msg);
        }
    }

    public static void i(String who, String tag, String msg) {
        i(tag, who + ": " + msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String who, String tag, String msg) {
        e(tag, who + ": " + msg);
    }
}
