// Stand-in for QuickSDK's exit notifier: the answer to Sdk.exit.
package com.quicksdk.notifier;

public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
