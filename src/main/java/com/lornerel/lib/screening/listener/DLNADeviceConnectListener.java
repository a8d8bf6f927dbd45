/*
 * Callback that receives the result of DLNAPlayer.connect.
 */
package com.lornerel.lib.screening.listener;

import com.lornerel.lib.screening.bean.DeviceInfo;

/**
 * Result of DLNAPlayer.connect, called on the main thread.
 */
public interface DLNADeviceConnectListener {

    /**
     * @param errorCode DLNAPlayer.CONNECTED (100000) on success
     */
    void onConnect(DeviceInfo deviceInfo, int errorCode);

    /**
     * DLNAPlayer.connect passes type 0 and CONNECT_FAILED when the device has no AVTransport.
     */
    void onDisconnect(DeviceInfo deviceInfo, int type, int errorCode);
}
