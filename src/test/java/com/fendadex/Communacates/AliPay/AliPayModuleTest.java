/*
 * Robolectric tests of AliPayModule through RN.module and RN.TestPromise: the channel fallback,
 * Alipay availability and result messages, PayResult parsing, and WeChat pay from order parsing to
 * WXPayEntryActivity's answer settling the pending promise. Static switches such as
 * PayTask.setPaid and WXAPIFactory.setWXAppInstalled are reset in finally blocks, so that tests do
 * not affect each other.
 */
package com.fendadex.Communacates.AliPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alipay.sdk.app.PayTask;
import com.fendadex.godsale.MainApplication;
import com.fendadex.godsale.wxapi.WXPayEntryActivity;
import com.fendadex.testing.RN;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AliPayModuleTest {
    /**
     * Single-quoted JSON order; its appid is not what gets sent, since the request carries
     * MainApplication.WX_PAY_ID.
     */
    private static final String WX_ORDER = "{'appid':'wx-server','noncestr':'n','package':'Sign=WXPay','partnerid':'p',"
            + "'prepayid':'pre','sign':'s','timestamp':'17'}";

    /**
     * Waits up to 500 times 10 ms for the promise, then returns the resolved value, or else the
     * rejection list, which prints as "[message]".
     */
    private static Object pay(String order) throws InterruptedException {
        RN.TestPromise promise = new RN.TestPromise();
        RN.module(AliPayModule.class).goToPay(order, promise);
        for (int i = 0; i < 500 && !promise.settled(); i++) {
            Thread.sleep(10);
        }
        return promise.settled() && promise.rejected.isEmpty() ? promise.value() : promise.rejected;
    }

    @Test
    public void channelFallsBackToTheDefault() {
        RN.TestPromise none = new RN.TestPromise();
        RN.module(AliPayModule.class).getChannelNum(none);
        assertEquals(MainApplication.defaultChannelNumber, none.value());
    }

    @Test
    public void aliPayNeedsTheAppAndAnswersByStatus() throws Exception {
        // No app answers the alipays scheme yet, so the module rejects with the install-Alipay
        // message.
        assertEquals("[请先安装支付宝客户端]", pay("order").toString());
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        // Registering an activity for ACTION_VIEW with the alipays scheme makes Alipay count as
        // installed; the pay then resolves with the failure text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
        assertEquals("支付失败", pay("order"));
        PayTask.setPaid(true);
        try {
            assertEquals("支付成功", pay("order"));
        } finally {
            PayTask.setPaid(false);
        }
        // Braces are stripped and memo is skipped, which leaves 9000 and "no":7.
        PayResult result = new PayResult("resultStatus={9000};memo={处理成功};result={\"no\":7}");
        assertEquals("9000 \"no\":7", result.getResultStatus() + " " + result.getResult());
    }

    @Test
    public void weChatPayRejectsBadJsonAndAnswersFalseWithoutWeChat() {
        RN.TestPromise badJson = new RN.TestPromise();
        RN.module(AliPayModule.class).goToWeChatPay("{'appid':'wx'}", badJson);
        RN.TestPromise notInstalled = new RN.TestPromise();
        // The order lacking noncestr is rejected with the missing-key message; without WeChat the
        // promise resolves false and a toast says WeChat is missing.
        RN.module(AliPayModule.class).goToWeChatPay(WX_ORDER, notInstalled);
        assertEquals(false, notInstalled.value());
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        RN.module(AliPayModule.class).goToWeChatPay(WX_ORDER, new RN.TestPromise());
        // notInstalled had already settled, so the third call leaves its rejection list empty.
        assertEquals("[No value for noncestr] []", badJson.rejected + " " + notInstalled.rejected);
    }

    @Test
    public void weChatPaySendsOrderAndWeChatsAnswerSettlesIt() {
        WXAPIFactory.setWXAppInstalled(true);
        try {
            AliPayModule module = RN.module(AliPayModule.class);
            RN.TestPromise first = new RN.TestPromise();
            module.goToWeChatPay(WX_ORDER, first);
            // The other request fields come from the order's partnerid, prepayid, noncestr,
            // timestamp, package and sign.
            PayReq req = (PayReq) WXAPIFactory.lastReq;
            assertEquals(MainApplication.WX_PAY_ID + " p pre n 17 Sign=WXPay s", req.appId + " " + req.partnerId + " "
                    + req.prepayId + " " + req.nonceStr + " " + req.timeStamp + " " + req.packageValue + " " + req.sign);

            RN.TestPromise second = new RN.TestPromise();
            module.goToWeChatPay(WX_ORDER, second);
            // A second pay while one is pending rejects the first with the duplicate-payment
            // message and keeps the second pending.
            assertEquals("重复支付", first.rejected.get(0));
            assertFalse(second.settled());
            // Starting the entry activity with error code 0 reaches onResp, which resolves the
            // pending promise with the success text; -2 below resolves the failure text.
            Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_ERRCODE, 0)).setup();
            assertEquals("支付成功", second.value());

            RN.TestPromise cancelled = new RN.TestPromise();
            module.goToWeChatPay(WX_ORDER, cancelled);
            Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_ERRCODE, -2)).setup();
            assertEquals("支付失败", cancelled.value());
        } finally {
            WXAPIFactory.setWXAppInstalled(false);
            WXAPIFactory.lastReq = null;
        }
    }
}
