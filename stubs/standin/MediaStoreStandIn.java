/*
 * Host stand-in for the device's media store (content provider authority "media"), used only by the
 * start, the tests and the runs; never declared in the app's manifest (on a device the system's
 * media store owns "media").
 *
 * It lists the real regular files under one folder (recursively, in path order) as media store rows:
 * _id, _data (absolute path), _display_name, title (name without extension), mime_type (from the
 * extension; null for other files), _size, date_modified and date_added (seconds, from
 * lastModified), duration (ms, read with MediaMetadataRetriever for audio/video, else 0).
 * URIs: content://media/external/file (all files), .../external/images/media (image/*),
 * .../external/audio/media (audio/*), .../external/video/media (video/*).
 * The projection is honoured (null = all columns; a column not listed above reads as null), the
 * selection is ignored, a caller without READ_EXTERNAL_STORAGE gets no rows, and the sort order
 * may be "X", "X ASC", "X DESC" on any column above, comma-separated. insert/update/delete change
 * nothing.
 *
 * Registering it under Robolectric (org.robolectric 4.18.1), e.g. in a test's @Before:
 *     MediaStoreStandIn.setFolder(folderWithMedia);
 *     Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
 * after which context.getContentResolver().query(MediaStore.Files.getContentUri("external"), ...)
 * reaches it.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    public static final String AUTHORITY = "media";
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "mime_type",
            "_size", "date_modified", "date_added", "duration"};
    private static final Map<String, String> MIME = new HashMap<>();

    static {
        String[] table = {
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "heic", "image/heic",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
                "flac", "audio/flac", "ogg", "audio/ogg", "amr", "audio/amr", "wma", "audio/x-ms-wma",
                "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska",
                "webm", "video/webm", "avi", "video/avi", "flv", "video/x-flv", "ts", "video/mp2ts",
                "mov", "video/quicktime", "wmv", "video/x-ms-wmv", "mpg", "video/mpeg", "mpeg", "video/mpeg"};
        for (int i = 0; i < table.length; i += 2) MIME.put(table[i], table[i + 1]);
    }

    private static volatile File folder;

    /** The folder whose files the stand-in lists; null lists nothing. */
    public static void setFolder(File dir) {
        folder = dir;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String mimePrefix = mimePrefixOf(uri);
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        // A URI outside the four tables gets an empty cursor here, where the device's media store
        // fails the query with an exception.
        if (mimePrefix == null) return cursor;
        // as on a device, a caller without storage permission sees none of the folder's files
        if (getContext().checkCallingOrSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) return cursor;

        List<File> files = new ArrayList<>();
        if (folder != null) collect(folder, files);
        Collections.sort(files);
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            // Ids are positions in this query's path-sorted list of all files, counted before the
            // type filter: with a.jpg and b.mp3 the audio table returns b.mp3 as id 2. A file's id
            // therefore shifts when a file sorting before it is added or removed, unlike the
            // device's media store, where a row keeps its _id.
            Object[] row = row(i + 1, files.get(i));
            String mime = (String) row[4];
            if (mimePrefix.isEmpty() || (mime != null && mime.startsWith(mimePrefix))) rows.add(row);
        }
        sort(rows, sortOrder);

        int[] index = new int[columns.length];
        for (int c = 0; c < columns.length; c++) index[c] = Arrays.asList(COLUMNS).indexOf(columns[c]);
        for (Object[] row : rows) {
            Object[] out = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) out[c] = index[c] < 0 ? null : row[index[c]];
            cursor.addRow(out);
        }
        return cursor;
    }

    /** "" for all files, "image/" etc. for the typed tables, null for any other URI. */
    private static String mimePrefixOf(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() == 2 && "external".equals(s.get(0)) && "file".equals(s.get(1))) return "";
        if (s.size() == 3 && "external".equals(s.get(0)) && "media".equals(s.get(2))) {
            String table = s.get(1);
            if ("images".equals(table)) return "image/";
            if ("audio".equals(table)) return "audio/";
            if ("video".equals(table)) return "video/";
        }
        return null;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f, out);
            else if (f.isFile()) out.add(f);
        }
    }

    private static Object[] row(long id, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String title = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        String mime = MIME.get(ext);
        long seconds = file.lastModified() / 1000;
        long duration = mime != null && (mime.startsWith("audio/") || mime.startsWith("video/")) ? duration(file) : 0L;
        // date_added copies the file's modification time, where on a device it is the time the
        // file entered the media store.
        return new Object[]{id, file.getAbsolutePath(), name, title, mime, file.length(), seconds, seconds, duration};
    }

    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (Throwable e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    private static void sort(List<Object[]> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) return;
        Comparator<Object[]> order = null;
        for (String key : sortOrder.split(",")) {
            String[] parts = key.trim().split("\\s+");
            final int col = Arrays.asList(COLUMNS).indexOf(parts[0]);
            // A sort key that names no known column is dropped, so "foo DESC" leaves path order.
            // On a device the order goes into SQL, where an unknown column makes the query fail.
            if (col < 0) continue;
            final boolean desc = parts.length > 1 && "DESC".equalsIgnoreCase(parts[1]);
            Comparator<Object[]> one = new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    int r = compareValues(a[col], b[col]);
                    return desc ? -r : r;
                }
            };
            order = order == null ? one : order.thenComparing(one);
        }
        if (order != null) Collections.sort(rows, order); // stable: ties keep path order
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets a null type here, while the device's media store answers with a MIME type
        // for its tables.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
