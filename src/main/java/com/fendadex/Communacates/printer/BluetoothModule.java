/*
 * Exposes Bluetooth printing to React Native: JavaScript can ask for permissions, scan for BLE
 * devices and send a text to print to a chosen device address. Each named device found in a scan
 * goes to JavaScript once per scan as a "BlueToothNotification" JSON event. chooseEquipment opens
 * a GATT connection whose BluePrinter callback discovers services and picks the first
 * characteristic whose only property is write. It then encodes the text in GBK and writes it in
 * 500-byte packets on a worker thread, waiting for each write to be confirmed. The shared
 * printingAddress blocks new scans from the moment a print connection is made until stopScan or a
 * disconnect clears it.
 */
package com.fendadex.Communacates.printer;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.fendadex.util.Logs;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class needs API 21 because it uses BluetoothLeScanner and ScanCallback, which start at that
 * level.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BluetoothModule extends ReactContextBaseJavaModule {
    /**
     * Static, so every instance of the module shares it. While it is non-null, startScan returns
     * without scanning.
     */
    private static String printingAddress;
    /**
     * Holds the addresses already sent to JavaScript in the current scan. startScan clears it, so
     * each device is reported at most once per scan.
     */
    Set<String> reportedAddresses = new HashSet<>();
    /**
     * Created in chooseEquipment on the calling thread, which must have a Looper. BluePrinter's
     * constructor posts to it, so chooseEquipment must run before any BluePrinter is built.
     */
    private Handler mHandler;
    /**
     * The DeviceMirror from the last successful ViseBle connection, kept so a later print can skip
     * reconnecting through ViseBle.
     */
    private DeviceMirror deviceMirrorTemp;
    /**
     * Used only to log elapsed milliseconds between the steps of a print job.
     */
    private static long startTime;

    public BluetoothModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "BluetoothModule";
    }

    /**
     * Permission requests are asynchronous and use request code 1, so the true returned here does
     * not mean the permissions were granted.
     */
    @ReactMethod
    public boolean checkBlueToothPermission() {
        //申请蓝牙权限
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getCurrentActivity(),
                    new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN},
                    1);
        }
        //获取地理位置权限
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getCurrentActivity(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }

        return true;
    }
    /**
     * Starts a print job: the content is handed to a new BluePrinter, which does the printing once
     * the GATT connection and service discovery complete.
     */
    @ReactMethod
    public void chooseEquipment(final String address, final String content) {
        startTime=System.currentTimeMillis();
        mHandler = new Handler();
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean isContain = false;
        if(deviceMirrorTemp!=null){
            // Checks whether ViseBle's mirror pool still holds the device from the previous
            // successful connection.
            isContain = ViseBle.getInstance().getDeviceMirrorPool().isContainDevice(deviceMirrorTemp);
            Log.e("ceshiss", "zz"+isContain);
        }
        // When the pool still has the device, the GATT connection opens directly with autoConnect
        // set to true, skipping ViseBle.
        if(isContain){
            adapter.getRemoteDevice(address).connectGatt(getCurrentActivity(), true, new BluePrinter(content));
            printingAddress = address;
        }else {
            // Otherwise ViseBle connects first, and the GATT connection opens only on success. The
            // failure and disconnect callbacks do nothing, so on failure no print happens and
            // printingAddress keeps its old value.
            ViseBle.getInstance().connectByMac(address, new IConnectCallback() {
                @Override
                public void onConnectSuccess(DeviceMirror deviceMirror) {
                    Log.e("ceshi", "onConnectSuccess");
                    deviceMirrorTemp = deviceMirror;
                    BluetoothDevice device = adapter.getRemoteDevice(address);
                    device.connectGatt(getCurrentActivity(), true, new BluePrinter(content));
                    printingAddress = address;
                }

                @Override
                public void onConnectFailure(BleException e) {

                }

                @Override
                public void onDisconnect(boolean isActiveDisconnect) {

                }
            });
        }



    }

    @ReactMethod
    public void startScan() {
        // Logs the time since the last chooseEquipment or startScan call, then resets the timer.
        Logs.e("startScan："+(System.currentTimeMillis()-startTime)+"ms.");
        startTime=System.currentTimeMillis();
        // A print connection is in progress, so scanning is skipped until stopScan or a disconnect
        // clears the address.
        if (printingAddress != null) {
            return;
        }
        //清空内存数据
        reportedAddresses.clear();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If enable() returns false, the user is asked to turn Bluetooth on through the system
        // dialog, with request code 2560.
        if (bluetoothAdapter != null && bluetoothAdapter.enable()) {
            //开始搜索
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The scanner can be null, for example while the adapter is off; in that case
                // nothing is scanned.
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner == null) {
                    return;
                }
                scanner.startScan(scanCallback);

            }

        } else {
            //如果没开启蓝牙先开启
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getCurrentActivity().startActivityForResult(enableBtIntent,
                    2560);
        }
    }

    /**
     * Runs both from JavaScript and at the end of every print thread. It clears printingAddress so
     * scans can run again and sends an empty "BlueToothPrint" event.
     */
    @ReactMethod
    public void stopScan() {
        printingAddress = null;
        Logs.e("ceshistopcan");
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("BlueToothPrint", "");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.getBluetoothLeScanner()
                    .stopScan(scanCallback);
        }
    }

    /**
     * Reports each device that has a name and an address, and that has not been reported yet in
     * this scan, as {"name", "UUID"}, where "UUID" holds the device's MAC address.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (!reportedAddresses.contains(device.getAddress()) && !TextUtils.isEmpty(device.getName())) {
                if (!TextUtils.isEmpty(device.getAddress())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", device.getName());
                        jsonObject.put("UUID", device.getAddress());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The address is recorded before the event is sent, so further results from
                    // the same device are ignored.
                    reportedAddresses.add(device.getAddress());
                    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("BlueToothNotification", jsonObject.toString());
                }
            }
        }
    };
    /**
     * Set to true once services are discovered; nothing in this class sets it back to false. After
     * that, later BluePrinter instances post no delayed toast.
     */
    private boolean isDiscoverServices=false;
    /**
     * GATT callback for one print job. It owns the content to print and the semaphore that paces
     * packet writes.
     */
    private class BluePrinter extends BluetoothGattCallback {
        private String content;
        /**
         * Released when the printer confirms a write, or when it disconnects, so the next packet
         * is written only once the printer is no longer busy with the previous one.
         */
        private final Semaphore writeDone = new Semaphore(0);

        /**
         * If services have not been discovered yet, schedules a check 2000 ms later that shows a
         * toast only when discovery still has not happened.
         */
        protected BluePrinter(String content) {
            this.content = content;
            if(!isDiscoverServices){
               mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isDiscoverServices){
                            Toast.makeText(getCurrentActivity(),"正在连接蓝牙打印机，请稍后",Toast.LENGTH_SHORT).show();
                        }
                    }
                },2000);
            }
        }

        /**
         * If GBK is not supported, an empty array is returned, so the write loop runs zero times
         * and the connection is simply dropped.
         */
        private byte[] getByte(String content) {
            byte[] bytes = new byte[0];
            try {
                bytes = content.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return bytes;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Logs.e("ceshibel连接成功");
                // On API 26 and up, asks for high connection priority and an MTU of 512. That
                // leaves room for a 500-byte packet plus the 3-byte ATT header.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    boolean mtuRequested = gatt.requestMtu(512);
                    Logs.e("修改蓝牙mtu："+mtuRequested);
                }
                // Discovery finishes in onServicesDiscovered, which starts the printing.
                gatt.discoverServices();
                Logs.e("发现服务："+isDiscoverServices+(System.currentTimeMillis()-startTime)+"ms.");

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logs.e("ceshibel蓝牙断开连接");
                // Closing the GATT and clearing printingAddress lets the next startScan run.
                gatt.close();
                printingAddress = null;
                // Also releases the semaphore, so a print thread blocked on a write wakes when the
                // link drops.
                writeDone.release();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // One permit is released per completed write, which lets the print thread send its
            // next packet.
            writeDone.release();
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // MTU changes are only logged; packet size stays at 500 bytes either way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logs.e("ceshi"+"mtu修改成功" + mtu);
            } else {
                Logs.e("ceshi"+"mtu修改失败" + mtu);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Logs.e("ceshi"+"开始打印："+(System.currentTimeMillis()-startTime)+"ms."+"setStatus:setStatus");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Setting this stops the delayed "connecting" toast and the toasts of later print
                // jobs.
                isDiscoverServices=true;
                // The labelled break ends both loops once a thread has started, so only the first
                // matching characteristic is written to.
                findWritable:
                for (BluetoothGattService service : gatt.getServices()) {
                    for (final BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        // A characteristic that also has other property flags besides PROPERTY_WRITE
                        // does not match.
                        if (characteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_WRITE) {
                            final byte[] data = getByte(content);

                            // 分包写入，每包500字节，包间隔200毫秒
                            new Thread() {
                                @Override
                                public void run() {
                                    Logs.e("ceshi"+"开始打印线程："+(System.currentTimeMillis()-startTime)+"ms.");
                                    int perWriteCount = 500;
                                    int slotCount = 0;
                                    int written = 0;
                                    int dataLength = data.length;
                                    byte[] packet;
                                    // Each outer pass fills one packet. Setting i to written - 1
                                    // and then i++ makes i equal to written, so the loop ends once
                                    // every byte is copied. For 1200 bytes the passes fill 500,
                                    // 500 and 200 bytes.
                                    for (int i = 0; i < dataLength; i++) {
                                        // A fresh array is built for each pass. perWriteCount is
                                        // set back to 500 because only the last-packet branch
                                        // below shrinks it.
                                        packet = new byte[perWriteCount];
                                        perWriteCount = 500;
                                        for (int j = 0; j < perWriteCount; j++) {
                                            if (written < dataLength) {
                                                packet[j] = data[written];
                                                written++;
                                            }
                                            // Counts every slot, filled or not, so
                                            // slotCount - written is the unused tail of the
                                            // last packet.
                                            slotCount++;
                                        }
                                        i = written - 1;
                                        try {
                                            // Waits 200 ms before each write, in addition to
                                            // waiting for the write confirmation.
                                            sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if(dataLength==written){
                                            byte[] lastPacket;
                                            // Trims the final packet to its filled length. For
                                            // 1200 bytes: 500, 500, then slotCount = 1500,
                                            // padding = 300, last packet = 200. For 1000 bytes the
                                            // padding is 0 and the last packet stays 500.
                                            perWriteCount = 500-(slotCount-written);
                                            lastPacket= new byte[perWriteCount];
                                            System.arraycopy(packet, 0, lastPacket, 0, perWriteCount);
                                            characteristic.setValue(lastPacket);
                                            // The thread waits only when the write was queued. If
                                            // writeCharacteristic returns false, that packet is
                                            // dropped and the loop moves on without blocking.
                                            if (gatt.writeCharacteristic(characteristic)) {
                                                writeDone.acquireUninterruptibly();
                                            }
                                        }else{
                                            characteristic.setValue(packet);
                                            if (gatt.writeCharacteristic(characteristic)) {
                                                writeDone.acquireUninterruptibly();
                                            }
                                        }

                                    }
                                    Logs.e("ceshi"+"打印结束："+(System.currentTimeMillis()-startTime)+"ms.");
                                    // Every packet is confirmed, so the connection is let go; the
                                    // disconnect callback closes the GATT client.
                                    gatt.disconnect();
                                    // Clears printingAddress and sends the "BlueToothPrint" event,
                                    // so JavaScript learns the job has ended.
                                    stopScan();
                                }
                            }.start();

                            break findWritable;
                        }
                    }

                }

            }
        }

    }


}
