/*
 * Prepares the host side of an app run under Robolectric. setUp points MediaStoreStandIn at a
 * folder, installs it as the "media" content provider and registers TvRendererStandIn.
 * sampleFolder writes a few files for that folder. setUp must run before the app starts so that
 * the app's media queries and device search meet these.
 */
package com.yl.appdlna;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.MediaStoreStandIn;
import standin.TvRendererStandIn;

/**
 * The host's part under Robolectric: the media store over a folder, and the DLNA layer kept on
 * this machine (127.0.0.1), where it finds the stand-in TV as a local device.
 */
public class Host {

    public static void setUp(File mediaFolder) throws Exception {
        System.setProperty("dlna.address", "127.0.0.1");
        MediaStoreStandIn.setFolder(mediaFolder);
        // "media" is the authority of MediaStore URIs such as
        // MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, so the app's queries reach
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        TvRendererStandIn.register();
    }

    /**
     * Makes a small sample folder: two videos, one picture, two songs and one other file, each a
     * minute older than the one before.
     */
    public static File sampleFolder(File folder) throws IOException {
        // mkdirs leaves an existing folder and its other files alone; files with the same names
        // are overwritten.
        folder.mkdirs();
        String[] names = {"holiday.mp4", "concert.mp4", "photo.png", "song.mp3", "talk.mp3", "notes.txt"};
        long time = System.currentTimeMillis();
        for (String name : names) {
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (name.endsWith(".png")) {
                    // The picture is a real 64 by 48 PNG of one flat colour, so image decoders can
                    // read it. The other files hold only a short line of text.
                    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.rgb(30, 136, 229));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    out.write(("sample " + name).getBytes());
                }
            }
            // time is lowered before each use, so the first file is one minute older than now, the
            // second two minutes, and notes.txt ends six minutes back.
            file.setLastModified(time -= 60_000);
        }
        return folder;
    }
}
