/*
 * Tests that AutoUpdateModule downloads an APK through DownloadService from a local HttpServer,
 * reports progress and errors as emitted events, hands the finished file to the installer, stops a
 * download on cancel, and answers whether installs are allowed. setUp starts a server that serves
 * one fixed 1,000,000-byte body on two paths. The /slow/ path sends the first 100,000 bytes, then
 * blocks on the latch rest, so a test can see partial progress before it lets the rest through.
 * Each download test calls a module method, runs the service intent the module queued with
 * runStartedService, and then polls the emitted events with waitFor. tearDown releases the latch
 * so no handler thread stays blocked, stops the server, and restores the static
 * StorageUtils.isCanUpdate.
 */
package com.fendadex.Communacates.AutoUpdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.fendadex.AppUpdate.DownloadService;
import com.fendadex.AppUpdate.StorageUtils;
import com.fendadex.testing.RN;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** AutoUpdate as JS calls it, against a plain HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from Random(1), so every run serves the same bytes; the installer read-back compares
     * against this array byte for byte.
     */
    private final byte[] apk = new byte[1_000_000];
    /**
     * Counted down by the cancel test and again in tearDown; a second countDown on a latch already
     * at zero does nothing.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private AutoUpdateModule module;

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(apk);
        // Port 0 lets the OS choose a free port, so base is built from the bound address
        // afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpHandler serve = exchange -> {
            // Content-Length is always the full length, also on the slow path, so the client sees
            // an unfinished body rather than a shorter file; 100,000 of 1,000,000 bytes is the 10
            // % the cancel test waits for.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, 0, 100_000);
                out.flush();
                if (exchange.getRequestURI().getPath().startsWith("/slow/")) { // the rest once the test says so
                    // The wait is capped at 10 seconds, so a handler finishes even when no test
                    // counts the latch down.
                    rest.await(10, TimeUnit.SECONDS);
                }
                out.write(apk, 100_000, apk.length - 100_000);
            } catch (Exception e) {
                // the app went away mid-download
            }
        };
        // Only these two paths have handlers; any other path, such as /files/gone.apk, gets the
        // server's default 404.
        server.createContext("/files/app-1.2.apk", serve);
        server.createContext("/slow/app-1.2.apk", serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        module = RN.module(AutoUpdateModule.class);
    }

    @After
    public void tearDown() {
        rest.countDown();
        server.stop(0);
        // isCanUpdate is static, so a value left by one test would carry into the next.
        StorageUtils.isCanUpdate = true;
    }

    /** Runs the service the module started, as Android would. */
    private void runStartedService() {
        // The module only queues the service intent; under Robolectric the service never runs
        // unless it is built here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // create() then startCommand(0, 1) is the lifecycle order Android follows, with no flags
        // and start id 1.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
    }

    /**
     * Polls every 10 ms up to 1000 times, about 10 seconds, then asserts once more so a timeout
     * fails on the final state.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void downloadedApkGoesToTheInstallerThroughTheUpdateProvider() throws Exception {
        module.downloadingApk(base + "/files/app-1.2.apk");
        runStartedService();
        waitFor(() -> RN.emitted("LUOKUN_LOAD_PROGRESS").contains("100"));
        assertEquals(List.of(), RN.emitted("LUOKUN_LOAD_ERROR"));

        module.gotoFileBrowser(base + "/files/app-1.2.apk");
        Intent view = shadowOf(RN.main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The provider URI maps the update folder of the external cache, and the file name is the
        // last segment of the download URL.
        assertEquals("content://com.fendadex.godsale.update.provider/external_cache/update/app-1.2.apk", view.getData().toString());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installer reads the APK through the provider.
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }

        // Android 6: the installer gets the file itself, readable by all, writable by the app alone.
        File file = new File(StorageUtils.getCacheDirectory(app), "app-1.2.apk");
        // The file is first made owner-only, so the later check shows the module widened it to
        // world-readable.
        Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString("rw-------"));
        // SDK_INT 23 selects the branch that hands the installer a plain file path instead of a
        // provider URI.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        module.gotoFileBrowser(base + "/files/app-1.2.apk");
        assertEquals(file.getPath(), shadowOf(RN.main.get()).getNextStartedActivity().getData().getPath());
        // The mode may change after the activity starts, so it is polled rather than read at once.
        waitFor(() -> !mode(file).equals("rw-------"));
        assertEquals("rw-r--r--", mode(file));
    }

    /**
     * Wraps the checked IOException so the call can run inside a BooleanSupplier lambda.
     */
    private static String mode(File file) {
        try {
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void missingFileOrRefusedConnectionEmitsLoadError() throws Exception {
        module.downloadingApk(base + "/files/gone.apk");
        runStartedService();
        waitFor(() -> RN.emitted("LUOKUN_LOAD_ERROR").size() == 1);
        // The unknown path answers 404, which the module reports as the event text "HTTP 404".
        assertEquals("HTTP 404", RN.emitted("LUOKUN_LOAD_ERROR").get(0));

        int closed;
        // Binding and then closing a socket gives a port with no listener, so the next connect to
        // it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        module.downloadingApk("http://127.0.0.1:" + closed + "/files/app-1.2.apk");
        runStartedService();
        waitFor(() -> RN.emitted("LUOKUN_LOAD_ERROR").size() == 2);
        // The event text doubles as the assertion message, so a failure shows the actual error.
        assertTrue(RN.emitted("LUOKUN_LOAD_ERROR").get(1), RN.emitted("LUOKUN_LOAD_ERROR").get(1).contains("ConnectException"));
        assertEquals(List.of(), RN.emitted("LUOKUN_LOAD_PROGRESS"));
    }

    @Test
    public void cancelUpdateStopsTheDownload() throws Exception {
        module.downloadingApk(base + "/slow/app-1.2.apk");
        runStartedService();
        File partial = new File(StorageUtils.getCacheDirectory(app), "app-1.2.apk");
        // "10" arrives once the first 100,000 of 1,000,000 bytes are in, while the handler is
        // still blocked.
        waitFor(() -> RN.emitted("LUOKUN_LOAD_PROGRESS").contains("10"));
        module.cancelUpdate();
        // Releasing the server after the cancel lets the stream end; the test then waits for the
        // partial file to be deleted, and expects neither "100" nor an error event.
        rest.countDown();
        waitFor(() -> !partial.exists());
        assertFalse(RN.emitted("LUOKUN_LOAD_PROGRESS").contains("100"));
        assertEquals(List.of(), RN.emitted("LUOKUN_LOAD_ERROR"));
    }

    @Test
    public void installApkPermissionResolvesWhetherInstallsAreAllowed() {
        // While installs are allowed the promise resolves true and no settings screen opens.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        RN.TestPromise allowed = new RN.TestPromise();
        module.installAPKPermission(allowed);
        assertEquals(List.of(true), allowed.resolved);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once refused, the promise resolves false and the unknown-sources settings screen opens
        // for this package.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        RN.TestPromise refused = new RN.TestPromise();
        module.installAPKPermission(refused);
        assertEquals(List.of(false), refused.resolved);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.fendadex.godsale", settings.getDataString());
    }
}
