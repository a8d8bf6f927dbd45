/*
 * Holds the path and display name copied from a media loader FileItem when the object is built.
 * Later changes to the FileItem don't reach it, and the setters change only this object.
 */
package com.yl.appdlna.main.bean;

import com.jiajunhui.xapp.medialoader.bean.FileItem;

/**
 * A local video as the list shows it.
 */
public class FileInfo {
    private String path;
    private String displayName;

    public FileInfo(FileItem item) {
        path = item.getPath();
        displayName = item.getDisplayName();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
