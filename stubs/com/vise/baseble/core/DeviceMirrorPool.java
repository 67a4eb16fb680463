// Stand-in for ViseBle's DeviceMirrorPool: the devices that are connected right now.
package com.vise.baseble.core;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tracks connected mirrors in a thread-safe copy-on-write set.
 */
public class DeviceMirrorPool {
    private final Set<DeviceMirror> mirrors = new CopyOnWriteArraySet<>();

    public void addDeviceMirror(DeviceMirror deviceMirror) {
        mirrors.add(deviceMirror);
    }

    public void removeDeviceMirror(DeviceMirror deviceMirror) {
        mirrors.remove(deviceMirror);
    }

    public boolean isContainDevice(DeviceMirror deviceMirror) {
        return mirrors.contains(deviceMirror);
    }
}
