/*
 * Reads every row of the external audio table through the content resolver into new DlnaAudioBean
 * objects. It applies no filter or sort order and returns rows in the order the provider gives.
 * One shared instance serves all callers and keeps no state between scans.
 */
package com.yl.appdlna.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's audio files from the media store.
 */
public class DlnaFileMusicScanManager {
    private static final DlnaFileMusicScanManager INSTANCE = new DlnaFileMusicScanManager();

    public static DlnaFileMusicScanManager getInstance() {
        return INSTANCE;
    }

    public List<DlnaAudioBean> scanMusic(Context context) {
        List<DlnaAudioBean> beans = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED};
        // The column indexes 0, 1 and 2 below follow the order of projection, so the two must
        // change together. Try-with-resources closes the cursor even when reading fails, and skips
        // closing when query returned null.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            // query may return null; the loop then never runs and the list comes back empty.
            while (cursor != null && cursor.moveToNext()) {
                DlnaAudioBean bean = new DlnaAudioBean();
                bean.setPath(cursor.getString(0));
                bean.setFileName(cursor.getString(1));
                bean.setlTime(cursor.getLong(2));
                beans.add(bean);
            }
        } catch (RuntimeException e) {
            // A refused query (no storage permission, before Android 10) ends the scan with what
            // was read.
            e.printStackTrace();
        }
        return beans;
    }
}
