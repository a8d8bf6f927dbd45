/*
 * Reads a media file's duration from its metadata and formats it as clock text.
 */
package com.yl.vlibrary.utils;

import android.media.MediaMetadataRetriever;

import java.util.Locale;

public class AppUtil {
    /**
     * The media file's duration as text: "hm" gives h:mm:ss past an hour and mm:ss below, any
     * other format mm:ss. An unreadable file counts as 0.
     */
    public static String stringForTime(String path, String format) {
        long ms = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                ms = Long.parseLong(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release runs even after a failed read. Its own errors are ignored so they can't
                // cancel the duration already read.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Rounds down to whole seconds: 3725400 ms gives 3725 s, which is "1:02:05" with "hm" and
        // "62:05" otherwise.
        long seconds = ms / 1000;
        if ("hm".equals(format) && seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Minutes are not capped, so two hours without "hm" gives "120:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
