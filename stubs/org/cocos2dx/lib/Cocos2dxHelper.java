// Stand-in for Cocos2d-x's helper: the writable path and string values kept across runs.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "engine_prefs";

    private static Context sContext;

    // Stand-in member: Cocos2dxActivity.onCreate calls it.
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    // The app's files dir, without a trailing slash.
    public static String getCocos2dxWritablePath() {
        return context().getFilesDir().getAbsolutePath();
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Context context() {
        if (sContext == null) {
            throw new IllegalStateException("Cocos2dxHelper used before Cocos2dxActivity.onCreate");
        }
        return sContext;
    }
}
