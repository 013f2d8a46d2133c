// Stand-in for QuickSDK's entry: holds the game's notifiers; every answer is posted on the main looper.
package com.quicksdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {

    static final String TAG = "quicksdk";

    private static final QuickSDK INSTANCE = new QuickSDK();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;
    /**
     * Starts as true here and changes only through the run hook; in QuickSDK the value comes from
     * the channel, not from the game.
     */
    private boolean showExitDialog = true;

    public static QuickSDK getInstance() {
        return INSTANCE;
    }

    // The stand-in draws no UI, so the orientation changes nothing.
    public QuickSDK setIsLandScape(boolean isLandScape) {
        return this;
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }

    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    // Run hook: false makes a channel with no exit dialog.
    public void setShowExitDialog(boolean show) {
        showExitDialog = show;
    }

    InitNotifier getInitNotifier() {
        return initNotifier;
    }

    LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    PayNotifier getPayNotifier() {
        return payNotifier;
    }

    ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    // Posts an answer on the main looper, as the channel answers after its own UI.
    static void answer(String what, Runnable answer) {
        Log.i(TAG, what);
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
