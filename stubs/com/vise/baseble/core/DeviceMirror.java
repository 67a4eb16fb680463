// Stand-in for ViseBle's DeviceMirror: one connected device's GATT connection.
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;

public class DeviceMirror {
    private final BluetoothGatt bluetoothGatt;

    public DeviceMirror(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
    }
}
