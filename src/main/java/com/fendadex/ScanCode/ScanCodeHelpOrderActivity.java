/*
 * Runs a camera barcode scanner that adds scanned goods to a buyer's cart and hands a JSON result
 * back to the screen that opened it. Each decoded code is cleaned and sent to the server with the
 * buyer id and token. The answer either closes the page with a result code, shows a list to choose
 * from, asks whether to add a sold-out item, or adds one SKU. Adding updates the SKU counts and
 * product ids that were seeded from the launch intent, and emits an AddCart event to React Native.
 * The network callback hands UI work to messageHandler, whose message numbers pick the dialog to
 * show.
 */
package com.fendadex.ScanCode;

import android.app.Activity;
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
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.fendadex.ScanCode.adapter.DialogMoreAdapter;
import com.fendadex.ScanCode.core.QRCodeView;
import com.fendadex.ScanCode.zxing.ZXingView;
import com.fendadex.godsale.R;
import com.fendadex.godsale.pda.MusicPlayerUtil;
import com.fendadex.util.ComUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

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

/*
 * 扫码接单
 */
public class ScanCodeHelpOrderActivity extends AppCompatActivity implements QRCodeView.Delegate {
    /**
     * Server base address and request token, both read from the launch intent in onCreate and used
     * only to build the barcode check request.
     */
    private String token;
    private String url;
    private ZXingView mZXingView;
    private RelativeLayout re_colose;
    private Button btn_light;
    /**
     * Tracks whether the flashlight is on, so the btn_light click knows whether to close or open
     * it.
     */
    private boolean isLightOn = false;
    private static final String TAG = "ceshiscanhelp";
    /**
     * Buyer id from the launch intent, sent as the buyerId query parameter on every barcode check.
     */
    public String buyerId;
    private TextView toScanCodeFinishTv, toProductCountTv;

    private OrderDataModel.ProductList productItem;
    private Dialog productDialog;

    private Dialog showMoreDialog;
    /**
     * Last scanned code after spaces are removed; the single-code intentResult puts it in the
     * "value" field, or "" if it is empty.
     */
    private String tempBarCode = "";
    /**
     * Result codes written into the "code" field of the JSON handed back with result code 1003: 0
     * closed, 1 done, 2 not on sale, 3 not found, 4 quick add.
     */
    private final String LEFT_CLOSE_PAGE = "0";
    private final String RIGHT_SCAN_COMPLETE = "1";
    private final String PRODUCT_NOT_ON = "2";
    private final String PRODUCT_NOT_EXIST = "3";
    private final String FAST_ADD_PRODUCT = "4";
    /**
     * Handler message number that opens the sold-out confirm dialog; it only has to differ from 1
     * and 2, which messageHandler also uses.
     */
    private final int PRODUCT_NOT_STOCK = 8888;
    //数据模型类

    private List<ProductMoreModel> data;
    /**
     * Count of distinct products in the cart, shown in toProductCountTv. It starts from the
     * totalSkuAccount extra, and addCarFn then resets it from productIds.
     */
    private int productCount;

    /**
     * Title for the multi-product dialog; the first item's title replaces it when that title is
     * not empty.
     */
    private String titleShowDialog = "请选择要添加的商品";
    //购物车

    Map<String, Integer> skuCounts = new HashMap<>();
    /**
     * Cart state seeded from the "ids" extra: skuCounts maps a SKU id to its quantity and
     * productIds holds the distinct product ids. addCarFn reads and grows both, and onDestroy
     * clears both.
     */
    Set<String> productIds = new HashSet<>();

    //中转数据用
    private ProductMoreModel productDataItemDataDialog;
    /**
     * These four fields carry a sold-out SKU from productSubpendingAddCar to the confirm button in
     * showCancelConfirmDialog. They must be set before the PRODUCT_NOT_STOCK message is sent,
     * because the button reads them later.
     */
    private ProductMoreModel.SubPendings productSubpendingItemDataDialog;
    private String toastMsgdialog;
    private String fixbarcodedialog;
    //扫码提示音
    private MusicPlayerUtil playMedia;

