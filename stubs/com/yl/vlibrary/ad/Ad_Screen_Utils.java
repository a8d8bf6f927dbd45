/*
 * Stand-in for the maker's ad service (full-screen ads), which is not rebuilt: shows no ad and tells
 * the caller so.
 */
package com.yl.vlibrary.ad;

import android.app.Activity;

public class Ad_Screen_Utils {

    public Ad_Screen_Utils() {
    }

    public Ad_Screen_Utils(Activity activity, boolean show, CQP cqp) {
        if (cqp != null) cqp.success(false);
    }

    public void init(Activity activity) {
    }

    public interface CQP {
        void success(boolean can);
    }
}
