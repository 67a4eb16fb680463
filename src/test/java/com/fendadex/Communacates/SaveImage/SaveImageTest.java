package com.fendadex.Communacates.SaveImage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.fendadex.testing.RN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** MediaStore here is the content resolver's record of inserts (no provider serves "media"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveImageTest.FileDecoding.class)
public class SaveImageTest {
    /** insertImage as the platform has it; Robolectric's ImageDecoder reads no file, BitmapFactory does. */
    @Implements(MediaStore.Images.Media.class)
    public static class FileDecoding {
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description)
                throws FileNotFoundException {
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) {
                throw new FileNotFoundException(path);
            }
            return MediaStore.Images.Media.insertImage(cr, source, name, description);
        }
    }

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    private final ShadowContentResolver mediaStore = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());

    /** Calls base64 the way React Native's bridge does: found by its annotation, made accessible. */
    private RN.TestPromise save(String data) throws Exception {
        Method base64 = SaveImage.class.getDeclaredMethod("base64", String.class, Promise.class);
        base64.setAccessible(true);
        RN.TestPromise promise = new RN.TestPromise();
        base64.invoke(RN.module(SaveImage.class), data, promise);
        return promise;
    }

    @Test
    public void base64PngIsSavedToCameraFolderAndMediaStore() throws Exception {
        assertTrue(camera.mkdirs());
        RN.TestPromise promise = save("data:image/png;base64," + PNG);
        assertEquals(List.of(Map.of("ok", true)), promise.resolved);
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.png"));
        assertArrayEquals(Base64.decode(PNG, Base64.DEFAULT), Files.readAllBytes(saved[0].toPath()));
        ShadowContentResolver.InsertStatement insert = mediaStore.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(saved[0].getPath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
    }

    @Test
    public void unwritableFileRejectsErrorSave() throws Exception {
        RN.TestPromise promise = save("data:image/png;base64," + PNG);
        assertEquals(1, promise.rejected.size());
        assertTrue(promise.rejected.get(0), promise.rejected.get(0).startsWith("ERROR_SAVE: "));
        assertEquals(List.of(), mediaStore.getInsertStatements());
        assertEquals(List.of(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
    }
}
