// Stand-in for QuickSDK's init notifier: the answer to Sdk.init.
package com.quicksdk.notifier;

public interface InitNotifier {

    void onSuccess();

    void onFailed(String msg, String trace);
}
