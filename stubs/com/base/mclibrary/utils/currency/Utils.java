/*
 * Stand-in for the maker's helper library com.base.mclibrary (utils.currency.Utils), which is not
 * served here. Only getText(TextView): the view's text trimmed, "" for none.
 */
package com.base.mclibrary.utils.currency;

import android.widget.TextView;

public final class Utils {
    private Utils() {
    }

    public static String getText(TextView view) {
        if (view == null || view.getText() == null) return "";
        return view.getText().toString().trim();
    }
}
