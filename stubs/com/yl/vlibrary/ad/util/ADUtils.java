/*
 * Stand-in for the maker's ad service (ad switch check), which is not rebuilt: no ad is ever on.
 */
package com.yl.vlibrary.ad.util;

import android.content.Context;

public class ADUtils {

    public ADUtils(String adName, Context context) {
    }

    /** Whether the named ad is switched on: never, here. */
    public boolean regex() {
        return false;
    }
}
