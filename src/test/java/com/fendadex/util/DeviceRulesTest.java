/*
 * Checks device-facing utilities against Robolectric's Android: BitmpUtil's JPEG size limit,
 * recycling, and square cropping or centering; PhoneUtil's maker index and its per-maker push
 * token lookup in shared preferences; SharePrencesUtil's keys in the date preferences file; and
 * PermissonUtil's checks and permission request. Each test sets up the state it needs (the
 * manufacturer, granted permissions or preference files) and reads the result back.
 */
package com.fendadex.util;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Random;

/** BitmpUtil's sizing and compression, PhoneUtil's maker detection, SharePrencesUtil's file, PermissonUtil's checks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    /**
     * Solid red, so the cropped or centered output can be located by pixel colour.
     */
    private static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void imagesAreCompressedUnder129KbCroppedToSquareOrCentered() {
        Bitmap noise = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        // Random opaque pixels compress poorly, so the 129 KB limit is really exercised; the fixed
        // seed 1 keeps the byte count the same on every run.
        int[] pixels = new Random(1).ints(800 * 800).map(c -> c | 0xFF000000).toArray();
        noise.setPixels(pixels, 0, 800, 0, 0, 800, 800);
        byte[] jpeg = BitmpUtil.bmpToByteArray(noise);
        // Checks the size and that the bytes begin with the JPEG start marker FF D8.
        assertTrue(jpeg.length + " bytes", jpeg.length < 129 * 1024 && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8);
        // The single-argument form recycles its input.
        assertTrue(noise.isRecycled());
        assertNull(BitmpUtil.bmpToByteArray(null));
        Bitmap big = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        big.setPixels(new Random(1).ints(2000 * 2000).map(c -> c | 0xFF000000).toArray(), 0, 2000, 0, 0, 2000, 2000);
        // When the data cannot get under the limit, the method still returns the bytes rather than
        // null.
        assertTrue(BitmpUtil.bmpToByteArray(big).length > 129 * 1024); // over 128K even at quality 0

        Bitmap tall = bitmap(40, 60);
        byte[] square = BitmpUtil.bmpToByteArray(tall, false);
        // A 40×60 image comes back 40 high, because it is cropped to a square on its shorter side.
        assertEquals(40, BitmapFactory.decodeByteArray(square, 0, square.length).getHeight());
        // The boolean decides whether the input is recycled.
        assertFalse(tall.isRecycled());
        BitmpUtil.bmpToByteArray(tall, true);
        assertTrue(tall.isRecycled());

        // A 30×10 image on a 50×30 canvas is offset by (50−30)/2 = 10 and (30−10)/2 = 10, so red
        // covers x 10..39 and y 10..19 and the rest stays transparent (0).
        Bitmap centered = BitmpUtil.drawWXMiniBitmap(bitmap(30, 10), 50, 30);
        assertEquals(50, centered.getWidth());
        assertEquals(Arrays.asList(Color.RED, Color.RED, 0, 0, 0), Arrays.asList(centered.getPixel(10, 10),
                centered.getPixel(39, 19), centered.getPixel(9, 10), centered.getPixel(40, 10), centered.getPixel(20, 20)));
    }

    @Test
    public void makerAndItsPushToken() {
        Application context = RuntimeEnvironment.getApplication();
        String[] makers = {"samsung", "HUAWEI", "OPPO", "vivo", "Xiaomi", "Huawei Device", ""};
        for (int i = 0; i < makers.length; i++) {
            ShadowBuild.setManufacturer(makers[i]);
            // The first five names map to indexes 0 to 4, and the last two names, one of them
            // empty, give 0.
            assertEquals(makers[i], i < 5 ? i : 0, PhoneUtil.getPhoneType());
        }
        // Tokens are stored under regId in two named preference files; types 3 and 4 read them,
        // while types 0 to 2 give empty strings.
        context.getSharedPreferences("vivo_push", 0).edit().putString("regId", "vivo-1").commit();
        context.getSharedPreferences("mipush", 0).edit().putString("regId", "mi-1").commit();
        assertEquals("|||vivo-1|mi-1", PhoneUtil.getPhoneToken(context, 0) + "|" + PhoneUtil.getPhoneToken(context, 1) + "|"
                + PhoneUtil.getPhoneToken(context, 2) + "|" + PhoneUtil.getPhoneToken(context, 3) + "|" + PhoneUtil.getPhoneToken(context, 4));
    }

    @Test
    public void preferencesLiveInTheDateFileAndDefaultToEmpty() {
        Application context = RuntimeEnvironment.getApplication();
        // Both getters return an empty string, not null, when nothing is stored, so the joined
        // result is empty.
        assertEquals("", SharePrencesUtil.getISSHOWPrivacy(context) + SharePrencesUtil.getToken(context));
        SharePrencesUtil.saveISSHOWPrivacy(context, "1");
        SharePrencesUtil.saveBuglyStatus(context, "0");
        SharePrencesUtil.saveOssInfo(context, "id", "secret", "token");
        SharePrencesUtil.setReadPhoneTime(context, "t");
        // The TreeMap sorts the keys so the expected text does not depend on map order;
        // saveOssInfo writes three keys and each other setter writes one.
        assertEquals("{AccessKeyId=id, AccessKeySecret=secret, ISSHOWPrivacy=1, SecurityToken=token, statusBuggly=0, timeStr=t}",
                new java.util.TreeMap<>(context.getSharedPreferences("date", 0).getAll()).toString());
    }

    @Test
    public void permissionChecks() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(CAMERA);
        // Camera permission alone is not enough, because the check also requires write external
        // storage.
        assertFalse(PermissonUtil.checkCameraPemission(app));
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE); // WRITE_SETTINGS is not checked
        assertTrue(PermissonUtil.checkCameraPemission(app));

        // Missing one of eight (contacts here) requests only location, storage and phone state.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_PHONE_STATE, WRITE_SETTINGS, RECORD_AUDIO);
        PermissonUtil.showContacts(app, activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("100 [" + ACCESS_COARSE_LOCATION + ", " + ACCESS_FINE_LOCATION + ", " + WRITE_EXTERNAL_STORAGE + ", "
                + READ_PHONE_STATE + "]", request.requestCode + " " + Arrays.toString(request.requestedPermissions));
        shadowOf(app).grantPermissions(READ_CONTACTS);
        // A fresh activity has no recorded request, so the null below shows that showContacts
        // requests nothing once all eight permissions are granted.
        Activity fresh = Robolectric.buildActivity(Activity.class).setup().get();
        PermissonUtil.showContacts(app, fresh);
        assertNull(shadowOf(fresh).getLastRequestedPermission());
    }
}
