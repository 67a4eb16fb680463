/*
 * Covers DouYinSharkModule's authorization and its picture-to-video upload as JS drives them.
 * Authorization is answered by creating DouYinEntryActivity with result extras; it toasts and
 * finishes, and on success it resolves the promise and emits an event. initImgUrl checks
 * permissions, then starts PictureToVideoActivity from MainActivity, and that screen's result, fed
 * back, makes the module upload the video to an OSS store rooted in a temporary folder. Static
 * state (broadcast manager, OSS instance, Glide, SDK factory) is reset around each test.
 */
package com.fendadex.godsale.douyinapi;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_SETTINGS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.facebook.react.bridge.Promise;
import com.fendadex.Communacates.ImagePicker.ImagePicker;
import com.fendadex.Communacates.ImagePicker.OssInstance;
import com.fendadex.Communacates.Permissions.PermissionsModule;
import com.fendadex.testing.RN;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DouYinSharkModuleTest {
    @Rule
    public TemporaryFolder oss = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Modules of earlier tests in this JVM are still registered for "douyin-event".
        resetLocalBroadcastManager();
        // Dropped so OSS credentials set by another test can't carry into one that expects none.
        OssInstance.clearOssInstance();
        System.setProperty("oss.root", oss.getRoot().getPath());
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("oss.root");
        OssInstance.clearOssInstance();
        Glide.tearDown();
        // Cleared so a factory set up by one test isn't seen by the next.
        DouYinOpenApiFactory.init(null);
        resetLocalBroadcastManager();
    }

    @Test
    public void authorizeResolvesTheCodeDouyinSendsBack() {
        RN.start();
        RN.module(PermissionsModule.class).saveISSHOWPrivacy("1"); // where the app sets up the Douyin SDK
        RN.TestPromise promise = new RN.TestPromise();
        RN.module(DouYinSharkModule.class).authorize(promise);
        // The SDK records the last authorization request, and its scope is fixed.
        assertEquals("user_info,video.create,video.delete,video.data,video.list", DouYinOpenApiFactory.lastRequest.scope);

        DouYinEntryActivity entry = answer(new Intent().putExtra(DouYinOpenApiFactory.EXTRA_ERROR_CODE, 0)
                .putExtra(DouYinOpenApiFactory.EXTRA_AUTH_CODE, "code-42"));
        // Promise and event are checked only after the main looper has run what the answer posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertEquals(List.of("code-42"), promise.resolved);
        assertEquals(List.of("{\"code\":\"code-42\"}"), RN.emitted("douYinLoginAutoSuccess"));
    }

    @Test
    public void failedOrUnreadableAnswerResolvesNothing() {
        RN.TestPromise promise = new RN.TestPromise();
        RN.module(DouYinSharkModule.class).authorize(promise);

        // Error code -2 toasts 授权失败 and an intent without extras toasts 出错啦; both finish the entry
        // screen.
        DouYinEntryActivity entry = answer(new Intent().putExtra(DouYinOpenApiFactory.EXTRA_ERROR_CODE, -2));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        entry = answer(new Intent());
        assertEquals("出错啦", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        // Neither answer settles the promise or emits the success event.
        assertFalse(promise.settled());
        assertTrue(RN.emitted("douYinLoginAutoSuccess").isEmpty());
    }

    @Test
    public void initImgUrlTurnsThePicturesIntoAnUploadedVideo() throws Exception {
        String base = serveImage();
        RN.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        RN.module(ImagePicker.class).setOssInfo(
                "{\"AccessKeyId\":\"id\",\"AccessKeySecret\":\"secret\",\"SecurityToken\":\"token\"}");
        File temp = new File(Environment.getExternalStorageDirectory(), "temp");
        temp.mkdirs();
        // A leftover file in the screen's temp folder, which the run must delete.
        File stale = new File(temp, "img2.jpg");
        Files.write(stale.toPath(), new byte[]{1});
        // Holds the thread that resolves the promise, checked once the upload is done.
        Thread[] resolvedOn = {null};
        RN.TestPromise promise = new RN.TestPromise() {
            @Override
            public void resolve(Object value) {
                resolvedOn[0] = Thread.currentThread();
                super.resolve(value);
            }
        };
        // A picture that fails to load leaves the others to make the video.
        initImgUrl("[\"" + base + "a.jpg\",\"\",\"" + base + "b.jpg\",\"" + base + "gone.jpg\"]", promise);

        ShadowActivity main = shadowOf(RN.main.get());
        Intent started = main.getNextStartedActivityForResult().intent;
        PictureToVideoActivity screen = Robolectric.buildActivity(PictureToVideoActivity.class, started)
                .setup().get();
        // Glide loads and decodes on its own threads, ffmpeg runs on FFmpegHandler's; both post back.
        long deadline = System.currentTimeMillis() + 60_000;
        // Polls for up to 60 seconds, idling the main looper each time, until the screen finishes.
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(screen.isFinishing());
        // The screen finishes with result code 1010 and the temp folder, trailing slash included,
        // as path, leaving the music and the first picture there.
        assertEquals(1010, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(temp.getPath() + "/", result.getStringExtra("path"));
        assertTrue(new File(temp, "bgm.mp3").isFile() && new File(temp, "img1.jpg").isFile());
        assertFalse(stale.exists());

        // Handing the result to MainActivity makes the module upload; await blocks until the
        // promise settles.
        main.receiveResult(started, 1010, result);
        String name = (String) promise.await();
        assertNotSame(Looper.getMainLooper().getThread(), resolvedOn[0]); // the upload blocks
        // The uploaded name is 32 lowercase hex digits followed by .mp4.
        assertTrue(name, name.matches("[0-9a-f]{32}\\.mp4"));
        // ffprobe must be on the PATH; it lists each stream's codec in the file stored under
        // hbsj-test in the OSS root, and the video needs both an h264 and an aac stream.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                "-of", "csv=p=0", new File(oss.getRoot(), "hbsj-test/" + name).getPath()).redirectErrorStream(true).start();
        String streams = new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(streams, 0, probe.waitFor());
        assertTrue(streams, streams.contains("h264") && streams.contains("aac"));
    }

    @Test
    public void initImgUrlAsksForPermissionThenReportsAFailedUpload() throws Exception {
        RN.start();
        RN.TestPromise promise = new RN.TestPromise();
        initImgUrl("[]", promise);
        // Without storage and camera permission the call resolves RESULT_PERMISSION at once and
        // requests three permissions.
        assertEquals(List.of("RESULT_PERMISSION"), promise.resolved);
        ShadowActivity main = shadowOf(RN.main.get());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, WRITE_SETTINGS, CAMERA},
                main.getLastRequestedPermission().requestedPermissions);
        assertEquals(100, main.getNextStartedActivityForResult().requestCode); // the permission dialog only
        assertNull(main.getNextStartedActivityForResult());

        // Granted, JS calls again; the screen answers with a video, but no OSS credentials were set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        promise = new RN.TestPromise();
        initImgUrl("[]", promise);
        // Granting storage and camera alone, without WRITE_SETTINGS, is enough for the second call
        // to start the screen.
        Intent started = main.getNextStartedActivityForResult().intent;
        File dir = oss.newFolder("temp");
        // A one-byte combineVideo.mp4 sits in the folder the result names.
        Files.write(new File(dir, "combineVideo.mp4").toPath(), new byte[]{1});
        main.receiveResult(started, 1010, new Intent().putExtra("path", dir.getPath() + "/"));

        // The failed upload resolves RESULT_ERROR and emits onRegetOssInfo with an empty payload;
        // RN.await polls until that event appears.
        RN.await(() -> !RN.emitted("onRegetOssInfo").isEmpty());
        assertEquals(List.of("RESULT_ERROR"), promise.resolved);
        assertEquals(List.of(""), RN.emitted("onRegetOssInfo"));

        promise = new RN.TestPromise(); // the user leaves the picture screen
        initImgUrl("[]", promise);
        // A cancelled result with no intent also resolves RESULT_ERROR.
        main.receiveResult(main.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("RESULT_ERROR"), promise.resolved);
    }

    private static DouYinEntryActivity answer(Intent intent) {
        // Only create runs, so the toast and finish are expected from that step alone.
        return Robolectric.buildActivity(DouYinEntryActivity.class, intent).create().get();
    }

    private static void initImgUrl(String urls, Promise promise) throws Exception {
        RN.module(DouYinSharkModule.class).initImgUrl(urls, promise); // as the bridge calls it
    }

    private String serveImage() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64×48 JPEG encoded from a new, all-black image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] body = jpeg.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            // gone.jpg answers 404 with no body, and every other path gets the JPEG.
            if (exchange.getRequestURI().getPath().endsWith("gone.jpg")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // Base URL with a trailing slash, to which tests append file names.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void resetLocalBroadcastManager() throws Exception {
        // Clearing the static singleton makes the next getInstance build a manager with no
        // receivers registered.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
