// Stand-in for Cocos2d-x's game activity: keeps the activity as the engine's context; no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
    }

    // There is no GL thread: the task runs at once on the calling thread.
    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x instead queues it on its GL render thread.
        runnable.run();
    }
}
