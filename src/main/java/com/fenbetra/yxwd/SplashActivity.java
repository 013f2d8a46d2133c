/*
 * Splash screen built on MSplashActivity that hands off to GameActivity: when the splash finishes,
 * it starts GameActivity and then finishes itself, so Back does not return to the splash.
 */
package com.fenbetra.yxwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lib.master.sdk.MSplashActivity;

public class SplashActivity extends MSplashActivity {
    /**
     * Any message it receives starts GameActivity with ACTION_MAIN and no flags, then closes the
     * splash.
     */
    private Handler mMainHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setClass(getApplication(), GameActivity.class);
            intent.setFlags(0);
            startActivity(intent);
            finish();

        }
    };

    protected void onSplashBefore(Context ctx, Bundle savedInstanceState) {
    }

    protected void onSplashFinish() {
        Log.i("SplashActivity", "onSplashFinish");
        Intent in = new Intent(SplashActivity.this,
                GameActivity.class);
        startActivity(in);
        finish();
    }
}
