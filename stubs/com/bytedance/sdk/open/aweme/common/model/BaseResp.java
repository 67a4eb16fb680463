// Stand-in for the Douyin open SDK's BaseResp: an answer from the Douyin app (errorCode 0 = success).
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
