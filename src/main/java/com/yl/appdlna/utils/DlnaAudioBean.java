/*
 * A mutable row for the audio choose list. DlnaFileMusicScanManager fills path, fileName and lTime
 * and leaves type null and checked false. The list's own code sets checked as rows are picked.
 */
package com.yl.appdlna.utils;

/**
 * An audio file in the choose list; lTime is its date, used to sort.
 */
public class DlnaAudioBean {
    private String path;
    private String fileName;
    private String type;
    private boolean checked;
    /**
     * Filled from MediaStore DATE_MODIFIED, which counts seconds, not milliseconds, since the
     * epoch.
     */
    private long lTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getlTime() {
        return lTime;
    }

    public void setlTime(long lTime) {
        this.lTime = lTime;
    }
}
