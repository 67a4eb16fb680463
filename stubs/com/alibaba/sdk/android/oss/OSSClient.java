// Stand-in for the Aliyun OSS SDK's OSSClient: stores objects at <root>/<bucket>/<key>, root = system property "oss.root" or <tmpdir>/oss.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSClient implements OSS {
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        // The endpoint and configuration are dropped here, while the SDK sends every request to
        // that endpoint with those settings.
        this.credentialProvider = credentialProvider;
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        String path = request.getUploadFilePath();
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            throw new ClientException("File does not exist: " + path);
        }
        // Only this provider type works here: any other throws ClassCastException, while the SDK
        // also takes other credential providers. The keys are only checked for being non-empty,
        // with no signature checked by a service.
        OSSStsTokenCredentialProvider sts = (OSSStsTokenCredentialProvider) credentialProvider;
        if (sts == null || TextUtils.isEmpty(sts.getAccessKeyId()) || TextUtils.isEmpty(sts.getSecretKeyId())
                || TextUtils.isEmpty(sts.getSecurityToken())) {
            throw new ServiceException(403, "The OSS Access Key Id you provided does not exist in our records.", "InvalidAccessKeyId");
        }
        String root = System.getProperty("oss.root");
        File target = new File(root != null ? new File(root) : new File(System.getProperty("java.io.tmpdir"), "oss"),
                request.getBucketName() + File.separator + request.getObjectKey());
        target.getParentFile().mkdirs();
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (progress != null && done < total) {
                    progress.onProgress(request, done, total);
                }
            }
        } catch (IOException e) {
            throw new ClientException(e.toString());
        }
        if (progress != null) {
            progress.onProgress(request, total, total);
        }
        return new PutObjectResult();
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PutObjectResult result = putObject(request);
                    callback.onSuccess(request, result);
                } catch (ClientException e) {
                    callback.onFailure(request, e, null);
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                }
            }
        }).start();
    }
}
