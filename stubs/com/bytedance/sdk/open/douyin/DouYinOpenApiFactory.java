// Stand-in for the Douyin open SDK's factory: no Douyin app here, so authorize only records the request (true once init was called).
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    public static final String EXTRA_ERROR_CODE = "_bytedance_params_error_code";
    public static final String EXTRA_AUTH_CODE = "_bytedance_params_authcode";
    /** The last sign-in request, for tests to read. */
    public static volatile Authorization.Request lastRequest;
    private static volatile DouYinOpenConfig config;

    public static void init(DouYinOpenConfig openConfig) {
        config = openConfig;
    }

    public static DouYinOpenApi create(Activity activity) {
        // The activity goes unused here; the SDK launches the Douyin app from it.
        return new DouYinOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                lastRequest = request;
                return config != null;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response response = new Authorization.Response();
                response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
                response.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
                handler.onResp(response);
                return true;
            }
        };
    }
}
