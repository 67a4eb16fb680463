// Stand-in for the Aliyun OSS SDK's OSSCredentialProvider: the source of an OSS client's credentials.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
