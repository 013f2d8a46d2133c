// Stand-in for QuickSDK's lifecycle and init/exit: init checks the product keys; exit is confirmed.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quicksdk.notifier.InitNotifier;

public class Sdk {

    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    // Lifecycle: nothing to do in the stand-in.

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    // Succeeds when both keys are given.
    public void init(Activity activity, String productCode, String productKey) {
        final boolean ok = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
        QuickSDK.answer("init " + (ok ? "success" : "failed"), () -> {
            InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
            if (ok) {
                notifier.onSuccess();
            } else {
                notifier.onFailed("productCode or productKey is empty", "");
            }
        });
    }

    // The channel's exit is confirmed.
    public void exit(Activity activity) {
        QuickSDK.answer("exit success", () -> {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        });
    }
}
