// Stand-in for the Aliyun OSS SDK's ServiceException: a refusal by the storage service.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final String errorCode;

    public ServiceException(int statusCode, String message, String errorCode) {
        super("[StatusCode]: " + statusCode + ", [Code]: " + errorCode + ", [Message]: " + message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
