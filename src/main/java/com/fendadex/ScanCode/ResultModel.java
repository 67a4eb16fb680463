/*
 * Generic holder for a server answer whose data part has type T; the fields have no setters and
 * are only read.
 */
package com.fendadex.ScanCode;

/**
 * Server answer {"code", "msg", "data"}, filled by Gson.
 */
public class ResultModel<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
