/*
 * Checks which text HQQPushUtil.shouldRead picks from a push's extras JSON. alertVoice with
 * voiceValue takes priority over hbsjVoice with hbsjVoiceContent. Nothing is read when the chosen
 * text is blank or missing, when the flag is false, or when the extras are null.
 */
package com.fendadex.godsale.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HQQPushUtilTest {
    /**
     * Maps the ReadPush result to the text to read, or to null when shouldRead is false; null
     * extras are passed through instead of being parsed.
     */
    private static String read(String extras) throws Exception {
        HQQPushUtil.ReadPush push = HQQPushUtil.shouldRead(extras == null ? null : new JSONObject(extras));
        return push.shouldRead() ? push.readContent() : null;
    }

    @Test
    public void readOutRules() throws Exception {
        assertEquals("接单", read("{\"hbsjVoice\":true,\"hbsjVoiceContent\":\"接单\"}"));
        assertEquals("语音", read("{\"alertVoice\":true,\"voiceValue\":\"语音\",\"hbsjVoice\":true,\"hbsjVoiceContent\":\"接单\"}"));
        // alertVoice wins even when its own text is blank or absent.
        assertNull(read("{\"alertVoice\":true,\"voiceValue\":\" \",\"hbsjVoice\":true,\"hbsjVoiceContent\":\"接单\"}"));
        assertNull(read("{\"alertVoice\":true,\"hbsjVoice\":true,\"hbsjVoiceContent\":\"接单\"}"));
        // The hbsjVoice flag without any content gives nothing to read.
        assertNull(read("{\"hbsjVoice\":true}"));
        // hbsjVoice set to false blocks its content, and voiceValue alone counts for nothing
        // without alertVoice.
        assertNull(read("{\"hbsjVoice\":false,\"hbsjVoiceContent\":\"接单\",\"voiceValue\":\"语音\"}"));
        assertNull(read(null));
    }
}
