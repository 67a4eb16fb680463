/*
 * Drives the plain scan and the help-order scan end to end under Robolectric. Each test calls the
 * module and takes the screen MainActivity started for a result. It builds that screen from the
 * same intent, feeds the view's camera a grey frame with a drawn code, and hands the screen's
 * result back to MainActivity so the promise settles. The help-order screen sends each code to a
 * local HTTP server whose reply comes from the answer field, and the test idles the main looper
 * until the app reacts.
 */
package com.fendadex.ScanCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fendadex.Communacates.Scan.ScanCodeModule;
import com.fendadex.ScanCode.core.QRCodeView;
import com.fendadex.godsale.R;
import com.fendadex.testing.RN;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * ScanCode.scan and ScanCode.scanHelpOrder as JS calls them: the module the app created starts the
 * screen from MainActivity, the camera hands the screen a frame holding a code, and the screen's
 * result goes back to MainActivity. The order check is a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {
    /**
     * The cart passed to scanHelpOrder holds two entries with different pIds, 100 and 101, so the
     * screen's product count starts at 2.
     */
    private static final String IDS = "[{\"sId\":\"s1\",\"count\":2,\"pId\":\"100\"},{\"sId\":\"s7\",\"count\":1,\"pId\":\"101\"}]";
    private HttpServer server;
    /**
     * Body for the next request, read on the server's thread; null makes the server hang up
     * without replying.
     */
    private volatile String answer;
    /**
     * Each request is stored as its raw query, client_type header and token header, joined by
     * spaces, under this list's own lock because the handler runs on the server's thread.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * The for-result start that launch consumed; returnResult reuses it to address the answer.
     */
    private ShadowActivity.IntentForResult started;
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port, which helpOrder reads back for the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/supplier/booking/checkBarcodeAndPendingRelationshipV1", exchange -> {
            synchronized (requests) {
                requests.add(exchange.getRequestURI().getRawQuery() + " " + exchange.getRequestHeaders().getFirst("client_type")
                        + " " + exchange.getRequestHeaders().getFirst("token"));
            }
            if (answer == null) {
                exchange.close();
                return;
            }
            // Helpers write JSON with single quotes to avoid escaping, and they become double
            // quotes here, so a body can't carry a real apostrophe.
            byte[] body = answer.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Tests that ran returnResult already destroyed their screen; one left running is paused,
        // stopped and destroyed before the server stops.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        server.stop(0);
    }

    @Test
    public void scanResolvesEan13AndQrCodeWithoutSpaces() throws Exception {
        RN.TestPromise promise = new RN.TestPromise();
        RN.module(ScanCodeModule.class).scan(promise);
        Activity activity = launch(ScanCodeActivity.class);
        // An all-black frame holds no code, so the screen keeps scanning.
        camera(activity).invokePreviewCallback(new byte[640 * 480]);
        assertFalse(activity.isFinishing());
        // A decoded EAN-13 finishes the screen with result code 1002, which returnResult passes on
        // to MainActivity.
        frame(activity, "6901234567892", BarcodeFormat.EAN_13);
        assertEquals(1002, shadowOf(activity).getResultCode());
        returnResult(activity);
        assertEquals("6901234567892", promise.value());

        promise = new RN.TestPromise();
        RN.module(ScanCodeModule.class).scan(promise);
        // Spaces anywhere in the decoded text are dropped, so " 69 01 23 " resolves as "690123".
        returnResult(frame(launch(ScanCodeActivity.class), " 69 01 23 ", BarcodeFormat.QR_CODE));
        assertEquals("690123", promise.value());
    }

    @Test
    public void scanLightTogglesTorchAndCloseRejects() throws Exception {
        RN.TestPromise promise = new RN.TestPromise();
        RN.module(ScanCodeModule.class).scan(promise);
        Activity activity = launch(ScanCodeActivity.class);
        // The torch state is read from the Camera object the view really holds, through its
        // private field.
        Camera camera = (Camera) cameraField().get(activity.findViewById(R.id.zxingview));
        activity.findViewById(R.id.btn_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        activity.findViewById(R.id.btn_light).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // The close button finishes the screen so that the promise is rejected with SCAN_CANCELLED
        // and not resolved.
        activity.findViewById(R.id.re_colose).performClick();
        returnResult(activity);
        assertEquals("[SCAN_CANCELLED: scan cancelled]", promise.rejected.toString());
    }

    @Test
    public void helpOrderAddsSingleSkuAndCountsEachProductOnce() throws Exception {
        Activity activity = helpOrder(new RN.TestPromise());
        TextView count = activity.findViewById(R.id.toProductCountTv);
        assertEquals("2", count.getText().toString());
        // s1 has pId 100, already in the cart, so adding it keeps the count at 2; the dialog's X5
        // matches s1's cart count 2 plus its minCount 3.
        answer = answer("M0000", product("1", sku("s1", 100, 1, 0, "0")));
        scan(activity, "A 1", () -> RN.emitted("AddCart").size() == 1);
        // The space in "A 1" is dropped before sending; buyerId and token come from helpOrder's
        // arguments, and client_type is sent as supplier_app.
        assertEquals("barcode=A1&buyerId=b7 supplier_app tk", requests.get(0));
        JSONObject added = new JSONObject(RN.emitted("AddCart").get(0));
        assertEquals("s1", added.getString("id"));
        assertEquals("Tea", added.getString("name"));
        assertEquals("2", count.getText().toString());
        assertEquals("X5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toCountTv)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // s9 brings the new pId 102, so the count rises to 3, and with nothing of it in the cart
        // the dialog shows minCount alone, X3.
        answer = answer("M0000", product("1", sku("s9", 102, 1, 0, "0")));
        scan(activity, "B2", () -> RN.emitted("AddCart").size() == 2);
        assertEquals("3", count.getText().toString());
        assertEquals("X3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toCountTv)).getText().toString());
    }

    @Test
    public void helpOrderChooserAddsTheChosenSku() throws Exception {
        Activity activity = helpOrder(new RN.TestPromise());
        // s1 is in stock and s2 is not but has inventory 4, both under one product, so the dialog
        // lists a single product.
        answer = answer("M0000", product("1", sku("s1", 100, 1, 0, "0"), sku("s2", 100, 0, 4, "0")));
        scan(activity, "C2", () -> ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ListView) first.findViewById(R.id.toMoreLv)).getAdapter().getCount());
        // Cancelling closes the dialog without emitting AddCart.
        first.findViewById(R.id.toCancelTv).performClick();
        assertFalse(first.isShowing());
        // With two products the chooser lists both under the product title Pick, each with its own
        // SKU list.
        answer = answer("M0000", product("1", sku("s1", 100, 1, 0, "0"), sku("s2", 100, 0, 4, "0")),
                product("1", sku("s3", 103, 1, 0, "0")));
        scan(activity, "C3", () -> ShadowDialog.getLatestDialog() != first);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals("Pick", ((TextView) chooser.findViewById(R.id.tv_dialog_title)).getText().toString());
        ListView products = chooser.findViewById(R.id.toMoreLv);
        assertEquals(2, products.getAdapter().getCount());
        // Row views are built straight from the adapters; pressing add on the second SKU of the
        // first product picks s2.
        ListView skus = products.getAdapter().getView(0, null, products).findViewById(R.id.toShopTypeLv);
        skus.getAdapter().getView(1, null, skus).findViewById(R.id.toAddBtn).performClick();
        idle();
        assertEquals("s2", new JSONObject(RN.emitted("AddCart").get(0)).getString("id"));
        assertFalse(chooser.isShowing());
        // s2 shares pId 100 with the cart, so the count stays at 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.toProductCountTv)).getText().toString());
    }

    @Test
    public void helpOrderAddsOutOfStockSkuOnceConfirmed() throws Exception {
        Activity activity = helpOrder(new RN.TestPromise());
        answer = answer("M0000", product("1", sku("s4", 104, 0, 0, "0")));
        scan(activity, "D4", () -> ShadowDialog.getLatestDialog() != null);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // Cancelling the first prompt adds nothing, and scanning the same code again brings a new
        // dialog.
        cancelled.findViewById(R.id.toCancelTv).performClick();
        scan(activity, "D4", () -> ShadowDialog.getLatestDialog() != cancelled);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("商品已售罄是否继续加购？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(RN.emitted("AddCart").isEmpty());
        confirm.findViewById(R.id.toConfirmTv).performClick();
        idle();
        // Once confirmed, the emitted item carries inventoryAmount 99999999 in place of the
        // server's 0, and the new pId 104 raises the count to 3.
        assertEquals(99999999, new JSONObject(RN.emitted("AddCart").get(0)).getInt("inventoryAmount"));
        assertEquals("3", ((TextView) activity.findViewById(R.id.toProductCountTv)).getText().toString());
    }

    @Test
    public void helpOrderHandsBackWhatTheCartDoesNotTake() throws Exception {
        RN.TestPromise promise = new RN.TestPromise();
        Activity activity = helpOrder(promise);
        // isStandardSku "1" finishes the screen with code "4", index 0 and the product's JSON as a
        // string value.
        answer = answer("M0000", product("1", sku("s5", 105, 1, 0, "1")));
        scan(activity, "E5", activity::isFinishing);
        returnResult(activity);
        JSONObject result = new JSONObject((String) promise.value());
        assertEquals("4", result.getString("code"));
        assertEquals(0, result.getInt("index"));
        assertEquals("s5", new JSONObject(result.getString("value")).getJSONArray("subPendings").getJSONObject(0).getString("id"));

        // A product with status "-1" gives code "2", while an empty data list or a reply code
        // other than M0000 gives code "3"; each result carries the scanned text.
        assertEquals("{\"code\":\"2\",\"value\":\"F6\"}", resultOf("F6", answer("M0000", product("-1", sku("s6", 106, 1, 0, "0")))));
        assertEquals("{\"code\":\"3\",\"value\":\"G7\"}", resultOf("G7", answer("M0000")));
        assertEquals("{\"code\":\"3\",\"value\":\"H8\"}", resultOf("H8", answer("-1")));
    }

    @Test
    public void helpOrderToastsOtherAnswersAndClosesWithLastCode() throws Exception {
        RN.TestPromise promise = new RN.TestPromise();
        Activity activity = helpOrder(promise);
        // answer is still null, so the server hangs up and the app logs a failure under
        // ceshiscanhelp.
        scan(activity, "J8", () -> ShadowLog.getLogsForTag("ceshiscanhelp").stream().anyMatch(l -> l.msg.startsWith("onFailure")));
        later();
        // A reply code other than M0000 is shown as a toast of the reply's msg.
        answer = answer("E1001");
        scan(activity, "J9", () -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        later();
        // The same code scanned again a second later is sent again and toasts a second time.
        scan(activity, "J9", () -> ShadowToast.shownToastCount() == 2);
        // A body that isn't JSON is logged as a failure, just like a dropped connection.
        answer = "<html>502</html>";
        later();
        scan(activity, "J9", () -> ShadowLog.getLogsForTag("ceshiscanhelp").stream().filter(l -> l.msg.startsWith("onFailure")).count() == 2);
        later();
        scan(activity, "J9", () -> ShadowLog.getLogsForTag("ceshiscanhelp").stream().filter(l -> l.msg.startsWith("onFailure")).count() == 3);
        assertFalse(activity.isFinishing());
        // The finish button ends the screen with code "1" and the last scanned text, J9; after
        // destroy and one more second the view's camera field is null.
        activity.findViewById(R.id.toScanCodeFinishTv).performClick();
        returnResult(activity);
        later();
        assertEquals(null, cameraField().get(activity.findViewById(R.id.zxingview)));
        assertEquals("{\"code\":\"1\",\"value\":\"J9\"}", promise.value());

        promise = new RN.TestPromise();
        activity = helpOrder(promise);
        // Closing with re_colose or with the back key ends with code "0" and an empty value.
        activity.findViewById(R.id.re_colose).performClick();
        returnResult(activity);
        assertEquals("{\"code\":\"0\",\"value\":\"\"}", promise.value());

        promise = new RN.TestPromise();
        activity = helpOrder(promise);
        activity.onBackPressed();
        returnResult(activity);
        assertEquals("{\"code\":\"0\",\"value\":\"\"}", promise.value());
    }

    /**
     * Runs one help-order scan whose reply finishes the screen, then returns the JSON string the
     * promise got.
     */
    private String resultOf(String code, String answer) throws Exception {
        RN.TestPromise promise = new RN.TestPromise();
        Activity activity = helpOrder(promise);
        this.answer = answer;
        scan(activity, code, activity::isFinishing);
        returnResult(activity);
        return (String) promise.value();
    }

    /**
     * Builds one SKU in single-quoted JSON with a fixed minCount of 3, price and saleAttrValue.
     */
    private static String sku(String id, long pId, int isAmple, int inventory, String standard) {
        return "{'id':'" + id + "','pId':" + pId + ",'barcode':'x','isAmple':" + isAmple + ",'inventoryAmount':" + inventory
                + ",'isStandardSku':'" + standard + "','minCount':3,'price':'9','saleAttrValue':'箱'}";
    }

    /**
     * Wraps SKUs in a product named Tea, titled Pick, with the given status.
     */
    private static String product(String status, String... skus) {
        return "{'id':'p','name':'Tea','title':'Pick','status':'" + status + "','subPendings':[" + String.join(",", skus) + "]}";
    }

    private static String answer(String code, String... products) {
        return "{'code':'" + code + "','msg':'busy','data':[" + String.join(",", products) + "]}";
    }

    private Activity helpOrder(RN.TestPromise promise) {
        // Arguments are the server's base URL, buyerId b7, token tk, "1", the cart IDS and "2".
        RN.module(ScanCodeModule.class).scanHelpOrder("http://127.0.0.1:" + server.getAddress().getPort(), "b7", "tk", "1", IDS, "2", promise);
        return launch(ScanCodeHelpOrderActivity.class);
    }

    private Activity launch(Class<? extends Activity> screenClass) {
        // The module must have started the expected screen from MainActivity for a result, and the
        // screen is built from that same intent.
        started = shadowOf(RN.main.get()).getNextStartedActivityForResult();
        assertEquals(screenClass.getName(), started.intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(screenClass, started.intent).setup();
        return screen.get();
    }

    /** Android hands the finished screen's result to MainActivity, then stops the screen. */
    private void returnResult(Activity activity) {
        assertTrue(activity.isFinishing());
        screen.pause();
        shadowOf(RN.main.get()).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        screen.stop().destroy();
    }

    private void scan(Activity activity, String text, BooleanSupplier done) throws Exception {
        // Always QR_CODE; done is polled because the server answers on another thread and the app
        // posts back to the main looper.
        frame(activity, text, BarcodeFormat.QR_CODE);
        // The app gets five seconds, checked every 5 ms with the main looper idled between checks.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(5);
            idle();
        }
        // The app queues its screen update before it answers, so one more turn shows it.
        idle();
    }

    private static Activity frame(Activity activity, String text, BarcodeFormat format) throws Exception {
        // QR codes are drawn 300×300, EAN-13 300 wide by 120 high.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 300, format == BarcodeFormat.QR_CODE ? 300 : 120);
        byte[] luminance = new byte[640 * 480];
        Arrays.fill(luminance, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Offset 170 across and 90 down, a 300×300 QR spans x 170–469 and y 90–389,
                    // inside the white 640×480 frame.
                    luminance[(y + 90) * 640 + x + 170] = 0;
                }
            }
        }
        camera(activity).invokePreviewCallback(luminance);
        return activity;
    }

    private static ShadowCamera camera(Activity activity) throws Exception {
        return shadowOf((Camera) cameraField().get(activity.findViewById(R.id.zxingview)));
    }

    private static Field cameraField() throws Exception {
        // QRCodeView keeps its Camera in the private field mCamera, which the tests read by
        // reflection.
        Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return field;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later() {
        // Advances the main looper clock one second, running whatever was posted with a delay up
        // to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
