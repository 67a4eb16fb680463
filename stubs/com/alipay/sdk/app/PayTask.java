// Stand-in for the Alipay SDK's PayTask: no Alipay app here, so payV2 answers "unpaid" unless a test calls setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Test-only: makes payV2 answer as a completed payment. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Answers with a String here; the Alipay SDK's payV2 returns a Map.
     */
    public String payV2(String orderInfo, boolean isShowPayLoading) {
        if (TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4000};memo={订单支付失败};result={}";
        }
        if (paid) {
            return "resultStatus={9000};memo={处理成功};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
