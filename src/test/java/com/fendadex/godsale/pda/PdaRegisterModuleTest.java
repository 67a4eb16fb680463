/*
 * Checks that PdaRegisterModule, once registered, configures the scanner service and forwards both
 * kinds of scanner broadcast to JS with spaces removed. Each scan sends the service's broadcast
 * and then the scan head's. Emissions stop while the app's process isn't in front and after
 * unregistering.
 */
package com.fendadex.godsale.pda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.device.ScanManager;
import android.os.Looper;
import android.os.Process;

import com.fendadex.testing.RN;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * PdaRegister as JS calls it: the module the app created asks the scanner service for its
 * broadcasts, and the PDA's broadcasts reach JS while the app is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class PdaRegisterModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ScanManager keeps open and outputMode in static fields that registering changes (output mode
     * becomes 0), so they go back to closed and 1 for the next test.
     */
    @After
    public void resetScanHead() throws Exception {
        Field open = ScanManager.class.getDeclaredField("open");
        Field outputMode = ScanManager.class.getDeclaredField("outputMode");
        open.setAccessible(true);
        outputMode.setAccessible(true);
        open.set(null, false);
        outputMode.set(null, 1);
    }

    @Test
    public void scannerBroadcastsReachJsInFrontUntilUnregistered() {
        PdaRegisterModule module = RN.module(PdaRegisterModule.class);
        module.registerReceiverMethod();
        // The first broadcast tells the scanner service which action and extra key to use for its
        // results.
        Intent settings = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.scanner.service_settings", settings.getAction());
        assertEquals("com.android.server.scannerservice.shenpi", settings.getStringExtra("action_barcode_broadcast"));
        assertEquals("shenpi", settings.getStringExtra("key_barcode_broadcast"));
        assertEquals(0, new ScanManager().getOutputMode());

        scan(" 690 123 ", " 4 5 ");
        // Each value reaches both events: the service's broadcast gives 690123 and the scan head's
        // gives 45.
        assertEquals(List.of("690123", "45"), RN.emitted("pdaReceiverSuccess"));
        assertEquals(List.of("690123", "45"), RN.emitted("pdaReceiverSuccessSearch"));

        // A cached process counts as not in front, so 111 and 222 are dropped.
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        scan("111", "222");
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Back in front but unregistered, 333 and 444 are dropped too.
        module.onUnregisterReceive();
        scan("333", "444");
        assertEquals(List.of("690123", "45"), RN.emitted("pdaReceiverSuccess"));
    }

    /** The service's broadcast, then the scan head's own. */
    private void scan(String shenpi, String barcode) {
        app.sendBroadcast(new Intent("com.android.server.scannerservice.shenpi").putExtra("shenpi", shenpi));
        app.sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", barcode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void appIn(int importance) {
        // Reports this package, with its own pid, as the only running process at the given
        // importance.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        info.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(info));
    }
}
