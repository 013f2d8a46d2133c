/*
 * Converts density-independent pixels to pixels, using the display density from the context's
 * resources.
 */
package com.lib.master.utils;

import android.content.Context;

/**
 * Unit conversion for views built in code.
 */
public class DisplayUtil {

    /**
     * dp to pixels at the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the value. For example, 10 dp at density 2.75 is
        // 27.5, and 28.0 truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
