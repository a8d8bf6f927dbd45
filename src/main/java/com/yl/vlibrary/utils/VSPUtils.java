/*
 * Stores a boolean under key in the private preferences file "vlibrary". apply writes in the
 * background and returns at once.
 */
package com.yl.vlibrary.utils;

import android.content.Context;

public class VSPUtils {
    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("vlibrary", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
