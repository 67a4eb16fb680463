/*
 * Splits the raw answer on ';' and keeps the resultStatus and result parts, each with one pair of
 * surrounding braces removed; other parts such as memo are ignored, and a null answer leaves both
 * getters returning null.
 */
package com.fendadex.Communacates.AliPay;

/** Parses Alipay's answer "resultStatus={9000};memo={...};result={...}". */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = value(part, "resultStatus=");
            } else if (part.startsWith("result=")) {
                result = value(part, "result=");
            }
        }
    }

    private static String value(String part, String key) {
        String v = part.substring(key.length());
        // Braces are stripped only when both are present: "{9000}" gives 9000, while "9000" stays
        // as it is.
        if (v.startsWith("{") && v.endsWith("}")) {
            v = v.substring(1, v.length() - 1);
        }
        return v;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
