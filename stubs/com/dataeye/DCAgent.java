// Stand-in for DataEye's agent: nothing is reported; the values given are kept for a run to read.
package com.dataeye;

import android.content.Context;

public class DCAgent {

    public static volatile int reportMode;
    public static volatile boolean debugMode;
    public static volatile String appId;
    public static volatile String channelId;
    public static volatile int uploadInterval;
    // True after onResume, false after onPause.
    public static volatile boolean resumed;
    // True after onKillProcessOrExit.
    public static volatile boolean exited;

    public static void setReportMode(int mode) {
        reportMode = mode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initConfig(Context context, String appIdValue, String channelIdValue) {
        appId = appIdValue;
        channelId = channelIdValue;
    }

    public static void setUploadInterval(int seconds) {
        uploadInterval = seconds;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onKillProcessOrExit() {
        exited = true;
    }
}
