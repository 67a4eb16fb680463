/*
 * Tests the image save method that JS calls with a base64 data URI. It invokes the private base64
 * method by reflection with a test promise. It then checks the camera folder, the content
 * resolver's insert log and the application's broadcast intents. The camera folder exists only
 * when a test creates it, and that alone splits the success case from the failure case.
 */
package com.fendadex.Communacates.SaveImage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.fendadex.testing.RN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** MediaStore here is the content resolver's record of inserts (no provider serves "media"). */
@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {
    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /**
     * The success test asserts that mkdirs returns true, so this folder must not exist before that
     * test runs.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    /**
     * Shadow of the application's content resolver; its insert statements stay empty unless
     * something is inserted through it.
     */
    private final ShadowContentResolver mediaStore = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());

    /** Calls base64 the way React Native's bridge does: found by its annotation, made accessible. */
    private RN.TestPromise save(String data) throws Exception {
        // Looked up by name and exact parameter types (String, Promise), so a changed signature
        // fails here with NoSuchMethodException, not at compile time.
        Method base64 = SaveImage.class.getDeclaredMethod("base64", String.class, Promise.class);
        base64.setAccessible(true);
        RN.TestPromise promise = new RN.TestPromise();
        // invoke wraps any exception thrown inside base64 in InvocationTargetException, which save
        // passes on to the test.
        base64.invoke(RN.module(SaveImage.class), data, promise);
        return promise;
    }

    @Test
    public void base64PngIsSavedToCameraFolderAndScanned() throws Exception {
        // The folder is created before saving; unwritableFileRejectsErrorSave skips this step to
        // make the write fail.
        assertTrue(camera.mkdirs());
        RN.TestPromise promise = save("data:image/png;base64," + PNG);
        assertEquals(List.of(Map.of("ok", true)), promise.resolved);
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        // Only the form of the name is fixed: any run of digits followed by .png.
        assertTrue(saved[0].getName().matches("\\d+\\.png"));
        assertArrayEquals(Base64.decode(PNG, Base64.DEFAULT), Files.readAllBytes(saved[0].toPath()));
        assertEquals(List.of(), mediaStore.getInsertStatements()); // no second copy: the scan indexes the file
        // Only the first broadcast is examined, so the scan request must be the first intent
        // broadcast during the save.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
    }

    @Test
    public void unwritableFileRejectsErrorSave() throws Exception {
        // The camera folder is never created here, so the save has nowhere to write.
        RN.TestPromise promise = save("data:image/png;base64," + PNG);
        assertEquals(1, promise.rejected.size());
        // The rejection text doubles as the assertion message so a failure shows what was
        // rejected; only the ERROR_SAVE prefix is fixed.
        assertTrue(promise.rejected.get(0), promise.rejected.get(0).startsWith("ERROR_SAVE: "));
        assertEquals(List.of(), mediaStore.getInsertStatements());
        // A failed write must leave no MediaStore insert and no scan broadcast behind.
        assertEquals(List.of(), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
    }
}
