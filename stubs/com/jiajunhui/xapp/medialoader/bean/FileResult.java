/*
 * Stand-in for the media loader library (com.jiajunhui.xapp.medialoader), which is not served here:
 * the list of files one load found.
 */
package com.jiajunhui.xapp.medialoader.bean;

import java.util.List;

public class FileResult {
    private final List<FileItem> items;

    public FileResult(List<FileItem> items) {
        this.items = items;
    }

    public List<FileItem> getItems() {
        return items;
    }
}
