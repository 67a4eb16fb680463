/*
 * Bridges payments and the install-channel lookup to JavaScript under the module name "AliPay". An
 * Alipay payment first checks that some app handles the alipays scheme. It then runs the SDK's
 * blocking PayTask call on a worker thread and resolves the promise from the returned status. A
 * WeChat payment parses JSON parameters into a PayReq, sends it, and parks the promise in a static
 * field until static onWechatPayResult delivers the outcome. Only one WeChat payment can be
 * pending, because a new call rejects the earlier promise.
 */
package com.fendadex.Communacates.AliPay;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fendadex.godsale.MainApplication;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayModule extends ReactContextBaseJavaModule {
    public AliPayModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Static so the static result callback can reach it without a module instance; it holds at
     * most one pending WeChat promise and is null when none is pending.
     */
    private static Promise wxPromise;

    @Nonnull
    @Override
    public String getName() {
        return "AliPay";
    }

    public static void onWechatPayResult(boolean result) {
        // The field is read and cleared before resolving, so a repeated callback finds null and
        // resolves nothing; with no pending payment the call has no effect.
        Promise promise = wxPromise;
        wxPromise = null;
        if (promise != null) {
            promise.resolve(result ? "支付成功" : "支付失败");
        }
    }


    /**
     * @param promise 获取渠道号处理
     */
    @ReactMethod
    public void getChannelNum(Promise promise) {
        // Returns the channel that Walle reads from the installed APK, or
        // MainApplication.defaultChannelNumber when the APK carries none.
        promise.resolve(WalleChannelReader.getChannel(getReactApplicationContext(), MainApplication.defaultChannelNumber));
    }

    /**
     * @param orderInfo
     * @param promise   支付宝处理类
     */
    @ReactMethod
    public void goToPay(String orderInfo, Promise promise) {
        try {
            // The intent only probes whether any activity handles the alipays scheme and is never
            // started; when none resolves, the promise is rejected and the method returns.
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager packageManager = getReactApplicationContext().getPackageManager();
            ComponentName componentName = intent.resolveActivity(packageManager);
            if (componentName == null) {
                promise.reject(new Exception("请先安装支付宝客户端"));
                return;
            }
        } catch (Exception e) {
            promise.reject(e);
        }
        // payV2 blocks until the user leaves the payment UI, so it runs on its own thread and the
        // promise is settled from there.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(getCurrentActivity());
                    // The second argument asks the SDK to show its loading indicator.
                    String rawResult = alipay.payV2(orderInfo, true);
                    PayResult result = new PayResult(rawResult);

                    String resultInfo = result.getResult();

                    // Only resultStatus "9000" resolves with the success text; every other status
                    // resolves with the failure text, so the promise is rejected only when an
                    // exception is thrown.
                    if (TextUtils.equals(result.getResultStatus(), "9000")) {
                        promise.resolve("支付成功");
                    } else {
                        promise.resolve("支付失败");
                    }
                } catch (Exception e) {
                    promise.reject(e);
                }
            }
        };
        payThread.start();
    }

    /**
     * @param payParams
     * @param promise 微信处理类
     */
    @ReactMethod
    public void goToWeChatPay(String payParams, Promise promise) {
        // A still-pending earlier promise is rejected with a duplicate-payment error before it is
        // replaced.
        if (wxPromise != null) {
            wxPromise.reject(new Exception("重复支付"));
        }
        AliPayModule.wxPromise = promise;
        try {
            JSONObject json = new JSONObject(payParams);
            // getString throws JSONException for any missing key; the catch below then clears the
            // pending field and rejects.
            String appId = json.getString("appid");  //获取APPID
            String nonceStr = json.getString("noncestr");  //获取随机字符串
            String wxPackage = json.getString("package");  //获取包
            String partnerId = json.getString("partnerid"); //获取商户号
            String prepayId = json.getString("prepayid"); //获取预支付交易会话ID
            String sign = json.getString("sign");  //获取签名
            String timeStamp = json.getString("timestamp");  //获取时间戳
            IWXAPI msgApi = WXAPIFactory.createWXAPI(getReactApplicationContext(), MainApplication.WX_PAY_ID, false);
            msgApi.registerApp(MainApplication.WX_PAY_ID);

            // Without WeChat installed the promise resolves false rather than a text, and the
            // field is cleared so the next call is not treated as a duplicate.
            if (!msgApi.isWXAppInstalled()) {
                wxPromise = null;
                promise.resolve(false);
                Toast.makeText(getCurrentActivity(), "您还未安装微信", Toast.LENGTH_SHORT).show();
                return;
            }

            PayReq request = new PayReq();
            // The app id is taken from MainApplication.WX_PAY_ID, the same id used to create and
            // register the API above.
            request.appId = MainApplication.WX_PAY_ID;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.packageValue = wxPackage;
            request.sign = sign;
            // After sendReq the promise stays pending in wxPromise until onWechatPayResult or the
            // next goToWeChatPay call settles it.
            msgApi.sendReq(request);

        } catch (JSONException e) {
            e.printStackTrace();
            wxPromise = null;
            promise.reject(e);
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();

    }
}
