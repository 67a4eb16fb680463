/*
 * Receives the Douyin open API's callback after authorization and passes the result on inside the
 * app. onCreate hands the launching intent to the API, which calls back onResp or onErrorIntent on
 * this activity. A successful authorization becomes a local broadcast with action "douyin-event"
 * that carries the auth code under "code", and DouYinSharkModule listens for that action. A
 * failure only shows a toast.
 */
package com.fendadex.godsale.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    private static final String TAG = "DouYinEntryActivity";
    private DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent that launched this activity and dispatches it to onResp,
        // onReq or onErrorIntent below.
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onErrorIntent(@Nullable Intent intent) {
        Toast.makeText(this, "出错啦", Toast.LENGTH_LONG).show();
        // Closes without sending the broadcast, so no code reaches the module's receiver.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 授权回调
        if (baseResp.getType() == 2) {
            // Only type 2 is handled, and it is cast to Authorization.Response. finish runs after
            // either outcome.
            Authorization.Response authResp = (Authorization.Response) baseResp;
            if (baseResp.isSuccess()) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                // The action must match the IntentFilter that DouYinSharkModule registers, or the
                // code is never received.
                Intent intent = new Intent("douyin-event");
                // 授权Code字段
                intent.putExtra("code", authResp.authCode);
                localBroadcastManager.sendBroadcast(intent);
                Log.d(TAG, "code onResp");
                Toast.makeText(this, "授权成功", Toast.LENGTH_LONG).show();
            } else {
                // 授权失败
                Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }
}
