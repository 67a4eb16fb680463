/*
 * Drives BluetoothModule the way JS would, against Robolectric's Bluetooth shadows. PrinterGatt is
 * installed through @Config in place of the GATT shadow, so every write is recorded. printer()
 * builds the remote device and its service. The tests call chooseEquipment, startScan, stopScan
 * and checkBlueToothPermission, then inspect recorded packets, emitted events, the scanner's
 * callbacks, the device's GATT objects and the activity's requests. PrinterGatt's static packet
 * list and ack delay are shared by all tests, so they are reset after each one.
 */
package com.fendadex.Communacates.printer;

import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.fendadex.testing.RN;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** JS prints through Bluetooth LE; the test plays the printer with Android's Bluetooth as Robolectric gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothModuleTest.PrinterGatt.class)
public class BluetoothModuleTest {
    /**
     * Every printer() call resolves this same address, so the scan test's named result and the
     * print tests' device are one remote device.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";

    /** The printer's side of a GATT connection: keeps each packet written to it, confirming it after ackMillis; busy till then. */
    @Implements(BluetoothGatt.class)
    public static class PrinterGatt extends ShadowBluetoothGatt {
        /**
         * Static because Robolectric, not the test, creates the shadow instance; the copy-on-write
         * list lets the test thread read packets while other threads add them.
         */
        static final List<byte[]> packets = new CopyOnWriteArrayList<>();
        /**
         * Delay before a write is confirmed; 0 confirms as soon as the delayed executor runs.
         */
        static volatile long ackMillis;
        /**
         * True from an accepted write until its confirmation runs; a write arriving in between
         * returns false and is not recorded.
         */
        static volatile boolean busy;

        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            if (busy) return false;
            busy = true;
            // Cloned so later changes to the characteristic's value can't alter a packet already
            // recorded.
            packets.add(characteristic.getValue().clone());
            // busy is cleared before the write is handed to the stock shadow, so a write issued in
            // response to that confirmation is accepted.
            CompletableFuture.runAsync(() -> {
                busy = false;
                super.writeCharacteristic(characteristic);
            }, CompletableFuture.delayedExecutor(ackMillis, TimeUnit.MILLISECONDS));
            return true;
        }
    }

    @After
    public void clearPackets() {
        // Static state outlives a test, so packets and delay go back to empty and 0 for the next
        // one.
        PrinterGatt.packets.clear();
        PrinterGatt.ackMillis = 0;
    }

    /** A named device that answers each connection and offers the given characteristics (in one service). */
    private static BluetoothDevice printer(BluetoothGattCharacteristic... characteristics) {
        // The service UUID is random, so nothing here depends on a particular service id.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName("Printer-58");
        // The interceptor runs for every GATT connection to this device, giving each new gatt the
        // service and a connection notice.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            // With no characteristics, no service is offered: the device connects but has nothing
            // to write to.
            if (characteristics.length > 0) {
                shadowOf(gatt).addDiscoverableService(service);
            }
            // Posted to the main looper rather than called at once, so the connection callback
            // arrives after connectGatt has returned.
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(MAC));
        });
        return device;
    }

    private static BluetoothGattCharacteristic characteristic(int properties) {
        // Every characteristic gets a random UUID and write permission; only the properties differ
        // between tests.
        return new BluetoothGattCharacteristic(UUID.randomUUID(), properties, PERMISSION_WRITE);
    }

    private static ShadowBluetoothLeScanner scanner() {
        // Looked up afresh on each call, so it always reflects the adapter's current scanner.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    @Test
    public void chooseEquipmentWritesTextInPacketsOf500ThenReconnectsDirectly() throws Exception {
        BluetoothModule module = RN.module(BluetoothModule.class);
        // Offers both write types; a write-only characteristic is added next, and the assertions
        // below show which one the module writes to.
        BluetoothGattCharacteristic writeAndNoResponse = characteristic(PROPERTY_WRITE | PROPERTY_WRITE_NO_RESPONSE);
        BluetoothDevice device = printer(writeAndNoResponse, characteristic(PROPERTY_WRITE));
        // Each of the two CJK characters is 2 bytes in GBK, so 4 + 1196 = 1200 bytes, which splits
        // into 500, 500 and 200.
        String ticket = "小票" + "x".repeat(1196);
        PrinterGatt.ackMillis = 300; // later than the 200 ms pause between packets

        module.chooseEquipment(MAC, ticket);
        // The BlueToothPrint event marks the end of the print; packets are read only after it
        // appears.
        RN.await(() -> RN.emitted("BlueToothPrint").size() == 1);

        List<Integer> sizes = new ArrayList<>();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        for (byte[] packet : PrinterGatt.packets) {
            sizes.add(packet.length);
            written.write(packet);
        }
        // 1200 bytes in packets of at most 500, in order.
        assertEquals(List.of(500, 500, 200), sizes);
        // The packets joined equal the GBK bytes of the ticket, so the text is encoded as GBK and
        // sent without gaps or reordering.
        assertArrayEquals(ticket.getBytes("GBK"), written.toByteArray());
        // This characteristic never got a value, so all writes went to the write-only
        // characteristic.
        assertNull(writeAndNoResponse.getValue());
        assertEquals(2, shadowOf(device).getBluetoothGatts().size()); // ViseBle's, then the printing one
        // The printing connection is closed once the print ends.
        assertTrue(shadowOf(shadowOf(device).getBluetoothGatts().get(1)).isClosed());

        // Second print to the same address, after the first connection was closed.
        module.chooseEquipment(MAC, "第二张");
        RN.await(() -> RN.emitted("BlueToothPrint").size() == 2);
        // Only one more GATT object appears: the second print opens the printing connection
        // directly.
        assertEquals(3, shadowOf(device).getBluetoothGatts().size());
        // Index 3 follows the first ticket's packets at 0 to 2; the short second ticket fits in
        // one packet.
        assertArrayEquals("第二张".getBytes("GBK"), PrinterGatt.packets.get(3));
    }

    @Test
    public void scanReportsEachNamedDeviceOncePerScan() throws Exception {
        BluetoothModule module = RN.module(BluetoothModule.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts disabled so the test can check that startScan turns it on.
        shadowOf(adapter).setEnabled(false);
        // Built with printer()'s address, so this result carries the name Printer-58; the second
        // address has no name set.
        ScanResult named = new ScanResult(printer(), null, -50, 0);
        ScanResult unnamed = new ScanResult(adapter.getRemoteDevice("00:11:22:AA:BB:DD"), null, -60, 0);

        module.startScan();
        assertTrue(adapter.isEnabled());
        // The callback the module registered with the LE scanner; results are fed straight into
        // it.
        ScanCallback callback = scanner().getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, named);
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, unnamed);
        // The repeat of the named result must not add a second notification, and the unnamed
        // device adds none.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, named);
        // Each notification is a JSON string holding the name and, under the key UUID, the MAC
        // address.
        assertEquals(List.of("{\"name\":\"Printer-58\",\"UUID\":\"" + MAC + "\"}"), RN.emitted("BlueToothNotification"));

        module.stopScan();
        // stopScan emits one BlueToothPrint event with an empty string.
        assertEquals(List.of(""), RN.emitted("BlueToothPrint"));
        // Stopping unregisters the module's callback from the scanner.
        assertTrue(scanner().getScanCallbacks().isEmpty());

        module.startScan();
        // The same device is reported again after a new startScan, so the record of devices
        // already seen starts over with each scan.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, named);
        assertEquals(2, RN.emitted("BlueToothNotification").size());
    }

    @Test
    public void connectedDeviceHoldsScansUntilItDisconnects() throws Exception {
        BluetoothModule module = RN.module(BluetoothModule.class);
        // No characteristics are offered, so the device connects but there is nothing to print to.
        BluetoothDevice device = printer();

        module.chooseEquipment(MAC, "ticket");
        // Both GATT connections exist once the count reaches 2.
        RN.await(() -> shadowOf(device).getBluetoothGatts().size() == 2);
        module.startScan();
        // While a device is connected, startScan registers no scan callback.
        assertTrue(scanner().getScanCallbacks().isEmpty());

        // Disconnect simulated through the device shadow's connection change.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        module.startScan();
        // After the disconnect, startScan registers exactly one callback.
        assertEquals(1, scanner().getScanCallbacks().size());
    }

    @Test
    public void scanWithoutBluetoothAsksForTheEnableScreen() {
        BluetoothModule module = RN.module(BluetoothModule.class);
        // With Bluetooth reported as unsupported, startScan is expected to ask for the enable
        // screen rather than scan.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);

        module.startScan();

        // The request is expected as an activity started for result, carrying the enable action.
        ShadowActivity.IntentForResult request = shadowOf(RN.main.get()).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(2560, request.requestCode);
    }

    @Test
    public void checkBlueToothPermissionRequestsWhatIsMissing() {
        BluetoothModule module = RN.module(BluetoothModule.class);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        String[] bluetooth = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
        // All four permissions granted: the check returns true and requests nothing.
        app.grantPermissions(bluetooth);
        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        assertTrue(module.checkBlueToothPermission());
        assertNull(shadowOf(RN.main.get()).getLastRequestedPermission());

        // Only the two Bluetooth permissions are revoked and the location ones stay granted, so
        // exactly those two must be requested.
        app.denyPermissions(bluetooth);
        module.checkBlueToothPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(RN.main.get()).getLastRequestedPermission();
        assertArrayEquals(bluetooth, request.requestedPermissions);
        assertEquals(1, request.requestCode);
    }
}
