/*
 * Converts pixels to dp by density; 300 px at density 2 gives 150.
 */
package com.fenvezo.polyunion.util;

import android.content.Context;

public class ScreenUtil {

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
