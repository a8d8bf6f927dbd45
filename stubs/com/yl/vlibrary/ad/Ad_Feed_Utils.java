/*
 * Stand-in for the maker's ad service (feed ads), which is not rebuilt: shows no ad. The container
 * is left empty and hidden.
 */
package com.yl.vlibrary.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class Ad_Feed_Utils {

    public void show_ad(Activity activity, FrameLayout container, String tag, int type) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    public void show_ad(Activity activity, FrameLayout container, String tag) {
        show_ad(activity, container, tag, 0);
    }

    public static void cancelTag(String tag) {
    }
}
