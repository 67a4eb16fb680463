/*
 * Entry screen to which the WeChat SDK delivers pay answers: both onCreate and onNewIntent pass
 * the intent to IWXAPI.handleIntent, which calls onResp with the answer; the result goes to
 * AliPayModule and the screen closes.
 */
package com.fendadex.godsale.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendadex.Communacates.AliPay.AliPayModule;
import com.fendadex.godsale.MainApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat opens this screen with the pay answer; it reports it to AliPayModule and closes. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MainApplication.WX_PAY_ID);
        // handleIntent returns false for an intent it cannot parse, and then nothing else would
        // close the screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 means success; any other code, such as -2 in AliPayModuleTest, counts as
        // failure.
        AliPayModule.onWechatPayResult(resp.errCode == 0);
        finish();
    }
}
