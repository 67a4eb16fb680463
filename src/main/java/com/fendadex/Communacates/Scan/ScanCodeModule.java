/*
 * React Native module that opens a code-scanning activity for result and settles the JavaScript
 * promise when that activity returns. Both bridge methods store their promise in the single
 * scanPromise field and start their activity with request code 1001. The listener registered in
 * the constructor then reads the result code and resolves or rejects that stored promise. With
 * only one field, starting a second scan before the first returns replaces the pending promise.
 */
package com.fendadex.Communacates.Scan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fendadex.ScanCode.ScanCodeActivity;
import com.fendadex.ScanCode.ScanCodeHelpOrderActivity;

import javax.annotation.Nonnull;

public class ScanCodeModule extends ReactContextBaseJavaModule {

    private final static String TAG = "ScanCodeModule";
    private Promise scanPromise;
    @Nonnull
    @Override
    public String getName() {
        return "ScanCode";
    }

    public ScanCodeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here routes every activity result seen by the React context through
        // onActivityResult below.
        reactContext.addActivityEventListener(onActivityListener);
    }

    @ReactMethod
    public void scan(Promise promise){
        scanPromise = promise;
        Intent intent = new Intent(getCurrentActivity(), ScanCodeActivity.class);
        getCurrentActivity().startActivityForResult(intent, 1001);
    }

    @ReactMethod
    public void scanHelpOrder(String url, String buyerId, String token, String productCount, String ids, String totalSkuAccount, Promise promise){
        scanPromise = promise;
        Intent intent = new Intent(getCurrentActivity(), ScanCodeHelpOrderActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("token", token);
        // productCount must be a decimal integer string, or Integer.valueOf throws before the
        // activity is started.
        intent.putExtra("productCount", Integer.valueOf(productCount));//刚刚加进去好购物车里面的商品数量
        intent.putExtra("ids", ids);//ids 是购物车已经扫码的商品的ids，Json String格式
        // Null or empty totalSkuAccount becomes 0; "12" becomes 12.
        if (TextUtils.isEmpty(totalSkuAccount)) {
            intent.putExtra("totalSkuAccount", 0);
        }else {
            intent.putExtra("totalSkuAccount", Integer.valueOf(totalSkuAccount));//购物车商品总数
        }
        Log.d(TAG,"----->>>>scanHelpOrder  productCount: "+productCount);
        getCurrentActivity().startActivityForResult(intent, 1001);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor adds it.
     */
    private final ActivityEventListener onActivityListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode,
                                     int resultCode, Intent intent) {
            // Result codes 1002 and 1003 resolve, with the "result" extra. Any other code for
            // request 1001, such as a cancel, rejects the promise.
            if (resultCode == 1002) {
                // 根据其它自定义传过来的返回码判断
                scanPromise.resolve(intent.getStringExtra("result"));
            }else if(resultCode==1003){
                scanPromise.resolve(intent.getStringExtra("result"));
            }else if(requestCode==1001){
                scanPromise.reject("SCAN_CANCELLED", "scan cancelled");
            }
            // Passing on to the base class keeps its default result handling.
            super.onActivityResult(activity, requestCode, resultCode, intent);
        }
    };
}
