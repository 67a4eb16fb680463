/*
 * Tests ChooseVideo.chooseVideo against FakeMediaProvider. A video picked in the gallery resolves
 * with its file URI, a cancel resolves "RESULT_CANCELED" exactly once, and a missing CAMERA
 * permission resolves canceled without a picker answer. Media rows come from ImagePickerTest's
 * addMedia and dataOf, and RN.answer plays back the activity result.
 */
package com.fendadex.Communacates.ChooseVideo;

import static com.fendadex.Communacates.ImagePicker.ImagePickerTest.addMedia;
import static com.fendadex.Communacates.ImagePicker.ImagePickerTest.dataOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.fendadex.Communacates.ImagePicker.ImagePicker;
import com.fendadex.testing.RN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseVideoTest {
    @Test
    public void chooseVideoResolvesTheFileOrCanceledOnce() throws Exception {
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ChooseVideo module = RN.module(ChooseVideo.class);
        // Four bytes suffice because only the row's path is checked, never the content.
        Uri video = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", new byte[]{0, 0, 0, 24});

        RN.TestPromise picked = new RN.TestPromise();
        module.chooseVideo(false, picked);
        Intent pick = RN.answer(Activity.RESULT_OK, new Intent().setData(video));
        assertEquals("video/*", pick.getType());
        assertEquals(List.of("file://" + dataOf(video)), picked.resolved);

        RN.TestPromise canceled = new RN.TestPromise();
        module.chooseVideo(false, canceled);
        RN.answer(Activity.RESULT_CANCELED, null);
        // A later result for another module leaves this answer as it is.
        RN.module(ImagePicker.class).openAlbumFromOss(false, new RN.TestPromise());
        RN.answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("RESULT_CANCELED"), canceled.resolved);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        RN.TestPromise denied = new RN.TestPromise();
        module.chooseVideo(false, denied);
        // Without CAMERA the promise is already settled, with no RN.answer.
        assertEquals(List.of("RESULT_CANCELED"), denied.resolved);
    }
}
