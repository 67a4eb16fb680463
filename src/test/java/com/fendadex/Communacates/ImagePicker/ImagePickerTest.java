/*
 * Tests the ImagePicker module's album, camera, crop, video and upload flows. Each test points
 * oss.root at a temporary folder, so uploaded objects appear as files in its hbsj-test folder,
 * where they are compared with the local file the promise names. pick and shoot start a module
 * call and then play back the gallery or camera answer through RN.answer; crop plays back uCrop's
 * screen, and assertUploaded checks the "<key>,<path>" answer. login stores all three credential
 * fields through setOssInfo. tearDown clears the OssInstance singleton, the property and
 * SensorsDataAPI's static instance, so neither client nor tracker carries into the next test.
 */
package com.fendadex.Communacates.ImagePicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.fendadex.godsale.inittasks.SensorInitTask;
import com.fendadex.testing.RN;
import com.fendadex.util.SharePrencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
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
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/** The ImagePicker jobs as JS calls them; MediaStore, camera, uCrop and the OSS stand-in answer. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The camera writes through the fileprovider URI for external_cache/img.jpg, which maps to
     * this path; the camera tests compare their uploads against it.
     */
    private final String shot = new File(app.getExternalCacheDir(), "img.jpg").getPath();
    private ImagePicker picker;
    private File bucket;

    @Before
    public void setUp() {
        System.setProperty("oss.root", tmp.getRoot().getPath());
        // Uploaded objects are read back from this folder under oss.root, named by their keys.
        bucket = new File(tmp.getRoot(), "hbsj-test");
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        picker = RN.module(ImagePicker.class);
    }

    @After
    public void tearDown() {
        OssInstance.clearOssInstance();
        System.clearProperty("oss.root");
        ReflectionHelpers.setStaticField(SensorsDataAPI.class, "instance", null);
    }

    @Test
    public void setOssInfoSavesAllThreeOrNothing() {
        login();
        // The SecurityToken is missing, so nothing is saved and the values from login remain.
        picker.setOssInfo("{\"AccessKeyId\":\"id2\",\"AccessKeySecret\":\"secret2\"}");
        assertEquals(List.of("id", "secret", "token"), List.of(SharePrencesUtil.getKeyId(app),
                SharePrencesUtil.getKeyScrect(app), SharePrencesUtil.getToken(app)));
    }

    @Test
    public void albumPhotoIsCompressedAndUploaded() throws Exception {
        login();
        Uri photo = photo("pick.jpg", jpeg(600));
        // The upload must be smaller than the picked file and keep its width; onLoadingReciver is
        // emitted once, with an empty string.
        assertUploaded(pick(p -> picker.openAlbumFromOss(false, p), photo), ".jpg", dataOf(photo));
        assertEquals(List.of(""), RN.emitted("onLoadingReciver"));
    }

    @Test
    public void albumPhotoWithCutUploadsTheCrop() throws Exception {
        login();
        Uri photo = photo("pick.jpg", jpeg(600));
        RN.TestPromise promise = pick(p -> picker.openAlbumFromOss(true, p), photo);
        // With cut set, crop plays back uCrop, and the upload is compared with the 300-pixel
        // cropped file rather than the picked photo.
        assertUploaded(promise, ".jpg", crop(dataOf(photo)));
    }

    @Test
    public void cameraCropAfterAnEarlierCropIsUploaded() throws Exception {
        login();
        assertUploaded(shoot(p -> picker.takePhotoFromOss(true, p)), ".jpg", crop(shot));
        // A second crop right after the first shows that the earlier crop does not stop the next
        // one from being uploaded.
        assertUploaded(shoot(p -> picker.takePhotoPicture(true, p)), ".jpg", crop(shot));
    }

    @Test
    public void albumGifIsUploadedAsItIs() throws Exception {
        login();
        Uri gif = photo("anim.gif", "GIF89a".getBytes());
        // A gif is not compressed: the answer's path is the source itself and the object keeps the
        // exact bytes.
        String key = assertUploaded(pick(p -> picker.openAlbumFromOss(false, p), gif), ".gif", dataOf(gif));
        assertEquals("GIF89a", new String(Files.readAllBytes(new File(bucket, key).toPath())));
    }

    @Test
    public void albumCancelOrNoPermissionResolvesCanceled() throws Exception {
        RN.TestPromise canceled = new RN.TestPromise();
        picker.openAlbumFromOss(false, canceled);
        RN.answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("RESULT_CANCELED"), canceled.resolved);

        // With CAMERA denied, the album call asks for permissions instead of opening the gallery.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        RN.TestPromise denied = new RN.TestPromise();
        picker.openAlbumFromOss(false, denied);
        ShadowActivity main = shadowOf(RN.main.get());
        assertTrue(List.of(main.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        // The permission request shows up as a started activity; once it is popped the queue is
        // empty, so no gallery was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", main.getNextStartedActivityForResult().intent.getAction());
        assertNull(main.getNextStartedActivityForResult()); // no gallery
        assertEquals(List.of("RESULT_CANCELED"), denied.resolved);
    }

    @Test
    public void unreadablePhotoOrUnknownUriResolvesError() throws Exception {
        Uri photo = photo("pick.jpg", jpeg(300));
        // The row stays but its file is gone, so the read fails.
        new File(dataOf(photo)).delete();
        assertEquals("RESULT_ERROR", pick(p -> picker.openAlbumFromOss(false, p), photo).await());
        File file = tmp.newFile("file.jpg");
        assertEquals(List.of("RESULT_ERROR"), pick(p -> picker.openAlbumFromOss(false, p), Uri.fromFile(file)).resolved);
    }

    @Test
    public void licenseLimitSteersTheQualityLoop() throws Exception {
        login();
        // At 100 % over 20000 bytes; the first step (to 40 %) fits.
        Uri photo = photo("pick.jpg", jpeg(600));
        // "20000" is the byte limit for the compressed photo.
        String key = assertUploaded(pick(p -> picker.openPhotoAlbumLicense(false, "20000", p), photo), ".jpg", dataOf(photo));
        // Each logged size is one step of the loop; one entry means the first step already fitted.
        List<Integer> sizes = qualityLoop();
        assertTrue(sizes.toString(), sizes.size() == 1 && sizes.get(0) <= 20000);
        // The uploaded object is exactly the size of the last step that was logged.
        assertEquals(sizes.get(0).longValue(), new File(bucket, key).length());
        // Never fits 1000 bytes: 40 %, then 0 %, where the loop ends.
        ShadowLog.clear();
        assertUploaded(shoot(p -> picker.takePhotoPictureLicense(false, "1000", p)), ".jpg", shot);
        sizes = qualityLoop();
        // At a 1000-byte limit two steps are logged and the last is still too large; the loop
        // stops there and the photo is uploaded anyway.
        assertTrue(sizes.toString(), sizes.size() == 2 && sizes.get(1) > 1000);
    }

    @Test
    public void cameraPhotoIsUploaded() throws Exception {
        login();
        assertUploaded(shoot(p -> picker.takePhotoFromOss(false, p)), ".jpg", shot);
        assertUploaded(shoot(p -> picker.takePhotoPicture(false, p)), ".jpg", shot);
    }

    @Test
    public void videoUpToFifteenSecondsIsUploadedOtherSuffixOrLongerIsRefused() throws Exception {
        login();
        String key = (String) pick(p -> picker.openVideoFromOss(p), addVideo("clip.mp4", 15)).await();
        // The key is 32 hex digits plus ".mp4" and the object exists in the bucket.
        assertTrue(key, key.matches("[0-9a-f]{32}\\.mp4") && new File(bucket, key).isFile());
        // A .mkv is refused for its suffix even at 5 seconds; a 16-second mp4 is refused for its
        // length.
        assertEquals(List.of("RESULT_ERROR_VIDEO"), pick(p -> picker.openVideoFromOss(p), addVideo("clip.mkv", 5)).resolved);
        assertEquals(List.of("RESULT_ERROR_DURATION"), pick(p -> picker.openVideoFromOss(p), addVideo("clip.mp4", 16)).resolved);
        // Only the 15-second clip reached the bucket.
        assertEquals(1, bucket.list().length);
    }

    @Test
    public void uploadWithoutCredentialsOrFileIsAnError() throws Exception {
        // Initialising the tracker makes the upload callbacks log "track" lines under the
        // SensorsDataAPI tag.
        new SensorInitTask().init(app);
        Uri photo = photo("pick.jpg", jpeg(300));
        RN.TestPromise noCredentials = pick(p -> picker.openAlbumFromOss(false, p), photo);
        // No credentials were stored yet, so the upload fails.
        assertEquals("RESULT_ERROR", noCredentials.await());
        login();
        Uri gif = photo("anim.gif", "GIF89a".getBytes());
        new File(dataOf(gif)).delete();
        RN.TestPromise gone = pick(p -> picker.openAlbumFromOss(false, p), gif);
        assertEquals("RESULT_ERROR", gone.await());

        // One upload each, answered and tracked once, from its callback.
        RN.await(() -> tracked().size() == 2);
        assertEquals(List.of("RESULT_ERROR"), gone.resolved);
        String tracked = tracked().toString();
        assertTrue(tracked, tracked.contains("An2:InvalidAccessKeyId") && tracked.contains("An1:File does not exist"));
        assertEquals(2, RN.emitted("onRegetOssInfo").size());
        // Each failed upload emits one onRegetOssInfo, and the bucket folder is never created.
        assertFalse(bucket.exists());
    }

    private void login() {
        picker.setOssInfo("{\"AccessKeyId\":\"id\",\"AccessKeySecret\":\"secret\",\"SecurityToken\":\"token\"}");
    }

    /** Calls the module, then the gallery answers with this item. */
    private static RN.TestPromise pick(Consumer<Promise> call, Uri item) {
        RN.TestPromise promise = new RN.TestPromise();
        call.accept(promise);
        // RN.answer returns the intent the module started, which must be a gallery pick.
        assertEquals(Intent.ACTION_PICK, RN.answer(Activity.RESULT_OK, new Intent().setData(item)).getAction());
        return promise;
    }

    /** Calls the module, then the camera app writes a photo where EXTRA_OUTPUT points and answers OK. */
    private RN.TestPromise shoot(Consumer<Promise> call) throws Exception {
        RN.TestPromise promise = new RN.TestPromise();
        call.accept(promise);
        // Peeked rather than popped, so RN.answer can still deliver the result to this request.
        Intent capture = shadowOf(RN.main.get()).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("content://com.fendadex.godsale.fileprovider/external_cache/img.jpg",
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // Writing through the content resolver to the EXTRA_OUTPUT URI puts the JPEG at shot.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg(600));
        }
        RN.answer(Activity.RESULT_OK, null);
        return promise;
    }

    /** uCrop's screen: reads the source through the app's FileProvider, writes the square, answers OK. */
    private String crop(String source) throws Exception {
        Intent crop = shadowOf(RN.main.get()).peekNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri input = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertEquals("com.fendadex.godsale.fileprovider", input.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(input)) {
            // The crop input must be the source file's exact bytes, read through the FileProvider.
            assertArrayEquals(Files.readAllBytes(new File(source).toPath()), in.readAllBytes());
        }
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A 300-pixel JPEG is written straight to the output URI's path; its path is returned as
        // the file the upload must match.
        Files.write(new File(output.getPath()).toPath(), jpeg(300));
        RN.answer(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return output.getPath();
    }

    private static List<String> tracked() {
        // Only tracking lines that start with "track user_post_image" count.
        return ShadowLog.getLogsForTag("SensorsDataAPI").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("track user_post_image")).collect(Collectors.toList());
    }

    /**
     * Checks the answer "<32 hex><suffix>,<path>" and that the object is the file at path: the gif
     * itself, or a smaller JPEG of the source's width; returns the key.
     */
    private String assertUploaded(RN.TestPromise promise, String suffix, String source) throws Exception {
        // String.valueOf turns a null or non-string answer into text, so a bad answer fails an
        // assertion rather than a cast; the split gives key and local path.
        String[] parts = String.valueOf(promise.await()).split(",");
        assertTrue(parts[0], parts[0].matches("[0-9a-f]{32}\\" + suffix));
        byte[] object = Files.readAllBytes(new File(bucket, parts[0]).toPath());
        assertArrayEquals(Files.readAllBytes(new File(parts[1]).toPath()), object);
        if (suffix.equals(".jpg")) {
            // A JPEG must shrink in bytes but keep the source's width, so it is compressed, not
            // scaled.
            assertTrue(object.length < new File(source).length());
            assertEquals(ImageIO.read(new File(source)).getWidth(), ImageIO.read(new ByteArrayInputStream(object)).getWidth());
        } else {
            assertEquals(source, parts[1]);
        }
        return parts[0];
    }

    private static List<Integer> qualityLoop() {
        // Every non-digit is stripped from each message under that tag, so a line such as "size
        // 18342" becomes 18342.
        return ShadowLog.getLogsForTag(ReactTextInputManager.TAG).stream()
                .map(item -> Integer.parseInt(item.msg.replaceAll("\\D", ""))).collect(Collectors.toList());
    }

    /** A real mp4 of that many seconds made by ffmpeg; the platform reads that duration. */
    private Uri addVideo(String name, int seconds) throws Exception {
        File mp4 = tmp.newFile();
        // ffmpeg must be on the PATH; it encodes a 16x16 colour source at one frame per second for
        // the given number of seconds, and must exit with 0.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "color=s=16x16:r=1", "-t", "" + seconds, "-f", "mp4", mp4.getPath()).inheritIO().start().waitFor());
        Uri uri = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, Files.readAllBytes(mp4.toPath()));
        // The shadow retriever returns only registered metadata; the duration is given in
        // milliseconds, so 15 seconds becomes "15000".
        ShadowMediaMetadataRetriever.addMetadata(dataOf(uri), MediaMetadataRetriever.METADATA_KEY_DURATION, seconds + "000");
        return uri;
    }

    private static Uri photo(String name, byte[] bytes) throws Exception {
        return addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, bytes);
    }

    /** A MediaStore row whose file holds these bytes, as the gallery holds a photo or video. */
    public static Uri addMedia(Uri table, String name, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // FakeMediaProvider assigns the DATA path of the row; the file is then written there,
        // after its parent folders are made.
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        File file = new File(dataOf(uri));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return uri;
    }

    public static String dataOf(Uri uri) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Only the first row is read.
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /** A real square JPEG of a grey gradient. */
    static byte[] jpeg(int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // The grey level (x + y) * 255 / (2 * size) runs from 0 to 254, and multiplying by
                // 0x10101 copies it into red, green and blue; for size 600 at x = y = 300 it is
                // 127, giving 0x7F7F7F.
                image.setRGB(x, y, (x + y) * 255 / (2 * size) * 0x10101);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
