package com.fendadex.util;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_SETTINGS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

/** BitmpUtil's image sizing and compression, PhoneUtil's maker detection, SharePrencesUtil's file and PermissonUtil's checks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void imagesAreEncodedUnder128KbAndCroppedOrCentered() {
        Bitmap noise = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        int[] pixels = new int[800 * 800];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        noise.setPixels(pixels, 0, 800, 0, 0, 800, 800);
        byte[] jpeg = BitmpUtil.bmpToByteArray(noise);
        assertTrue(jpeg.length + " bytes", jpeg.length < 129 * 1024);
        assertEquals(800, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertTrue(noise.isRecycled());
        assertNull(BitmpUtil.bmpToByteArray(null));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap(20, 10, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] fromBase64 = BitmpUtil.base64ToByte(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        assertEquals("ffd8", String.format("%02x%02x", fromBase64[0], fromBase64[1]));
        try {
            BitmpUtil.base64ToByte("a");
            throw new AssertionError("decoded");
        } catch (IllegalArgumentException expected) {
        }

        Bitmap tall = bitmap(40, 60, Color.BLUE);
        byte[] square = BitmpUtil.bmpToByteArray(tall, false);
        Bitmap decoded = BitmapFactory.decodeByteArray(square, 0, square.length);
        assertEquals("40x40", decoded.getWidth() + "x" + decoded.getHeight());
        assertFalse(tall.isRecycled());
        BitmpUtil.bmpToByteArray(tall, true);
        assertTrue(tall.isRecycled());

        Bitmap centered = BitmpUtil.drawWXMiniBitmap(bitmap(30, 10, Color.RED), 50, 30);
        assertEquals("50x30", centered.getWidth() + "x" + centered.getHeight());
        assertEquals(Color.RED, centered.getPixel(10, 10));
        assertEquals(Color.RED, centered.getPixel(39, 19));
        assertEquals(0, centered.getPixel(9, 10));
        assertEquals(0, centered.getPixel(40, 10));
        assertEquals(0, centered.getPixel(20, 20));
    }

    @Test
    public void makerAndItsPushToken() {
        Context context = RuntimeEnvironment.getApplication();
        String[][] makers = {{"HUAWEI", "1"}, {"OPPO", "2"}, {"vivo", "3"}, {"Xiaomi", "4"}, {"samsung", "0"},
                {"Huawei Device", "0"}, {"", "0"}};
        for (String[] maker : makers) {
            ShadowBuild.setManufacturer(maker[0]);
            assertEquals(maker[0], Integer.parseInt(maker[1]), PhoneUtil.getPhoneType());
        }
        context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE).edit().putString("regId", "vivo-1").commit();
        context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().putString("regId", "mi-1").commit();
        assertEquals(Arrays.asList("", "", "", "vivo-1", "mi-1"), Arrays.asList(PhoneUtil.getPhoneToken(context, 0),
                PhoneUtil.getPhoneToken(context, 1), PhoneUtil.getPhoneToken(context, 2),
                PhoneUtil.getPhoneToken(context, 3), PhoneUtil.getPhoneToken(context, 4)));
    }

    @Test
    public void preferencesLiveInTheDateFileAndDefaultToEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", SharePrencesUtil.getISSHOWPrivacy(context) + SharePrencesUtil.getBuglyget(context)
                + SharePrencesUtil.getKeyId(context) + SharePrencesUtil.getReadPhoneTime(context));
        SharePrencesUtil.saveISSHOWPrivacy(context, "1");
        SharePrencesUtil.saveBuglyStatus(context, "0");
        SharePrencesUtil.saveOssInfo(context, "id", "secret", "token");
        SharePrencesUtil.setReadPhoneTime(context, "2024-01-01");
        assertEquals("{AccessKeyId=id, AccessKeySecret=secret, ISSHOWPrivacy=1, SecurityToken=token, statusBuggly=0, timeStr=2024-01-01}",
                new java.util.TreeMap<>(context.getSharedPreferences("date", Context.MODE_PRIVATE).getAll()).toString());
        assertEquals("id secret token", SharePrencesUtil.getKeyId(context) + " " + SharePrencesUtil.getKeyScrect(context)
                + " " + SharePrencesUtil.getToken(context));
    }

    @Test
    public void permissionChecksAndRequests() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(PermissonUtil.lacksPermission(app, CAMERA));
        assertTrue(PermissonUtil.checkPemission(app));
        assertFalse(PermissonUtil.checkCameraPemission(app));
        PermissonUtil.showContacts(app, activity);
        assertEquals("100 [" + ACCESS_COARSE_LOCATION + ", " + ACCESS_FINE_LOCATION + ", " + WRITE_EXTERNAL_STORAGE + ", "
                + READ_PHONE_STATE + "]", request(shadow));
        PermissonUtil.requestCameraPemission(activity);
        assertEquals("100 [" + WRITE_EXTERNAL_STORAGE + ", " + WRITE_SETTINGS + ", " + CAMERA + "]", request(shadow));
        PermissonUtil.requestPemission(activity);
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        assertEquals(7, shadow.getLastRequestedPermission().requestedPermissions.length);
        PermissonUtil.locationPermission(activity);
        assertEquals("1 [" + ACCESS_COARSE_LOCATION + ", " + ACCESS_FINE_LOCATION + "]", request(shadow));
        PermissonUtil.MicroPermission(activity);
        assertEquals("1 [" + RECORD_AUDIO + "]", request(shadow));

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        assertFalse(PermissonUtil.lacksPermission(app, CAMERA));
        assertTrue(PermissonUtil.checkCameraPemission(app));
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, READ_PHONE_STATE, WRITE_SETTINGS,
                RECORD_AUDIO, READ_CONTACTS);
        PermissonUtil.showContacts(app, activity);
        assertEquals("1 [" + RECORD_AUDIO + "]", request(shadow));
    }

    private static String request(ShadowActivity shadow) {
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        return request.requestCode + " " + Arrays.toString(request.requestedPermissions);
    }
}
