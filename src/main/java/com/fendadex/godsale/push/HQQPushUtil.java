/*
 * Inspects push content: isNewOrder checks a title for the new-order marker, and shouldRead turns
 * a push's JSON extras into a ReadPush that says whether any text should be spoken and which text.
 */
package com.fendadex.godsale.push;

import android.support.annotation.Nullable;

import com.fendadex.godsale.utils.HQQLog;
import com.fendadex.util.HQQText;

import org.json.JSONObject;

public class HQQPushUtil {

    private static final String NEW_ORDER_TITLE = "新订单来了";

    public static boolean isNewOrder(String content) {
        // Null gives false; otherwise it is a substring match, so "测试推送的标题0,新订单来了" gives true.
        boolean isNew = content != null ? content.contains(NEW_ORDER_TITLE) : false;
        HQQLog.i("HQQPushUtil", "title: " + content + ",is new:" + isNew);
        return isNew;
    }

    /**
     * Never returns null; a null object yields a ReadPush with reading disabled.
     */
    public static ReadPush shouldRead(@Nullable JSONObject object) {
        return new ReadPushImpl(object);
    }

    public interface ReadPush {
        boolean shouldRead();

        String readContent();
    }

    private static class ReadPushImpl implements ReadPush {
        final String content;
        final boolean readEnabled;

        public ReadPushImpl(@Nullable JSONObject object) {
            if (object == null) {
                readEnabled = false;
                content = null;
            } else {
                // alertVoice takes precedence: when it is true, hbsjVoice is not checked even if
                // voiceValue is blank, so {"alertVoice":true,"voiceValue":"","hbsjVoice":true}
                // gives no reading.
                if (object.optBoolean("alertVoice", false)) {
                    content = object.optString("voiceValue", null);
                    // Reading is enabled only when the chosen text is not blank.
                    readEnabled = !HQQText.isBlank(content);
                } else if (object.optBoolean("hbsjVoice", false)) {
                    content = object.optString("hbsjVoiceContent", null);
                    readEnabled = !HQQText.isBlank(content);
                } else {
                    readEnabled = false;
                    content = null;
                }
            }
        }

        @Override
        public boolean shouldRead() {
            return readEnabled;
        }

        @Override
        public String readContent() {
            return content;
        }
    }

}
