/*
 * Holds one check that treats null, empty and whitespace-only text alike, using TextUtils' trimmed
 * length.
 */
package com.fendadex.util;

import android.text.TextUtils;

public class HQQText {
    /**
     * @param sequence 待检查的文本
     * @return 为空或只含空白时返回 true
     */
    public static boolean isBlank(CharSequence sequence) {
        if (TextUtils.isEmpty(sequence) || TextUtils.getTrimmedLength(sequence) == 0) {
            return true;
        }
        return false;
    }
}
