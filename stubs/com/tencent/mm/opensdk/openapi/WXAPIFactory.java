// Stand-in for the WeChat open SDK's WXAPIFactory: WeChat is "not installed" unless a test calls setWXAppInstalled(true).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** Extra of the intent WeChat returns with: the answer's errCode. */
    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
    /** The last request sent to WeChat, for tests to read. */
    public static volatile BaseReq lastReq;
    private static volatile boolean installed;

    /** Test-only: pretends WeChat is installed. */
    public static void setWXAppInstalled(boolean value) {
        installed = value;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // WeChat is never opened, unlike with the SDK: the request is only kept in
                // lastReq, and true comes back even when installed is false.
                lastReq = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
