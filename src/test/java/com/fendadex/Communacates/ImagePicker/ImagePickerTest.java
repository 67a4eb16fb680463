package com.fendadex.Communacates.ImagePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.views.textinput.ReactTextInputManager;
import com.fendadex.godsale.inittasks.SensorInitTask;
import com.fendadex.testing.RN;
import com.fendadex.util.SharePrencesUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** The ImagePicker jobs as JS calls them, with MediaStore, camera, uCrop and OSS answering. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ImagePicker picker;
    private File bucket;

    @Before
    public void setUp() {
        System.setProperty("oss.root", tmp.getRoot().getPath());
        bucket = new File(tmp.getRoot(), "hbsj-test");
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        picker = RN.module(ImagePicker.class);
    }

    @After
    public void tearDown() {
        OssInstance.clearOssInstance();
        System.clearProperty("oss.root");
    }

    @Test
    public void setOssInfoSavesAllThreeOrNothing() {
        picker.setOssInfo("{\"AccessKeyId\":\"id\",\"AccessKeySecret\":\"secret\",\"SecurityToken\":\"token\"}");
        picker.setOssInfo("{\"AccessKeyId\":\"id2\",\"AccessKeySecret\":\"secret2\"}");
        assertEquals(List.of("id", "secret", "token"), List.of(SharePrencesUtil.getKeyId(app),
                SharePrencesUtil.getKeyScrect(app), SharePrencesUtil.getToken(app)));
    }

    @Test
    public void albumPhotoIsCompressedAndUploaded() throws Exception {
        login();
        Uri uri = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "pick.jpg", jpeg(600, 0));
        RN.TestPromise promise = new RN.TestPromise();
        picker.openAlbumFromOss(false, promise);
        Intent pick = RN.answer(Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertUploaded(promise.await(), ".jpg", dataOf(uri));
        assertEquals(List.of(""), RN.emitted("onLoadingReciver"));
    }

    @Test
    public void albumPhotoWithCutUploadsTheCrop() throws Exception {
        login();
        Uri uri = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "pick.jpg", jpeg(600, 0));
        RN.TestPromise promise = new RN.TestPromise();
        picker.openAlbumFromOss(true, promise);
        RN.answer(Activity.RESULT_OK, new Intent().setData(uri));
        // uCrop's screen: it reads the photo through the app's FileProvider and writes the square.
        Intent crop = shadowOf(RN.main.get()).peekNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri input = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertEquals("com.fendadex.godsale.fileprovider", input.getAuthority());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.write(new File(output.getPath()).toPath(), jpeg(300, 0));
        RN.answer(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        assertUploaded(promise.await(), ".jpg", output.getPath());
    }

    @Test
    public void albumGifIsUploadedAsItIs() throws Exception {
        login();
        Uri uri = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "anim.gif", "GIF89a".getBytes());
        RN.TestPromise promise = new RN.TestPromise();
        picker.openAlbumFromOss(false, promise);
        RN.answer(Activity.RESULT_OK, new Intent().setData(uri));
        String key = assertUploaded(promise.await(), ".gif", dataOf(uri));
        assertEquals("GIF89a", new String(Files.readAllBytes(new File(bucket, key).toPath())));
    }

    @Test
    public void albumCancelResolvesCanceledAndNoPermissionResolvesNothing() throws Exception {
        RN.TestPromise canceled = new RN.TestPromise();
        picker.openAlbumFromOss(false, canceled);
        RN.answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("RESULT_CANCELED"), canceled.resolved);

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        RN.TestPromise denied = new RN.TestPromise();
        picker.openAlbumFromOss(false, denied);
        ShadowActivity activity = shadowOf(RN.main.get());
        assertTrue(List.of(activity.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", activity.getNextStartedActivityForResult().intent.getAction());
        assertNull(activity.getNextStartedActivityForResult());
        assertFalse(denied.settled());
    }

    @Test
    public void licenseLimitSteersTheQualityLoop() throws Exception {
        login();
        // 100 % gives > 20000 bytes, one step down to 40 % fits.
        Uri uri = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "pick.jpg", jpeg(600, 0));
        RN.TestPromise album = new RN.TestPromise();
        picker.openPhotoAlbumLicense(false, "20000", album);
        RN.answer(Activity.RESULT_OK, new Intent().setData(uri));
        assertUploaded(album.await(), ".jpg", dataOf(uri));
        List<Integer> sizes = qualityLoop();
        assertEquals(1, sizes.size());
        assertTrue(sizes.get(0) <= 20000);

        // Never fits 1000 bytes: 40 %, then 0 %, and the loop ends there.
        ShadowLog.clear();
        RN.TestPromise shot = new RN.TestPromise();
        picker.takePhotoPictureLicense(false, "1000", shot);
        shoot(jpeg(600, 0));
        assertUploaded(shot.await(), ".jpg", new File(app.getExternalCacheDir(), "img.jpg").getPath());
        sizes = qualityLoop();
        assertEquals(2, sizes.size());
        assertTrue(sizes.get(1) > 1000);
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        login();
        for (int i = 0; i < 2; i++) {
            RN.TestPromise promise = new RN.TestPromise();
            if (i == 0) {
                picker.takePhotoFromOss(false, promise);
            } else {
                picker.takePhotoPicture(false, promise);
            }
            shoot(jpeg(400, 8));
            assertUploaded(promise.await(), ".jpg", new File(app.getExternalCacheDir(), "img.jpg").getPath());
        }
    }

    @Test
    public void shortMp4IsUploaded() throws Exception {
        login();
        Uri uri = addVideo("clip.mp4", 15);
        RN.TestPromise promise = new RN.TestPromise();
        picker.openVideoFromOss(promise);
        Intent pick = RN.answer(Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("video/*", pick.getType());
        String key = (String) promise.await();
        assertTrue(key, key.matches("[0-9a-f]{32}\\.mp4"));
        assertTrue(new File(bucket, key).isFile());
    }

    @Test
    public void otherSuffixOrLongerVideoIsRefused() throws Exception {
        login();
        for (String[] c : new String[][]{{"clip.mkv", "5", "RESULT_ERROR_VIDEO"}, {"clip.mp4", "16", "RESULT_ERROR_DURATION"}}) {
            Uri uri = addVideo(c[0], Integer.parseInt(c[1]));
            RN.TestPromise promise = new RN.TestPromise();
            picker.openVideoFromOss(promise);
            RN.answer(Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals(List.of(c[2]), promise.resolved);
        }
        assertFalse(bucket.exists());
    }

    @Test
    public void uploadWithoutCredentialsOrFileIsAnError() throws Exception {
        new SensorInitTask().init(app);
        Uri photo = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "pick.jpg", jpeg(300, 0));
        RN.TestPromise noCredentials = new RN.TestPromise();
        picker.openAlbumFromOss(false, noCredentials);
        RN.answer(Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("RESULT_ERROR", noCredentials.await());

        login();
        Uri gif = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "anim.gif", "GIF89a".getBytes());
        new File(dataOf(gif)).delete();
        RN.TestPromise gone = new RN.TestPromise();
        picker.openAlbumFromOss(false, gone);
        RN.answer(Activity.RESULT_OK, new Intent().setData(gif));
        assertEquals("RESULT_ERROR", gone.await());

        Thread.sleep(300); // any second answer to the same upload would come by now
        assertEquals(List.of("RESULT_ERROR"), noCredentials.resolved);
        assertEquals(List.of("RESULT_ERROR"), gone.resolved);
        assertEquals(2, RN.emitted("onRegetOssInfo").size());
        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SensorsDataAPI")) {
            if (item.msg.startsWith("track user_post_image")) {
                tracked.add(item.msg);
            }
        }
        assertEquals(2, tracked.size());
        assertTrue(tracked.toString(), tracked.toString().contains("InvalidAccessKeyId"));
        assertTrue(tracked.toString(), tracked.toString().contains("File does not exist"));
        assertFalse(bucket.exists());
    }

    private void login() {
        picker.setOssInfo("{\"AccessKeyId\":\"id\",\"AccessKeySecret\":\"secret\",\"SecurityToken\":\"token\"}");
    }

    /** Checks "<32 hex><suffix>,<path>" and the object in the bucket; returns the key. */
    private String assertUploaded(Object value, String suffix, String path) {
        String[] parts = String.valueOf(value).split(",");
        assertTrue(String.valueOf(value), parts[0].matches("[0-9a-f]{32}\\" + suffix));
        assertEquals(path, parts[1]);
        assertTrue(new File(bucket, parts[0]).isFile());
        return parts[0];
    }

    /** The camera app: writes the photo where EXTRA_OUTPUT points and answers OK. */
    private void shoot(byte[] photo) throws Exception {
        Intent capture = shadowOf(RN.main.get()).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.fendadex.godsale.fileprovider/external_cache/img.jpg", output.toString());
        Files.write(new File(app.getExternalCacheDir(), "img.jpg").toPath(), photo);
        RN.answer(Activity.RESULT_OK, null);
    }

    private static List<Integer> qualityLoop() {
        List<Integer> sizes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ReactTextInputManager.TAG)) {
            sizes.add(Integer.parseInt(item.msg.replaceAll("\\D", "")));
        }
        return sizes;
    }

    /** A real mp4 of that many seconds made by ffmpeg; its duration is what the platform reads. */
    private Uri addVideo(String name, int seconds) throws Exception {
        File mp4 = tmp.newFile(name + seconds + ".mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=c=blue:s=16x16:r=1", "-t", "" + seconds, "-pix_fmt", "yuv420p", "-f", "mp4", mp4.getPath())
                .inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Uri uri = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, Files.readAllBytes(mp4.toPath()));
        ShadowMediaMetadataRetriever.addMetadata(dataOf(uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        return uri;
    }

    /** A MediaStore row whose file holds these bytes, as the gallery holds a photo or video. */
    public static Uri addMedia(Uri table, String name, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        File file = new File(dataOf(uri));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return uri;
    }

    public static String dataOf(Uri uri) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor row = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /** A real square JPEG: a grey gradient, with noise up to that level. */
    static byte[] jpeg(int size, int noise) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, Math.min((x + y) * 255 / (2 * size) + random.nextInt(noise + 1), 255) * 0x10101);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
