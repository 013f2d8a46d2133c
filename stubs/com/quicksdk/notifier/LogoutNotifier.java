// Stand-in for QuickSDK's logout notifier: the answer to User.logout.
package com.quicksdk.notifier;

public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String msg, String trace);
}
