/*
 * Turns jUPnP registry events into full lists of renderers for the UI. Each add or remove rebuilds
 * the list from the registry and posts it to the main thread, and DLNAManager.registerListener
 * calls notifyDevices once so the first list arrives without waiting for an event.
 */
package com.lornerel.lib.screening.listener;

import com.lornerel.lib.screening.DLNAManager;
import com.lornerel.lib.screening.bean.DeviceInfo;

import org.jupnp.model.meta.Device;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the current list of MediaRenderer devices (remote and local) to onDeviceChanged whenever
 * one is added or removed, and once when registered.
 */
public abstract class DLNARegistryListener extends DefaultRegistryListener {

    /**
     * Called on the main thread.
     */
    public abstract void onDeviceChanged(List<DeviceInfo> deviceInfos);

    @Override
    public void deviceAdded(Registry registry, Device device) {
        // No device is left out, because the added one is already in the registry.
        notifyDevices(registry, null);
    }

    @Override
    public void deviceRemoved(Registry registry, Device device) {
        notifyDevices(registry, device);
    }

    /**
     * Sends the renderers now in the registry, leaving out a device being removed.
     */
    public void notifyDevices(Registry registry, Device removed) {
        // A new list is built on each call, so the main-thread handler gets its own snapshot.
        final List<DeviceInfo> list = new ArrayList<>();
        for (Device device : registry.getDevices(DLNAManager.MEDIA_RENDERER)) {
            // Devices are compared by UDN, so the removed device is left out even when the
            // registry still returns it.
            if (removed == null || !device.getIdentity().getUdn().equals(removed.getIdentity().getUdn())) {
                list.add(new DeviceInfo(device));
            }
        }
        DLNAManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onDeviceChanged(list);
            }
        });
    }
}
