/*
 * Logs an exception under the tag HQQDebug; a null message is logged as "null".
 */
package com.fendadex.godsale.utils;

/**
 * Reports a caught exception; the caller goes on as written.
 */
public class HQQDebug {
    public static void throwE(Exception e) {
        HQQLog.error("HQQDebug", String.valueOf(e.getMessage()), e);
    }
}
