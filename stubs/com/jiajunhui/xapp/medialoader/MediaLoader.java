/*
 * Stand-in for the media loader library (com.jiajunhui.xapp.medialoader), which is not served here.
 * loadFiles queries the device's media store (MediaStore.Files, volume "external") on a background
 * thread, newest first, and hands the rows to the callback on the main thread.
 */
package com.jiajunhui.xapp.medialoader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.jiajunhui.xapp.medialoader.bean.FileItem;
import com.jiajunhui.xapp.medialoader.bean.FileResult;
import com.jiajunhui.xapp.medialoader.callback.OnFileLoaderCallBack;

import java.util.ArrayList;
import java.util.List;

public class MediaLoader {
    private static final String[] PROJECTION = {"_id", "_data", "_display_name", "mime_type", "_size", "date_modified"};
    private static final MediaLoader INSTANCE = new MediaLoader();

    private MediaLoader() {
    }

    public static MediaLoader getLoader() {
        return INSTANCE;
    }

    public void loadFiles(FragmentActivity activity, final OnFileLoaderCallBack callBack) {
        final ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FileResult result = new FileResult(query(resolver));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onResult(result);
                    }
                });
            }
        }, "MediaLoader").start();
    }

    private static List<FileItem> query(ContentResolver resolver) {
        List<FileItem> items = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, PROJECTION, null, null, "date_modified DESC");
            if (cursor == null) return items;
            while (cursor.moveToNext()) {
                items.add(new FileItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5)));
            }
        } catch (RuntimeException e) {
            // no media store or no permission: an empty result
        } finally {
            if (cursor != null) cursor.close();
        }
        return items;
    }
}
