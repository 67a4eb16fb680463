// Stand-in for the Aliyun OSS SDK's ClientException: a failure on the client side (e.g. a missing local file).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
