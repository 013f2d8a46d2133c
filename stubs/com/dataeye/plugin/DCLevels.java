// Stand-in for DataEye's levels plugin: keeps begun, completed and failed levels for a run to read.
package com.dataeye.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DCLevels {

    // Level ids in the order given.
    public static final List<String> begun = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> completed = Collections.synchronizedList(new ArrayList<>());
    // Each failure as {levelId, reason}.
    public static final List<String[]> failed = Collections.synchronizedList(new ArrayList<>());

    public static void begin(String levelId) {
        begun.add(levelId);
    }

    public static void complete(String levelId) {
        completed.add(levelId);
    }

    public static void fail(String levelId, String reason) {
        failed.add(new String[] { levelId, reason });
    }
}
