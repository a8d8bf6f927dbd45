/*
 * Stand-in for the media loader library (com.jiajunhui.xapp.medialoader), which is not served here:
 * one media store row (file) as the app reads it.
 */
package com.jiajunhui.xapp.medialoader.bean;

public class FileItem {
    private final long id;
    private final String path;
    private final String displayName;
    private final String mime;
    private final long size;
    private final long modified;

    public FileItem(long id, String path, String displayName, String mime, long size, long modified) {
        this.id = id;
        this.path = path;
        this.displayName = displayName;
        this.mime = mime;
        this.size = size;
        this.modified = modified;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMime() {
        return mime;
    }

    public long getSize() {
        return size;
    }

    /** date_modified as stored by the media store (seconds). */
    public long getModified() {
        return modified;
    }
}
