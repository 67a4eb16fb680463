/*
 * Keeps one process-wide OSS client, built from STS credentials with a fixed endpoint, timeouts
 * and retry count. ImagePicker gets it for each upload and clears it after a failed upload, so
 * that the next upload rebuilds it.
 */
package com.fendadex.Communacates.ImagePicker;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.fendadex.util.Logs;

public class OssInstance {
    private static volatile OSS mOssInstance;//OSS 对象
    private static final String OSS_ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";
    private OssInstance(){
    }
    public static void clearOssInstance(){
        // The next getInstance builds a fresh client from the credentials it is then given.
        mOssInstance = null;
    }
    /**
     * Double-checked locking on the volatile field builds the client once. Later calls ignore
     * their credential arguments and return the cached client until clearOssInstance runs.
     */
    public static OSS getInstance(Context context,String accessKeyId,String accessKeySecret,String securityToken) {

        if (mOssInstance == null) {

            synchronized (OSS.class) {
                if (mOssInstance == null) {
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                            accessKeyId,
                            accessKeySecret,
                            securityToken
                    );
                    Logs.e("getInstance::::"+"AccessKeyId"+accessKeyId);
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                    conf.setSocketTimeout(15 * 1000); // socket超时15秒
                    conf.setMaxConcurrentRequest(8); // 最大并发请求数
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数
                    mOssInstance = new OSSClient(context, OSS_ENDPOINT, credentialProvider, conf);
                }
            }
        }

        return mOssInstance;
    }
}
