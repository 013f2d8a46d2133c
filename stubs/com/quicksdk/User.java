// Stand-in for QuickSDK's user: login as the channel's user, logout, role info, switch account.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import java.util.UUID;

public class User {

    // The stand-in channel's user.
    public static final String UID = "10001";
    public static final String USER_NAME = "channel_user";

    private static final User INSTANCE = new User();

    // The next login's answer: null is success, else "fail" or "cancel".
    private String nextLogin;
    private String failMsg;
    private String failTrace;

    private GameRoleInfo gameRoleInfo;
    private boolean createRole;

    public static User getInstance() {
        return INSTANCE;
    }

    // Answers success with the channel's user and a fresh token, unless a run hook set otherwise.
    public synchronized void login(Activity activity) {
        final String answer = nextLogin;
        final String msg = failMsg;
        final String trace = failTrace;
        nextLogin = null;
        final UserInfo user = new UserInfo(UID, USER_NAME, UUID.randomUUID().toString());
        QuickSDK.answer("login " + (answer == null ? "success" : answer), () -> {
            LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
            if (answer == null) {
                notifier.onSuccess(user);
            } else if (answer.equals("fail")) {
                notifier.onFailed(msg, trace);
            } else {
                notifier.onCancel();
            }
        });
    }

    // Run hook: the next login fails with msg and trace; later ones succeed again.
    public synchronized void failNextLogin(String msg, String trace) {
        nextLogin = "fail";
        failMsg = msg;
        failTrace = trace;
    }

    // Run hook: the next login is cancelled; later ones succeed again.
    public synchronized void cancelNextLogin() {
        nextLogin = "cancel";
    }

    public void logout(Activity activity) {
        QuickSDK.answer("logout success", () -> {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        });
    }

    public synchronized void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        gameRoleInfo = roleInfo;
        createRole = isCreateRole;
    }

    // The latest role info given, or null.
    public synchronized GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    // The isCreateRole flag given with the latest role info.
    public synchronized boolean isCreateRole() {
        return createRole;
    }

    // Run hook: the channel switched to this account (a fresh token).
    public void switchAccount(Activity activity, String uid, String userName) {
        final UserInfo user = new UserInfo(uid, userName, UUID.randomUUID().toString());
        QuickSDK.answer("switch account to " + uid, () -> {
            QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user);
        });
    }
}
