/*
 * Converts a size from a 750 px wide design to pixels, multiplying before dividing. For example,
 * 30 on a 1080 px wide screen is 30 * 1080 / 750 = 43, rounded down.
 */
package com.yl.vlibrary.view;

import android.content.Context;

public class ScreenUtils {
    /**
     * Scales a size given for a 750 px wide design to this screen's width.
     */
    public static int getPxWithPcScale(Context context, int value) {
        return value * context.getResources().getDisplayMetrics().widthPixels / 750;
    }
}