    /**
     * Bound to the looper of the thread that builds the activity, so the OkHttp callback can post
     * dialogs and toasts here. Message 1 refreshes the count and shows the added product, 2 shows
     * the choice list held in data, and PRODUCT_NOT_STOCK asks to confirm a sold-out item.
     */
    Handler messageHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 2 carries a product list, not text, so it is the one message number that
            // gets no toast; every other message shows its obj as a toast first.
            if (msg.what != 2) {
                cutomToast(msg.obj.toString());
            }
            switch (msg.what) {
                case 1:
                    toProductCountTv.setText(String.valueOf(productCount));
                    dialogProduct();
                    break;
                case 2:
                    moreProductDialog(data);
                    break;
                case PRODUCT_NOT_STOCK:
                    showCancelConfirmDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a toast with white 18sp text on a black background. For example, a screen height of
     * 1920 gives a y offset of -(480)+100 = -380, so the toast sits 380 pixels above the screen
     * centre.
     */
    private void cutomToast(String msgStr) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setPadding(32, 20, 32, 20);
        TextView textView = new TextView(this);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setTextSize(18);
        textView.setText(msgStr);
        linearLayout.addView(textView);
        Toast mToast = new Toast(this);
        mToast.setDuration(Toast.LENGTH_SHORT);
        // 设置toast在布局中显示的位置
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, -(screenHeight / 4) + 100);
        mToast.setView(linearLayout);
        mToast.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        mToast.show();

    }

    /**
     * Shows the product that was just added in a full-width dialog pinned to the top of the
     * screen, filled from productItem, which addCarFn sets before it sends message 1.
     */
    private void dialogProduct() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_product, null);
        ImageView toImg = view.findViewById(R.id.toImg);
        TextView toProductNameTv = view.findViewById(R.id.toProductNameTv);
        TextView toProductTypeTv = view.findViewById(R.id.toProductTypeTv);
        TextView toProductBarcodeTv = view.findViewById(R.id.toProductBarcodeTv);
        TextView toProductPriceTv = view.findViewById(R.id.toProductPriceTv);
        TextView toCountTv = view.findViewById(R.id.toCountTv);
        toProductNameTv.setText(productItem.getName());
        if (isValidContextForGlide(ScanCodeHelpOrderActivity.this)) {
            Glide.with(ScanCodeHelpOrderActivity.this)
                    .load(productItem.getFirstImg())
                    .apply(new RequestOptions().transforms(new CenterCrop(),
                            new RoundedCorners(4)))
                    .into(toImg);
        }
        // An empty or missing unit falls back to the default unit text.
        String unitValue = productItem.getUnitValue();
        if (unitValue == null || unitValue.equals("")) {
            unitValue = "个";
        }
        // For example, sale attribute "箱", package count 12 and unit "个" read "每箱12个"; the price
        // line then reads "￥" + price + "/箱".
        toProductTypeTv.setText("每" + productItem.getSaleAttrValue()
                + productItem.getPackageNum() + unitValue);
        toProductPriceTv.setText("￥" + productItem.getPrice() + "/"
                + productItem.getSaleAttrValue());
        //个数
        toCountTv.setText("X" + productItem.getCount());
        // A dialog from an earlier scan is dismissed and dropped before the new one is built, so
        // only one product dialog is kept.
        if (productDialog != null) {
            productDialog.dismiss();
            // 暂停300毫秒
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            productDialog = null;
        }
        productDialog = new Dialog(this, R.style.DialogTheme);
        productDialog.setContentView(view);

        // Any key event on this dialog sets the close result and finishes the page. Returning
        // false leaves the key to normal handling as well.
        productDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                intentResult(LEFT_CLOSE_PAGE);
                finish();
                return false;
            }
        });
        Window window = productDialog.getWindow();
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.product_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (!isFinishing()) {
            if (productDialog != null) {
                productDialog.show();

            }
        }
        // The dialog is moved 116 pixels down from the top. FLAG_NOT_TOUCH_MODAL lets touches
        // outside the dialog reach the scan page behind it.
        WindowManager.LayoutParams windowParams = window.getAttributes();
        try {
            windowParams.y = 116;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        window.setAttributes(windowParams);
    }


    /*
     * 判断Activity是否Destroy
     * */
    public boolean isValidContextForGlide(Context context) {
        // Returns false for null and for an activity that is destroyed or finishing, so Glide is
        // not started for a dead page. Any context that is not an activity counts as valid.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides what a single chosen SKU leads to. index is only used by the quick-add result, which
     * gives the caller the position of the chosen SKU.
     */
    public void productSubpendingAddCar(ProductMoreModel productDataItem,
                                        ProductMoreModel.SubPendings productSubpendingItem, String fixBarcode, String message, int index) {
        // A standard SKU ("1") is not added here: the whole product goes back as JSON with
        // FAST_ADD_PRODUCT and the page closes.
        if (TextUtils.equals(productSubpendingItem.getIsStandardSku(), "1")) {
            intentResult(FAST_ADD_PRODUCT, productDataItem, index);
            finish();
        } else if (isProductPutaway(productDataItem) ||
                !TextUtils.equals(productSubpendingItem.getIsStandardSku(), "0")) {
            // The SKU is added directly when it is stocked. If it is not, the stash fields are
            // filled and the sold-out confirm dialog is requested through the handler. A SKU
            // marked "0" on a product with status "-1" skips both and returns PRODUCT_NOT_ON.
            if (isExistStock(productSubpendingItem)) {
                productSubpendingItem.setFirstImg(productDataItem.getFirstImg());
                productSubpendingItem.setName(productDataItem.getName());
                addCarFn(fixBarcode, productSubpendingItem, message);
            } else {
                productDataItemDataDialog = productDataItem;
                productSubpendingItemDataDialog = productSubpendingItem;
                fixbarcodedialog = fixBarcode;
                toastMsgdialog = message;
                messageHandler.sendMessage(getMessageData(PRODUCT_NOT_STOCK, "扫码完成"));
            }
        } else {
            intentResult(PRODUCT_NOT_ON);
            finish();
        }

    }

    /*
     * 判断是否有库存
     * */
    private boolean isExistStock(ProductMoreModel.SubPendings subPendings) {
        // isAmple == 1 counts as in stock whatever the amount; otherwise at least one unit of
        // inventory is needed, so an amount of 0 or below means sold out.
        if (subPendings.getIsAmple() == 1) {
            return true;
        }
        return subPendings.getInventoryAmount() > 0;
    }

    /*
     * 判断该商品是否上下架
     * @param product mode
     * */
    private boolean isProductPutaway(ProductMoreModel product) {
        // Status "-1" means off sale; a null product also counts as off sale.
        if (product != null) {
            return !TextUtils.equals(product.getStatus(), "-1");
        }
        return false;
    }

    //多商品弹窗
    private void moreProductDialog(List<ProductMoreModel> productMoreModelList) {
        // The list dialog leaves 400 pixels above it, so a 1920-pixel display gives a 1520-pixel
        // dialog at the bottom.
        int dialogHeight = getWindowManager().getDefaultDisplay().getHeight() - 400;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_more, null);
        ListView toMoreLv = view.findViewById(R.id.toMoreLv);
        toMoreLv.setAdapter(new DialogMoreAdapter(this, productMoreModelList));
        showMoreDialog = new Dialog(this, R.style.DialogTheme);
        showMoreDialog.setContentView(view);
        Window window = showMoreDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                dialogHeight);
        if (!isFinishing()) {
            if (showMoreDialog != null) {
                showMoreDialog.show();

            }
        }
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        ImageView toCloseImg = view.findViewById(R.id.toCloseImg);
        TextView toCancelTv = view.findViewById(R.id.toCancelTv);
        tv_dialog_title.setText(titleShowDialog);
        // Cancel and the close icon do the same thing: dismiss the list and call startSpot again,
        // so the user can scan another code.
        toCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMoreDialog != null) {
                    showMoreDialog.dismiss();
                }
                mZXingView.startSpot();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        toCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMoreDialog != null) {
                    showMoreDialog.dismiss();
                }
                mZXingView.startSpot();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Only sets the result. Callers then call finish themselves. The payload is a JSON string
     * under "result", for example {"code":"3","value":<last code>}, with result code 1003.
     */
    private void intentResult(String code) {
        Intent intent = new Intent();
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("value", TextUtils.isEmpty(tempBarCode) ? "" : tempBarCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("result", params.toString());
        setResult(1003, intent);
    }

    /**
     * Wraps a message number and payload for messageHandler; messages with any number but 2 need a
     * payload whose toString is the toast text.
     */
    private Message getMessageData(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        return message;
    }

    //添加购物车
    public void addCarFn(String fixBarcode, ProductMoreModel.SubPendings productSubpendingItem, String message) {


        //第一次需要在这里存商品ID和sId和数量
        productCount = productIds.size();
        // productCount is recomputed from the distinct product ids, and one is added only for a
        // new product. With ids {p1,p2}, scanning p3 gives 3 and scanning p1 again gives 2.
        if (!productIds.contains(String.valueOf(productSubpendingItem.getpId()))) {
            productCount++;
            productIds.add(String.valueOf(productSubpendingItem.getpId()));
        }

        // The SKU's own id is copied into subProductId before convert builds the cart item shown
        // in the product dialog.
        productSubpendingItem.setSubProductId(productSubpendingItem.getId());
        productItem = productSubpendingItem.convert();

        // Quantities step by the SKU's minimum order count. If skuCounts holds 2 for this SKU and
        // minCount is 2, the item shows 4 and 4 is stored; a SKU not yet in the map starts at
        // minCount.
        if (skuCounts.containsKey(productSubpendingItem.getId())) {
            productItem.setCount(String.valueOf(skuCounts.get(productSubpendingItem.getId())
                    + productSubpendingItem.getMinCount()));
            skuCounts.put(productSubpendingItem.getId(),
                    skuCounts.get(productSubpendingItem.getId()) + productSubpendingItem.getMinCount());
        } else {
            // 第一次需要在这里存商品ID和sId和数量
            productItem.setCount(String.valueOf(productSubpendingItem.getMinCount()));
            skuCounts.put(productSubpendingItem.getId(), productSubpendingItem.getMinCount());
        }
        // Message 1 toasts the text, refreshes the count label and opens the product dialog on the
        // handler's thread.
        messageHandler.sendMessage(getMessageData(1, message));
        if (showMoreDialog != null) {
            showMoreDialog.dismiss();
        }
        // The whole SKU is serialized with Gson and emitted as an AddCart event on the current
        // React context, so the JavaScript side can update its cart.
        ReactInstanceManager reactInstanceManager = ((ReactApplication) getApplicationContext()).getReactNativeHost().getReactInstanceManager();
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        String json = new Gson().toJson(productSubpendingItem);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("AddCart", json);

        // startSpot is called again one second after an add, so the same code is not read again
        // straight away.
        messageHandler.postDelayed(() -> {
            mZXingView.startSpot();
        }, 1000);
    }

    //#######检查商品是否可以下单

    private void checkBarcode(String url, String barcode, String buyerId, String token) {
        // 查询参数需编码，避免条码内容改写请求
        HttpUrl requestUrl = HttpUrl.parse(url + "/api/supplier/booking/checkBarcodeAndPendingRelationshipV1")
                .newBuilder()
                .addQueryParameter("barcode", String.valueOf(barcode))
                .addQueryParameter("buyerId", String.valueOf(buyerId))
                .build();
        // Every check sends client_type and the token passed in as headers.
        Request request = new Request.Builder()
                .addHeader("client_type", "supplier_app")
                .addHeader("token", token)
                .url(requestUrl)
                .get()
                .build();
        OkHttpClient client = new OkHttpClient();
        // The callbacks run on an OkHttp thread; dialogs and toasts go through messageHandler,
        // while result codes and finish are called from here directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.postDelayed(() -> mZXingView.startSpot(), 1000);
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully as one string before parsing.
                String jsonBack = response.body().string();
                Gson gson = new Gson();
                final ResultModel<List<ProductMoreModel>> backModel;
                try {
                    backModel = gson.fromJson(jsonBack,
                            new TypeToken<ResultModel<List<ProductMoreModel>>>() {
                            }.getType());
                } catch (JsonParseException e) {
                    // An answer that is not JSON, such as a gateway's error page, is a failed request.
                    onFailure(call, new IOException(e));
                    return;
                }
                // "M0000" means a valid answer with a product list, "-1" means not found, and any
                // other code keeps the page open.
                if (TextUtils.equals(backModel.getCode(), "M0000")) {

                    List<ProductMoreModel> productMoreModelList = backModel.getData();
                    if (ComUtils.checkList(productMoreModelList)) {
                        // The title comes from the first product even when several are returned.
                        titleShowDialog = !TextUtils.isEmpty(productMoreModelList.get(0).getTitle())
                                ? productMoreModelList.get(0).getTitle() : "请选择要添加的商品";
                    }
                    // An empty list, or a single product with no SKUs, closes the page as not
                    // found. A single product with one SKU goes straight to
                    // productSubpendingAddCar as "扫描成功" with index 0. More than one SKU or product
                    // opens the choice list.
                    if (productMoreModelList.size() == 0) {
                        intentResult(PRODUCT_NOT_EXIST);
                        finish();
                    } else if (productMoreModelList.size() == 1) {
                        List<ProductMoreModel.SubPendings> subPendingsList = productMoreModelList.get(0).getSubPendings();
                        if (ComUtils.checkList(subPendingsList)) {
                            //有sku 判断有几条，
                            if (subPendingsList.size() > 1) {
                                data = productMoreModelList;
                                //多规格弹出sku选择框
                                messageHandler.sendMessage(getMessageData(2, productMoreModelList));
                            } else {
                                ProductMoreModel.SubPendings productSubpendingItem = subPendingsList.get(0);
                                //加购物车
                                productSubpendingAddCar(productMoreModelList.get(0), productSubpendingItem,
                                        barcode, "扫描成功", 0);
                            }
                        } else {
                            intentResult(PRODUCT_NOT_EXIST);
                            finish();
                        }
                    } else {
                        if (ComUtils.checkList(productMoreModelList)) {
                            //多规格弹出sku选择框
                            data = productMoreModelList;
                            messageHandler.sendMessage(getMessageData(2, productMoreModelList));
                        }
                    }
                } else if (TextUtils.equals(backModel.getCode(), "-1")) {
                    //商品不存在 回退 停
                    intentResult(PRODUCT_NOT_EXIST);
                    finish();
                } else {
                    // For any other code, the server message is shown, or a fixed text if it is
                    // empty. The page stays open and scanning restarts one second later.
                    messageHandler.postDelayed(() -> mZXingView.startSpot(), 1000);
                    messageHandler.post(() -> ToastUtil.shortToast(ScanCodeHelpOrderActivity.this, !TextUtils.isEmpty(backModel.getMsg()) ? backModel.getMsg() : "服务器异常，正在竭力维修，请稍后再试。"));

                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Sets the close result before finishing, so the caller always gets a result code on back.
        intentResult(LEFT_CLOSE_PAGE);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_help_order);
        re_colose = findViewById(R.id.re_colose);
        btn_light = findViewById(R.id.btn_light);
        mZXingView = findViewById(R.id.zxingview);
        toScanCodeFinishTv = findViewById(R.id.toScanCodeFinishTv);
        toProductCountTv = findViewById(R.id.toProductCountTv);
        TextView toTitleTv = findViewById(R.id.toTitleTv);
        toTitleTv.setText("");
        mZXingView.setDelegate(this);
        // The same button opens and closes the flashlight, and isLightOn follows each change.
        btn_light.setOnClickListener(v -> {

            if (isLightOn == true) {
                mZXingView.closeFlashlight();
                isLightOn = false;
            } else {
                mZXingView.openFlashlight();
                isLightOn = true;

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        re_colose.setOnClickListener(v -> {
            intentResult(LEFT_CLOSE_PAGE);
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        toScanCodeFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentResult(RIGHT_SCAN_COMPLETE);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The extras buyerId, url and token are required by checkBarcode; totalSkuAccount defaults
        // to 0 when absent.
        Intent intent = getIntent();
        buyerId = intent.getStringExtra("buyerId");
        url = intent.getStringExtra("url");
        token = intent.getStringExtra("token");
        //购物车中商品数量
        productCount = intent.getIntExtra("totalSkuAccount", 0);
        toProductCountTv.setText(String.valueOf(productCount));
        //初始化购物车
        String ids = getIntent().getStringExtra("ids");
        try {
            // Expects an array of objects with sId, count and pId. A malformed entry ends the loop
            // at that point, and the entries read before it stay in the cart.
            JSONArray jArray = new JSONArray(ids);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                String sId = json.getString("sId");
                int count = json.getInt("count");
                String pId = json.getString("pId");
                productIds.add(pId);
                skuCounts.put(sId, count);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Pending delayed startSpot calls and messages are removed before the scan view is
        // destroyed, so none of them runs against it afterwards. Errors on releasing the sound
        // player are ignored.
        messageHandler.removeCallbacksAndMessages(null);
        mZXingView.onDestroy();
        try {
            if (playMedia != null) {
                playMedia.release();
            }
        } catch (Exception e) {
        }
        productDialog = null;
        super.onDestroy();
        skuCounts.clear();
        productIds.clear();
    }

    @Override
    protected void onResume() {
        try {
            // A sound player is taken each time the page resumes; onStop releases it.
            playMedia = MusicPlayerUtil.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        try {
            if (playMedia != null) {
                playMedia.play();
            }
        } catch (Exception e) {
        }
        vibrate();
        if (!TextUtils.isEmpty(result)) {
            // All spaces are removed, not just the ends, so " 69 01 " becomes "6901" before the
            // check.
            result = result.trim().replaceAll(" ", "");
        }
        Log.d(TAG, "onScanQRCodeSuccess: " + result);
        // Saved so later single-code results can report the code that led to them.
        tempBarCode = result;
        //#####调取接口验证，#############
        checkBarcode(url, result, buyerId, token);
    }


    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds on each successful scan, after the sound plays.
        vibrator.vibrate(200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startSpotAndShowRect(); //打开相机
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    protected void onStop() {
        // The camera is stopped and the sound player released whenever the page leaves the screen.
        mZXingView.stopCamera();
        try {
            if (playMedia != null) {
                playMedia.release();
            }
        } catch (Exception e) {
        }
        super.onStop();
    }

    /**
     * @param index   指定的位置 下标
     */
    private void intentResult(String code, ProductMoreModel productDataItem, int index) {
        // Used by the quick-add branch: "value" holds the product as a nested JSON string and
        // "index" holds the position of the chosen SKU.
        Intent intent = new Intent();
        JSONObject params = new JSONObject();
        try {
            params.put("code", code);
            params.put("value", new Gson().toJson(productDataItem));
            params.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("result", params.toString());
        setResult(1003, intent);
    }

    /**
     * Full-screen confirm dialog for a sold-out SKU. Cancel dismisses it and calls startSpot
     * again, and confirm adds the SKU stashed in the four dialog fields.
     */
    private void showCancelConfirmDialog() {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHigh = display.getHeight();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_confirm, null);
        Dialog cancelDialog = new Dialog(this, R.style.DialogTheme);
        cancelDialog.setContentView(dialogView);
        Window window = cancelDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(screenWidth, screenHigh);
        cancelDialog.show();
        TextView toConfirmTv = dialogView.findViewById(R.id.toConfirmTv);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        TextView toCancelTv = dialogView.findViewById(R.id.toCancelTv);
        tvContent.setText("商品已售罄是否继续加购？");
        toCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                mZXingView.startSpot();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        toConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                // The inventory is set high so the SKU passes as in stock from now on. The image,
                // name and recycle status are copied from the parent product before adding.
                productSubpendingItemDataDialog.setInventoryAmount(99999999);
                productSubpendingItemDataDialog.setFirstImg(productDataItemDataDialog.getFirstImg());
                productSubpendingItemDataDialog.setName(productDataItemDataDialog.getName());
                productSubpendingItemDataDialog.setRecycleStatus(productDataItemDataDialog.getRecycleStatus());
                addCarFn(fixbarcodedialog, productSubpendingItemDataDialog, toastMsgdialog);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void finish() {
        // Both dialogs are dismissed whenever the page closes, whatever path led here, and the
        // page then slides out to the right.
        super.finish();
        if (productDialog != null) {
            productDialog.dismiss();
        }
        if (showMoreDialog != null) {
            showMoreDialog.dismiss();
        }
        overridePendingTransition(R.anim.view_stay, R.anim.right_out);
    }
}
