// Stand-in for Cocos2d-x's Lua bridge: there is no Lua, so each global call is logged and kept for a run to read.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "LuaBridge";

    // Each call as {functionName, value}, oldest first.
    public static final List<String[]> calls = Collections.synchronizedList(new ArrayList<>());

    // Returns 0: no Lua handled the call (for popShowUILayer, no layer was closed).
    public static int callLuaGlobalFunctionWithString(String functionName, String value) {
        // In Cocos2d-x this method is native and returns the Lua function's own result.
        Log.i(TAG, functionName + "(" + value + ")");
        calls.add(new String[] { functionName, value });
        return 0;
    }

    // The argument of the latest call to functionName, or null when there was none.
    public static String lastArg(String functionName) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                String[] call = calls.get(i);
                if (call[0].equals(functionName)) {
                    return call[1];
                }
            }
        }
        return null;
    }
}
