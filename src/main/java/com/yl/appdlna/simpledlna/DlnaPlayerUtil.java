/*
 * Turns a path into a playable URL and hands it to the shared player in PConstant.mDLNAPlayer,
 * which must be set before toPlay is called.
 */
package com.yl.appdlna.simpledlna;

import android.content.Context;

import com.lornerel.lib.screening.DLNAManager;
import com.yl.appdlna.app.PConstant;

import java.io.File;

/**
 * Casts a file or a web link on the connected device.
 */
public class DlnaPlayerUtil {

    /**
     * An http path is cast as it is; a local file is served by the media server and its URL cast.
     *
     * @param type 1 image, 3 audio, anything else video
     */
    public static void toPlay(Context context, String path, int type) {
        // Any path starting with "http", so also "https", is sent unchanged. A path such as
        // "/sdcard/a.mp4" is mapped by DLNAManager, and the title passed is the last path segment,
        // "a.mp4".
        String url = path.startsWith("http") ? path : DLNAManager.getInstance().getFileUrl(path);
        PConstant.mDLNAPlayer.setUri(url, type, new File(path).getName(), null);
    }
}
