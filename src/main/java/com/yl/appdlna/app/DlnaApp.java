/*
 * Application class that starts the DLNA layer on request.
 */
package com.yl.appdlna.app;

import com.lornerel.lib.screening.DLNAManager;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.ResultCallBack;

public class DlnaApp extends LApp {

    public static DlnaApp getApp() {
        return (DlnaApp) getInstance();
    }

    /**
     * Starts the DLNA layer (once), then goes on with the caller's next step.
     */
    public void initDlna(ResultCallBack callBack) {
        DLNAManager.getInstance().init(this);
        // Called right after init returns; a repeat call does not restart the service.
        callBack.next();
    }
}
