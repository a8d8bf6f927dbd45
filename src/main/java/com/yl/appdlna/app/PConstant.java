/*
 * Static fields that screens share for the lifetime of the process.
 */
package com.yl.appdlna.app;

import com.lornerel.lib.screening.DLNAPlayer;
import com.lornerel.lib.screening.bean.DeviceInfo;
import com.yl.appdlna.main.bean.FileInfo;

import java.util.List;

/**
 * State shared between screens.
 */
public class PConstant {
    /**
     * The player of the device chosen last; every control acts on it.
     */
    public static DLNAPlayer mDLNAPlayer;
    /**
     * The device paired with mDLNAPlayer.
     */
    public static DeviceInfo deviceInfo;
    /**
     * Set when the user taps a device, so only that connection starts playback.
     */
    public static boolean connectType;
    /**
     * The video list that Dlna_Video indexes with its "position" extra.
     */
    public static List<FileInfo> infoLists;
}
