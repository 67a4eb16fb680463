/*
 * Runs a continuous scan-to-order screen. The launching intent supplies the server url, buyerId,
 * token, a starting total and an "ids" JSON list of items already added, which seed
 * scannedProductIds and skuCounts. Each decoded barcode is cleaned and looked up through OkHttp.
 * The response then does one of three things: it ends the screen with code "3", it opens a choice
 * dialog for several products or sub-items, or it passes the single sub-item to addCar. addCar
 * updates the distinct-product count and the per-SKU quantity, shows the product dialog, emits an
 * "AddCart" event to React Native JS, and restarts spotting after 1 s. The background callbacks
 * reach the UI only through handler messages and posts. The exit paths set result 1003, carrying a
 * JSON code and the last barcode, before finishing.
 */
package com.fendadex.ScanCode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendadex.ScanCode.adapter.DialogMoreAdapter;
import com.fendadex.ScanCode.core.QRCodeView;
import com.fendadex.ScanCode.zxing.ZXingView;
import com.fendadex.godsale.R;
import com.fendadex.godsale.pda.MusicPlayerUtil;
import com.fendadex.util.ComUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jiguang.chat.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeHelpOrderActivityCopy extends AppCompatActivity implements QRCodeView.Delegate {
    private final static String TAG = ScanCodeHelpOrderActivityCopy.class.getSimpleName();
    /**
     * Fetched once in onCreate and released only in onDestroy, so the tone still works after the
     * screen is stopped and restarted.
     */
    private MusicPlayerUtil playMedia;//静音扫描完成自定义提示音
    /**
     * The choice dialog built by dialogMore. It is dismissed by its own buttons or by addCar.
     */
    private Dialog dialog;
    /**
     * Only one product dialog is kept: dialogProduct dismisses the previous one before it builds a
     * new one.
     */
    private Dialog productDialog;
    private ZXingView mZXingView;
    private RelativeLayout re_colose;
    private Button btn_light;
    /**
     * Number of distinct products in the order. It starts from the intent's total, and addCar
     * recomputes it from scannedProductIds.
     */
    private int productCount;
    private TextView toScanCodeFinishTv;//扫描完成
    private boolean isLightOn = false;
    private TextView toProductCountTv;
    /**
     * The list with several entries, handed to dialogMore through message 2.
     */
    private List<ProductMoreModel> data;
    /**
     * The last cleaned barcode, echoed as "value" in the result JSON. It stays empty until the
     * first scan.
     */
    private String tempBarCode = "";
    /**
     * These codes are sent back as "code" in the result JSON. "0" comes from the close button, the
     * back key or any key in the product dialog; "1" comes from the scan-complete button; "3"
     * comes after a response whose code is not "M0000".
     */
    private final String LEFT_CLOSE_PAGE = "0";//左上关闭页面返回
    private final String RIGHT_SCAN_COMPLETE = "1";//右上扫描完成
    private final String PRODUCT_NOT_ON = "2";   //该商品未上架,且请勿购买
    private final String PRODUCT_NOT_EXIST = "3";   //该商品不存在
    /**
     * Replaced with the first item's title when a response has code "M0000" and checkList accepts
     * its data.
     */
    private String titleShowDialog = "请选择要添加的商品";

    /**
     * 震动
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    //设置退出动画
    @Override
    public void finish() {
        super.finish();
        // Dismisses the floating product dialog together with the screen so that the dialog does
        // not outlive the activity.
        if (productDialog != null) {
            productDialog.dismiss();
        }
        overridePendingTransition(R.anim.view_stay, R.anim.right_out);
    }

    /**
     * 服务器地址
     */
    private String url;
    /**
     * 获取判断条件
     */
    public String buyerId;
    /**
     * Sent as the "token" header of every lookup. Like url and buyerId, it is read from the
     * launching intent in onCreate.
     */
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_help_order);

        try {
            playMedia = MusicPlayerUtil.getInstance(ScanCodeHelpOrderActivityCopy.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        re_colose = findViewById(R.id.re_colose);
        btn_light = findViewById(R.id.btn_light);
        mZXingView = findViewById(R.id.zxingview);
        toScanCodeFinishTv = findViewById(R.id.toScanCodeFinishTv);
        toProductCountTv = findViewById(R.id.toProductCountTv);

        TextView toTitleTv = findViewById(R.id.toTitleTv);
        toTitleTv.setText("");

        mZXingView.setDelegate(this);
        btn_light.setOnClickListener(v -> {
            if (isLightOn) {
                mZXingView.closeFlashlight();
                isLightOn = false;
            } else {
                mZXingView.openFlashlight();
                isLightOn = true;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        re_colose.setOnClickListener(v -> {
            // The result is set before finish() so that the caller receives code "0".
            intentResult(LEFT_CLOSE_PAGE);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        toScanCodeFinishTv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                intentResult(RIGHT_SCAN_COMPLETE);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Intent intent = getIntent();
        buyerId = intent.getStringExtra("buyerId");
        url = intent.getStringExtra("url");
        token = intent.getStringExtra("token");
        // Defaults to 0. The first addCar call replaces this value with the size of
        // scannedProductIds, which may differ from the intent's total.
        productCount = intent.getIntExtra("totalSkuAccount", 0);//总数量
        toProductCountTv.setText(String.valueOf(productCount));

        // Expects a JSON array of objects with sId, count and pId. For example,
        // [{"sId":"s1","count":3,"pId":"p1"}] gives scannedProductIds {p1} and skuCounts {s1=3}. A
        // bad entry or a missing key stops the loop, and the entries parsed before it are kept.
        String ids = getIntent().getStringExtra("ids");
        try {
            JSONArray jsonArray = new JSONArray(ids);
            for (int i = 0; i < (jsonArray.length()); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String sId = jsonObject.getString("sId");
                int count = jsonObject.getInt("count");
                String pId = jsonObject.getString("pId");
                scannedProductIds.add(pId);
                skuCounts.put(sId, count);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 定义数组，记录已经扫描过的商品ID
     */
    Map<String, Integer> skuCounts = new HashMap<>();
    /**
     * skuCounts maps a sub-item id to its running quantity, and scannedProductIds holds the
     * distinct product ids. Both are seeded from "ids" and updated by addCar.
     */
    Set<String> scannedProductIds = new HashSet<>();

    @Override
    protected void onDestroy() {
        // Drops the pending delayed startSpot calls and queued messages so that none of them runs
        // after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
        mZXingView.onDestroy();
        try {
            if (playMedia != null)
                playMedia.release();
        } catch (Exception e) {
        }
        productDialog = null;
        super.onDestroy();
        skuCounts.clear();
        scannedProductIds.clear();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        try {
            if (playMedia != null) {
                playMedia.play();
            }
        } catch (Exception e) {
        }
        vibrate();//增加震动效果

        if (!TextUtils.isEmpty(result)) {
            // A null or empty result is kept as is. Otherwise the text is trimmed and all spaces
            // are removed.
            result = result.trim().replaceAll(" ", "");
        }
        Log.d(TAG, "onScanQRCodeSuccess: " + result);

        // Stored before the lookup so that the exit result reports this barcode even if the lookup
        // fails.
        tempBarCode = result;
        // Spotting is resumed by addCar after 1 s, after a failed or empty lookup, or by cancelling
        // or closing the choice dialog.
        checkBarcode(url, result, buyerId, token);
    }

    /**
     * Created during activity construction on the main thread, so the messages sent from OkHttp's
     * thread are handled on the UI thread.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("ceshicancode", msg.obj + "");

            // Every message except 2 shows its obj as a toast. Message 2 carries the product list
            // instead of text.
            if (msg.what != 2) {//弹窗不需要消息提示
                cutomToast(msg.obj.toString());
            }
            switch (msg.what) {
                case 1://添加成功
                    // Message 1 is sent by addCar only after productItem and productCount are set,
                    // and dialogProduct reads both.
                    toProductCountTv.setText(productCount + "");//数量
                    dialogProduct();
                    break;
                case 2:
                    dialogMore(data);
                    break;
                case 0:
                    // Message 0 only shows the toast above, which carries the server message for
                    // an empty result.
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置消息对象
     */
    private Message getMessageData(int type, Object obj) {
        Message message = new Message();
        message.what = type;
        message.obj = obj;
        return message;
    }

    /**
     * 扫描商品成功dialog
     */
    private void dialogProduct() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_scan_product, null);
        ImageView toImg = v.findViewById(R.id.toImg);
        TextView toProductNameTv = v.findViewById(R.id.toProductNameTv);
        TextView toProductTypeTv = v.findViewById(R.id.toProductTypeTv);
        TextView toProductBarcodeTv = v.findViewById(R.id.toProductBarcodeTv);
        TextView toProductPriceTv = v.findViewById(R.id.toProductPriceTv);
        TextView toCountTv = v.findViewById(R.id.toCountTv);
        // Reads productItem, which must already have been set by addCar.
        toProductNameTv.setText(productItem.getName());//商品名称
        Glide.with(ScanCodeHelpOrderActivityCopy.this)
                .load(productItem.getFirstImg())
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(4))).into(toImg);
        String unitValue = productItem.getUnitValue();
        // Falls back to the unit "个" when the unit value is null or empty. For example, sale
        // attribute "箱", package count 12 and an empty unit give "每箱12个".
        if (unitValue == null || unitValue.equals(""))
            unitValue = "个";
        toProductTypeTv.setText("每" + productItem.getSaleAttrValue() + productItem.getPackageNum() + unitValue);//规格说明

        // Renders the price as "￥<price>/<sale attribute>".
        toProductPriceTv.setText("￥" + productItem.getPrice() + "/" + productItem.getSaleAttrValue());//商品价
        toCountTv.setText("X" + productItem.getCount());//购买数量
        //关闭之前的弹窗
        if (productDialog != null) {
            productDialog.dismiss();
            try {
                // Waits 300 ms after dismissing the old dialog and before building the
                // replacement.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            productDialog = null;
        }
        productDialog = new Dialog(this, R.style.DialogTheme);
        productDialog.setContentView(v);
        // Any key event, whether down or up and for any key, sets code "0" and finishes the
        // screen. Returning false lets the dialog handle the key as well.
        productDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                intentResult(LEFT_CLOSE_PAGE);
                finish();
                return false;
            }
        });
        Window w = productDialog.getWindow();
        w.setGravity(Gravity.TOP);
        w.setWindowAnimations(R.style.product_menu_animStyle);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        productDialog.show();
        // The attributes are changed after show() and then reapplied. They move the window 116 px
        // below the top, and the flags are replaced by FLAG_NOT_TOUCH_MODAL alone, so touches
        // outside the dialog reach the scan screen.
        WindowManager.LayoutParams lp = w.getAttributes();
        try {
            lp.y = 116;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        w.setAttributes(lp);

    }

    /**
     * 选择不同规格选择
     */
    private void dialogMore(List<ProductMoreModel> data) {
        Display dis = getWindowManager().getDefaultDisplay();
        // The dialog height is this value minus 400 px; a 1920 px display gives 1520.
        int displayHeight = dis.getHeight();
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_more, null);
        ListView toMoreLv = v.findViewById(R.id.toMoreLv);
        toMoreLv.setAdapter(new DialogMoreAdapter(this, data));
        dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(v);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.main_menu_animStyle);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, displayHeight - 400);
        dialog.show();
        ImageView toCloseImg = v.findViewById(R.id.toCloseImg);
        TextView toCancelTv = v.findViewById(R.id.toCancelTv);
        //取消
        toCancelTv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                // Closing without choosing restarts spotting at once, with no 1 s delay.
                mZXingView.startSpot();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //关闭
        toCloseImg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                mZXingView.startSpot();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Shows white 18 sp text on black, centred and raised by a quarter of the screen height less
     * 100 px. A 1600 px screen gives a y offset of -300.
     */
    private void cutomToast(String msg) {
        DisplayMetrics dm = new DisplayMetrics();
        //获取窗口管理
        ScanCodeHelpOrderActivityCopy.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕的高度
        int screenHeight = dm.heightPixels;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setPadding(32, 20, 32, 20);
        TextView textView = new TextView(this);
        textView.setTextColor(ContextCompat.getColor(ScanCodeHelpOrderActivityCopy.this, R.color.white));
        textView.setTextSize(18);
        textView.setText(msg);
        linearLayout.addView(textView);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, -(screenHeight / 4) + 100);
        toast.setView(linearLayout);
        toast.getView().setBackgroundColor(ContextCompat.getColor(ScanCodeHelpOrderActivityCopy.this, R.color.black));
        toast.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 显示扫描框，并开始识别
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // 关闭摄像头预览，并且隐藏扫描框
        mZXingView.stopCamera();
        // The player is not released here; that happens only in onDestroy.
        super.onStop();

    }

    /**
     * Barcode and buyerId are encoded as query parameters. The callbacks run on an
     * OkHttp background thread.
     */
    private void checkBarcode(String url, String barCode, String buyerId, String token) {

        // Sends a GET to url plus the lookup path, with the client_type and token headers. A null
        // buyerId is sent as the text "null". If url does not parse, HttpUrl.parse returns null
        // and newBuilder throws on the calling thread.
        Request request = new Request.Builder()
                .addHeader("client_type", "supplier_app")
                .addHeader("token", token)
                .url(HttpUrl.parse(url + "/api/supplier/booking/checkBarcodeAndPendingRelationshipV1").newBuilder()
                        .addQueryParameter("barcode", String.valueOf(barCode))
                        .addQueryParameter("buyerId", String.valueOf(buyerId))
                        .build())
                .get()
                .build();
        // A new client is built for each lookup.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is logged and toasted, and spotting restarts after 1 s.
                Log.d(TAG, "onFailure: " + e.getMessage());
                handler.post(() -> ToastUtil.shortToast(ScanCodeHelpOrderActivityCopy.this, "服务器异常，正在竭力维修，请稍后再试。"));
                handler.postDelayed(() -> mZXingView.startSpot(), 1000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // The response body can be read only once, so it is kept in this string for
                    // logging and parsing.
                    String respones = response.body().string();

                    Log.d(TAG, "onResponse: " + respones);
                    Gson gson = new Gson();
                    ResultModel<List<ProductMoreModel>> resultModel = gson.fromJson(respones, new TypeToken<ResultModel<List<ProductMoreModel>>>() {
                    }.getType());
                    // Codes other than "M0000" and "-1" toast the server message, or the fallback
                    // text when it is empty. "-1" shows no toast, but both cases still reach the
                    // exit path below.
                    if (!TextUtils.equals(resultModel.getCode(), "M0000"))
                        if (!TextUtils.equals(resultModel.getCode(), "-1"))
                            handler.post(() -> ToastUtil.shortToast(ScanCodeHelpOrderActivityCopy.this, !TextUtils.isEmpty(resultModel.getMsg()) ? resultModel.getMsg() : "服务器异常，正在竭力维修，请稍后再试。"));


                    List<ProductMoreModel> data = resultModel.getData();

                    if (TextUtils.equals(resultModel.getCode(), "M0000") && ComUtils.checkList(data)) {
                        titleShowDialog = data.get(0).getTitle();
                        Log.d(TAG, "onResponse: " + data.get(0).getTitle());
                    }

                    // Any code other than "M0000" ends scanning with code "3". A missing code
                    // throws here and lands in the catch, which restarts spotting.
                    if (!resultModel.getCode().equals("M0000")) {
                        intentResult(PRODUCT_NOT_EXIST);
                        finish();
                    } else if (resultModel.getData().size() > 1) {
                        //多条数据
                        ScanCodeHelpOrderActivityCopy.this.data = resultModel.getData();//展示弹窗
                        // dialogMore runs on the UI thread through message 2. Spotting stays
                        // paused until the dialog is closed or addCar runs.
                        handler.sendMessage(getMessageData(2, ScanCodeHelpOrderActivityCopy.this.data));
                    } else if (resultModel.getData().size() == 1) {
                        //只有一条数据
                        // One product with several sub-items also opens the choice dialog. An
                        // empty sub-item list throws on get(0) and falls into the catch below.
                        if (resultModel.getData().get(0).getSubPendings().size() > 1) {//多条数据
                            //多条数据
                            ScanCodeHelpOrderActivityCopy.this.data = resultModel.getData();//展示弹窗
                            handler.sendMessage(getMessageData(2, ScanCodeHelpOrderActivityCopy.this.data));
                        } else {
                            //一条数据
                            ProductMoreModel productMoreModel = resultModel.getData().get(0);
                            // Single product with a single sub-item: that sub-item is added
                            // directly.
                            ProductMoreModel.SubPendings subPending = resultModel.getData().get(0).getSubPendings().get(0);
                            //把主商品的图片给子商品
                            subPending.setFirstImg(productMoreModel.getFirstImg());
                            subPending.setName(productMoreModel.getName());
                            // "扫描成功" becomes the toast text of message 1.
                            addCar(barCode, subPending, "扫描成功");
                        }
                    } else {
                        // An empty list toasts the server message, and spotting restarts after 1 s.
                        handler.sendMessage(getMessageData(0, resultModel.getMsg()));
                        handler.postDelayed(() -> mZXingView.startSpot(), 1000);
                    }
                } catch (Exception e) {
                    // Catches parse errors, a null body or data, and empty lists, then restarts
                    // spotting after 1 s.
                    handler.post(() -> ToastUtil.shortToast(ScanCodeHelpOrderActivityCopy.this, "服务器异常，正在竭力维修，请稍后再试。"));
                    handler.postDelayed(() -> mZXingView.startSpot(), 1000);
                    e.printStackTrace();
                }
            }
        });
    }

    public void addCar(final String barcode, ProductMoreModel.SubPendings
            subPending, String msg) {

        // Recomputed from the set, so a new pId adds one: with {p1,p2}, p3 gives 3 while p1 gives
        // 2.
        productCount = scannedProductIds.size();
        if (!scannedProductIds.contains(String.valueOf(subPending.getpId()))) {
            productCount++;
            scannedProductIds.add(String.valueOf(subPending.getpId()));
        }

        // The sub-item id is copied before the conversion below.
        subPending.setSubProductId(subPending.getId());//添加子商品id
        productItem = subPending.convert();
        Log.e(">>>>>>>>>", "subPending1:" + new Gson().toJson(subPending));
        // 已存在则在原数量上累加起订量

        if (skuCounts.containsKey(subPending.getId())) {
            // Each add increases the quantity by the minimum order count; a stored 3 with a
            // minimum of 2 gives "5" in both the item and the map. Keys are sub-item ids, matched
            // against the sId values from "ids".
            productItem.setCount(String.valueOf(skuCounts.get(subPending.getId()) + subPending.getMinCount()));
            skuCounts.put(subPending.getId(), skuCounts.get(subPending.getId()) + subPending.getMinCount());
        } else {
            productItem.setCount(subPending.getMinCount() + "");
            skuCounts.put(subPending.getId(), subPending.getMinCount());
        }
        // Message 1 shows msg as a toast, refreshes the count and opens the product dialog.
        handler.sendMessage(getMessageData(1, msg));

        // Closes the choice dialog when the add came from the multi-item path.
        if (dialog != null) {
            dialog.dismiss();
        }
        ReactContext reactContext = ((ReactApplication) getApplicationContext()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        String json = new Gson().toJson(subPending);
        // Sends the sub-item as a JSON string to JS listeners of the "AddCart" event.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                "AddCart",
                json
        );
        // Spotting resumes 1 s after each add; onDestroy drops this callback if the screen closes
        // first.
        handler.postDelayed(() -> {
            mZXingView.startSpot();
        }, 1000);
    }

    /**
     * 回传返回值
     */
    private void intentResult(String code) {
        // Builds a result such as {"code":"1","value":"690123"} under the "result" extra with
        // result code 1003. value is "" when nothing has been scanned.
        Intent intent = new Intent();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);//0.左上，1.右上完成
            jsonObject.put("value", TextUtils.isEmpty(tempBarCode) ? "" : tempBarCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("result", jsonObject.toString());
        setResult(1003, intent);
    }

    private OrderDataModel.ProductList productItem;//扫描完之后数据模型

    @Override
    public void onBackPressed() {
        // Sets code "0" before finishing, as the close button does.
        intentResult(LEFT_CLOSE_PAGE);
        finish();
        super.onBackPressed();
    }
}
