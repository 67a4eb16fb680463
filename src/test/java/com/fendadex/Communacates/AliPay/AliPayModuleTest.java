package com.fendadex.Communacates.AliPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AliPayModuleTest {
    private static final String WX_ORDER = "{\"appid\":\"wx-from-server\",\"noncestr\":\"n1\",\"package\":\"Sign=WXPay\","
            + "\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"sign\":\"s1\",\"timestamp\":\"1700000000\"}";

    static void await(RN.TestPromise promise) throws InterruptedException {
        for (int i = 0; i < 500 && !promise.settled(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void channelIsThePackagesOrTheDefault() throws Exception {
        AliPayModule module = RN.module(AliPayModule.class);
        RN.TestPromise none = new RN.TestPromise();
        module.getChannelNum(none);
        assertEquals(MainApplication.defaultChannelNumber, none.value());

        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "channel.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel"));
            zip.write("huawei_store\n".getBytes("UTF-8"));
        }
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        String sourceDir = info.sourceDir;
        info.sourceDir = apk.getPath();
        try {
            RN.TestPromise channel = new RN.TestPromise();
            module.getChannelNum(channel);
            assertEquals("huawei_store", channel.value());
        } finally {
            info.sourceDir = sourceDir;
        }
    }

    @Test
    public void aliPayNeedsTheAppAndAnswersByStatus() throws Exception {
        AliPayModule module = RN.module(AliPayModule.class);
        RN.TestPromise noApp = new RN.TestPromise();
        module.goToPay("order", noApp);
        assertEquals("请先安装支付宝客户端", noApp.rejected.get(0));

        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);

        RN.TestPromise unpaid = new RN.TestPromise();
        module.goToPay("order", unpaid);
        await(unpaid);
        assertEquals("支付失败", unpaid.value());

        PayTask.setPaid(true);
        try {
            RN.TestPromise paid = new RN.TestPromise();
            module.goToPay("order", paid);
            await(paid);
            assertEquals("支付成功", paid.value());
        } finally {
            PayTask.setPaid(false);
        }
    }

    @Test
    public void payResultReadsStatusAndResultInsideBraces() {
        PayResult result = new PayResult("resultStatus={9000};memo={处理成功};result={\"trade_no\":\"7\"}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("\"trade_no\":\"7\"", result.getResult());
        assertNull(new PayResult(null).getResultStatus());
    }

    @Test
    public void weChatPayRejectsBadJsonAndAnswersFalseWithoutWeChat() {
        AliPayModule module = RN.module(AliPayModule.class);
        RN.TestPromise badJson = new RN.TestPromise();
        module.goToWeChatPay("{\"appid\":\"wx\"}", badJson);
        assertEquals("No value for noncestr", badJson.rejected.get(0));

        RN.TestPromise notInstalled = new RN.TestPromise();
        module.goToWeChatPay(WX_ORDER, notInstalled);
        assertEquals(false, notInstalled.value());
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPaySendsOrderAndWeChatsAnswerSettlesIt() {
        WXAPIFactory.setWXAppInstalled(true);
        try {
            AliPayModule module = RN.module(AliPayModule.class);
            RN.TestPromise first = new RN.TestPromise();
            module.goToWeChatPay(WX_ORDER, first);
            PayReq req = (PayReq) WXAPIFactory.lastReq;
            assertEquals(MainApplication.WX_PAY_ID, req.appId);
            assertEquals("p1 pre1 n1 1700000000 Sign=WXPay s1", req.partnerId + " " + req.prepayId + " " + req.nonceStr
                    + " " + req.timeStamp + " " + req.packageValue + " " + req.sign);

            RN.TestPromise second = new RN.TestPromise();
            module.goToWeChatPay(WX_ORDER, second);
            assertEquals("重复支付", first.rejected.get(0));
            assertFalse(second.settled());

            Robolectric.buildActivity(WXPayEntryActivity.class,
                    new Intent().putExtra(WXAPIFactory.EXTRA_ERRCODE, 0)).setup();
            assertEquals("支付成功", second.value());

            RN.TestPromise cancelled = new RN.TestPromise();
            module.goToWeChatPay(WX_ORDER, cancelled);
            Robolectric.buildActivity(WXPayEntryActivity.class,
                    new Intent().putExtra(WXAPIFactory.EXTRA_ERRCODE, -2)).setup();
            assertEquals("支付失败", cancelled.value());
        } finally {
            WXAPIFactory.setWXAppInstalled(false);
            WXAPIFactory.lastReq = null;
        }
    }
}
