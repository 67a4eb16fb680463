/*
 * Keeps one process-wide OSS client built from STS credentials, with fixed timeout, concurrency
 * and retry settings. getInstance uses double-checked locking on a volatile field. The credentials
 * of the first call therefore stay in use, and later arguments are ignored until clearOssInstance
 * resets the field.
 */
package com.fendadex.Communacates.ChooseVideo;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.fendadex.util.Logs;

/**
 * OSS单例
 */
@SuppressWarnings("SingleStatementInBlock")
public class OssInstance {
    private final static String OSS_ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";//OSS阿里的接入点
    private static volatile OSS mOssInstance;           //OSS的实例

    private OssInstance(){}

    /**
     * OSS实例初始化
     * @param context   上下文
     * @return  OSS实例
     */
    public static OSS getInstance(Context context,String AccessKeyId,String AccessKeySecret,String SecurityToken){
        // The outer check skips the lock once a client exists; the inner check stops two threads
        // from both building one, and volatile publishes the finished client.
        if (mOssInstance==null){
            synchronized (OSS.class){
                if (mOssInstance==null){
                    // 使用STS的方式初始化OSSClient
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret,SecurityToken);
                    Logs.e("getInstance::::AccessKeyId" + AccessKeyId);

                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                    conf.setSocketTimeout(15 * 1000); // socket超时15秒
                    conf.setMaxConcurrentRequest(8); // 最大并发请求数
                    // Two retries after a failure allow up to three attempts per request.
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数

                    mOssInstance = new OSSClient(context, OSS_ENDPOINT, credentialProvider, conf);



                }
            }
        }
        return mOssInstance;
    }

    public static void clearOssInstance() {
        // The next getInstance call builds a new client from the credentials it is given.
        mOssInstance = null;
    }

}
