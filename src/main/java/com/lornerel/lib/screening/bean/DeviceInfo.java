/*
 * Wraps a jUPnP Device with the connection flag that DLNAPlayer.connect sets and a play-state
 * number the caller keeps.
 */
package com.lornerel.lib.screening.bean;

import org.jupnp.model.meta.Device;

/**
 * A renderer found on the network (or registered locally), with its connection and play state.
 */
public class DeviceInfo {

    private final Device device;
    private boolean connected;
    /**
     * 1 playing, 2 paused, 3 stopped (set by the caller from transport state events).
     */
    private int state;

    public DeviceInfo(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Uses the friendly name from the device details and falls back to the device's display string
     * when that is missing.
     */
    public String getName() {
        if (device.getDetails() != null && device.getDetails().getFriendlyName() != null) {
            return device.getDetails().getFriendlyName();
        }
        return device.getDisplayString();
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
