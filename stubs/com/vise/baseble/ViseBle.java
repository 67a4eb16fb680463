// Stand-in for the ViseBle library's ViseBle: connects to a device by MAC address through Android's BluetoothGatt.
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.core.DeviceMirrorPool;
import com.vise.baseble.exception.BleException;

public class ViseBle {
    private static final ViseBle INSTANCE = new ViseBle();
    private final DeviceMirrorPool deviceMirrorPool = new DeviceMirrorPool();

    public static ViseBle getInstance() {
        return INSTANCE;
    }

    public DeviceMirrorPool getDeviceMirrorPool() {
        return deviceMirrorPool;
    }

    public void connectByMac(String mac, final IConnectCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFailure(new BleException("Cannot connect to " + mac));
            return;
        }
        // ViseBle scans for the device before connecting; this stub calls connectGatt straight
        // away, with no scan or timeout.
        BluetoothGatt gatt = adapter.getRemoteDevice(mac).connectGatt(applicationContext(), false, new BluetoothGattCallback() {
            private DeviceMirror mirror;

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    mirror = new DeviceMirror(gatt);
                    deviceMirrorPool.addDeviceMirror(mirror);
                    callback.onConnectSuccess(mirror);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    if (mirror != null) {
                        deviceMirrorPool.removeDeviceMirror(mirror);
                        mirror = null;
                        callback.onDisconnect(false);
                    } else {
                        callback.onConnectFailure(new BleException("Connection failed, gatt status " + status));
                    }
                }
            }
        });
        if (gatt == null) {
            callback.onConnectFailure(new BleException("Cannot connect to " + mac));
        }
    }

    // The callers never hand ViseBle a Context, so the running application's is used.
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
