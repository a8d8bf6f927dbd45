/*
 * Both helpers skip null views, so callers may pass views that a layout lacks. The icon colour is
 * applied as a colour filter over the whole image.
 */
package com.yl.vlibrary.utils;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tints icons and texts with the theme's colours.
 */
public class ThemeUtils {
    public static void RenderIcon(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    public static void RenderTextView(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }
}
