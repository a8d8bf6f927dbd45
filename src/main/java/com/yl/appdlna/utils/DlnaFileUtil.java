/*
 * Small file helpers on names and folders: splitting a name at its last dot, listing a folder, and
 * taking a path's last segment. They also rename in place and delete recursively, reporting each
 * removed path to the media scanner so media lists drop it.
 */
package com.yl.appdlna.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DlnaFileUtil {

    /**
     * The file's name without its suffix: "a.b.mp4" gives "a.b".
     */
    public static String getSimpleName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot as part of the name, so ".nomedia" gives ".nomedia" here and
        // "" from getSuffix.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The file's suffix with its dot, such as ".mp4"; "" when it has none.
     */
    public static String getSuffix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    /**
     * The names of the files in a folder; empty when it can't be read.
     */
    public static List<String> getFileNames(String dir) {
        List<String> names = new ArrayList<>();
        String[] list = dir == null ? null : new File(dir).list();
        if (list != null) {
            for (String name : list) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * The last segment of a path or link.
     */
    public static String getPathName(String path) {
        // lastIndexOf returns -1 when there is no '/', so +1 makes the whole string the result.
        // For example "a.mp4" gives "a.mp4", and "dir/" gives "".
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Keeps the file in its own folder, with newName as a bare name including any suffix. The
     * result is false when the move fails, and the File passed in keeps the old path either way.
     */
    public static boolean rename(File file, String newName) {
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    /**
     * Tells the media store that the file changed, appeared or went.
     */
    public static void sendBroadcastFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Deletes a file, or a folder's contents and, with deleteThisPath, the folder itself.
     */
    public static void deleteFolderFile(Context context, String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        // listFiles is null for a plain file or a folder that can't be read. The loop then does
        // nothing, and the path itself is handled below.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always removed, folders included, whatever deleteThisPath says;
                // only the top folder can be kept.
                deleteFolderFile(context, child.getAbsolutePath(), true);
            }
        }
        // A top-level plain file is deleted even when deleteThisPath is false. Only a folder is
        // kept, and it is left empty.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
        // The scan is requested for every visited path, folders included, after its deletion, so
        // each removed item gets its own report.
        sendBroadcastFile(context, file);
    }
}
