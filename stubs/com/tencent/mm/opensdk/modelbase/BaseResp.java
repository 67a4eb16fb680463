// Stand-in for the WeChat open SDK's BaseResp: the answer WeChat hands back (0 = success).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
