/*
 * Tests PermissionsModule's permission checks, its microphone request answered through the main
 * activity, the contacts list, and the privacy-accepted start of the SDKs with popup clicks
 * forwarded to JS. check invokes a named one-promise method by reflection and returns the single
 * resolved value, or the whole list when there is not exactly one. Requests are observed on the
 * main activity's shadow: lastRequest formats the code and names of the last one, and
 * answerShownRequest plays back the system permission screen's result. Contacts is a provider
 * installed under the contacts authority that returns fixed rows.
 */
package com.fendadex.Communacates.Permissions;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.fendadex.testing.RN;
import com.fendadex.util.SharePrencesUtil;
import com.sensorsdata.sf.core.SensorsFocusAPI;
import com.sensorsdata.sf.ui.view.SensorsFocusActionModel;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsModuleTest {
    /**
     * Extra keys of the result intent the platform's permission screen returns.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private static Object check(String method) throws Exception {
        RN.TestPromise promise = new RN.TestPromise();
        PermissionsModule.class.getMethod(method, com.facebook.react.bridge.Promise.class)
                .invoke(RN.module(PermissionsModule.class), promise);
        // A lone value is returned as it is; zero or several come back as the list, so
        // assertEquals(false, ...) fails both when the promise never resolved and when it resolved
        // twice.
        return promise.resolved.size() == 1 ? promise.value() : promise.resolved;
    }

    private static String lastRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(RN.main.get()).getLastRequestedPermission();
        return request.requestCode + " " + Arrays.toString(request.requestedPermissions);
    }

    @Test
    public void checksRequestResolveFalseAndToastWhenLacking() throws Exception {
        // RN.main must hold a running activity, because the requests and toasts are read from it.
        RN.start();
        assertEquals(false, check("MicroPermission"));
        // The microphone check asks with request code 1 for RECORD_AUDIO alone and shows the
        // toast.
        assertEquals("1 [" + RECORD_AUDIO + "]", lastRequest());
        assertEquals("请允许或前往系统设置开启您的权限", ShadowToast.getTextOfLatestToast());
        assertEquals(false, check("checkCameraPermission"));
        // The camera check asks with request code 100.
        assertEquals(100, shadowOf(RN.main.get()).getLastRequestedPermission().requestCode);
        assertEquals(false, check("checkLocationPermission"));
        assertEquals("1 [" + ACCESS_COARSE_LOCATION + ", " + ACCESS_FINE_LOCATION + "]", lastRequest());
        assertEquals(false, check("checkBlueToothPermission"));
        // These two ask PermissonUtil.checkPemission, which checks nothing.
        assertEquals(true, check("checkPhotoPermission"));
        assertEquals(true, check("locationPermission"));
    }

    @Test
    public void checksResolveTrueWhenGranted() throws Exception {
        RN.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, CAMERA, WRITE_EXTERNAL_STORAGE,
                ACCESS_COARSE_LOCATION, BLUETOOTH);
        // With every permission granted, all five methods resolve true and nothing is requested.
        for (String method : new String[]{"MicroPermission", "checkCameraPermission", "checkLocationPermission",
                "checkBlueToothPermission", "checkMicroPermission"}) {
            assertEquals(method, true, check(method));
        }
        assertNull(shadowOf(RN.main.get()).getLastRequestedPermission());
    }

    @Test
    public void microPermissionIsAnsweredThroughMainActivity() {
        RN.start();
        PermissionsModule module = RN.module(PermissionsModule.class);
        RN.TestPromise granted = new RN.TestPromise();
        module.checkMicroPermission(granted);
        // The promise stays open until the permission screen answers.
        assertFalse(granted.settled());
        answerShownRequest(true);
        assertEquals(true, granted.value());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO);
        RN.TestPromise denied = new RN.TestPromise();
        module.checkMicroPermission(denied);
        // Two calls made while denied share one shown request, and one answer settles both with
        // false.
        RN.TestPromise again = new RN.TestPromise();
        module.checkMicroPermission(again);
        answerShownRequest(false);
        assertEquals("[false] [false]", denied.resolved + " " + again.resolved);
    }

    /** The system's permission screen answers the request it shows (the first one made), granting or denying all. */
    private static void answerShownRequest(boolean grant) {
        // Popping the first started-for-result takes the request the screen shows.
        ShadowActivity.IntentForResult shown = shadowOf(RN.main.get()).getNextStartedActivityForResult();
        String[] names = shown.intent.getStringArrayExtra(NAMES);
        assertTrue(Arrays.asList(names).contains(RECORD_AUDIO));
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        Arrays.fill(results, grant ? 0 : -1);
        shadowOf(RN.main.get()).receiveResult(shown.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
    }

    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            // Only a row repeating both name and number is dropped: the second "Ann 10086" goes,
            // while "Bob 10086" and "Ann 10010" stay.
            for (String row : new String[]{"Ann 10086", "Ann 10086", "Bob 10086", "Ann 10010"}) {
                cursor.addRow(row.split(" "));
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsNeedPermissionAndSkipRepeatedNumberAndName() throws Exception {
        PermissionsModule module = RN.module(PermissionsModule.class);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RN.TestPromise withoutPermission = new RN.TestPromise();
        module.getContacts(withoutPermission);
        // Without READ_CONTACTS the promise is rejected with the same text as the toast.
        assertEquals("[请允许或前往系统设置开启您的权限]", withoutPermission.rejected.toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CONTACTS);
        RN.TestPromise promise = new RN.TestPromise();
        module.getContacts(promise);
        // Double quotes are swapped for single ones so the expected JSON needs no escapes; group
        // is always empty here.
        assertEquals("[{'name':'Ann','num':'10086','group':''},{'name':'Bob','num':'10086','group':''},"
                + "{'name':'Ann','num':'10010','group':''}]", ((String) promise.value()).replace('"', '\''));
    }

    @Test
    public void privacyAcceptedStartsTheSdksAndPopupClicksReachJs() throws Exception {
        RN.start();
        Application app = RuntimeEnvironment.getApplication();
        PermissionsModule module = RN.module(PermissionsModule.class);
        // Kept to detect when the privacy flow replaces the strategy.
        CrashReport.UserStrategy before = CrashReport.getUserStrategy();
        Field douyin = DouYinOpenApiFactory.class.getDeclaredField("config");
        douyin.setAccessible(true);
        // Clearing the static config means the non-null check below can only pass if this flow set
        // it.
        douyin.set(null, null);

        module.saveBuglyStatus("1");
        assertEquals("1", SharePrencesUtil.getBuglyStatus(app));
        module.saveISSHOWPrivacy("1");
        assertEquals("1", SharePrencesUtil.getISSHOWPrivacy(app));
        assertTrue(logged("MainApplication", "privacy accepted"));
        assertTrue(logged("SensorsDataAPI", "enableReactNativeAutoTrack"));
        assertTrue(logged("SpeechUtility", "create appid=YOUR_IFLYTEK_APP_ID"));
        // The crash strategy and the notification flag are set asynchronously, so they are polled
        // for up to 500 times 10 ms.
        for (int i = 0; i < 500 && (CrashReport.getUserStrategy() == before
                || !logged("JMessageClient", "notification flag 7")); i++) {
            Thread.sleep(10);
        }
        assertTrue(CrashReport.getUserStrategy().isEnableCatchAnrTrace());
        assertTrue(logged("JMessageClient", "notification flag 7"));
        assertTrue(douyin.get(null) != null);

        try {
            // These action models are shared statics, so the finally block puts back null for
            // later tests.
            SensorsFocusActionModel.OPEN_LINK.setValue("https://shop.example/vip");
            SensorsFocusAPI.popupClicked("p1", SensorsFocusActionModel.OPEN_LINK);
            SensorsFocusActionModel.CUSTOMIZE.setExtra(new JSONObject("{\"page\":\"Goods\",\"id\":3}"));
            SensorsFocusAPI.popupClicked("p2", SensorsFocusActionModel.CUSTOMIZE);
            SensorsFocusAPI.popupClicked("p3", SensorsFocusActionModel.COPY);
        } finally {
            SensorsFocusActionModel.OPEN_LINK.setValue(null);
            SensorsFocusActionModel.CUSTOMIZE.setExtra(null);
        }
        List<String> clicks = RN.emitted("onReceiveNativeJPushClick");
        // The COPY click emits nothing; OPEN_LINK emits page VipLowest with the link's url, and
        // CUSTOMIZE emits its extra JSON unchanged.
        assertEquals(2, clicks.size());
        JSONObject link = new JSONObject(clicks.get(0));
        assertEquals("VipLowest https://shop.example/vip", link.getString("page") + " " + link.getString("url"));
        assertEquals("{\"page\":\"Goods\",\"id\":3}", clicks.get(1));
    }

    private static boolean logged(String tag, String msg) {
        // Matches the whole message exactly, not a prefix.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }
}
