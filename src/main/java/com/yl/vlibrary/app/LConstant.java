package com.yl.vlibrary.app;

import android.Manifest;

/**
 * Shared settings: a mutable static delay, and the storage permission names for reading, writing
 * and all-files access. Each name is returned as the platform's permission string.
 */
public class LConstant {
    /**
     * How long dialog buttons ignore taps while an ad shows, in milliseconds.
     */
    public static int delayMillis = 3000;

    public static String getStoreReadPermission() {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static String getStorePermission() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static String getFileManagerPermission() {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    }
}
