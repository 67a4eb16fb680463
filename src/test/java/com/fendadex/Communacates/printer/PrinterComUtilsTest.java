package com.fendadex.Communacates.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.SimpleArrayMap;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

/** The older twin of util.ComUtils keeps the same rules; its emptiness also knows SimpleArrayMap. */
@RunWith(RobolectricTestRunner.class)
public class PrinterComUtilsTest {
    @Test
    public void twinKeepsTheRules() {
        assertEquals(7, ComUtils.convertToInt("x", 7));
        assertEquals(12, ComUtils.convertToInt("12", 7));
        assertFalse(ComUtils.checkList(Collections.emptyList()));
        assertTrue(ComUtils.checkList(Arrays.asList(1)));
        assertTrue(ComUtils.isEmpty(new SimpleArrayMap<String, String>()));
        assertTrue(ComUtils.isEmpty(new int[0]));
        assertFalse(ComUtils.isEmpty(" "));
        assertTrue(ComUtils.isEqualsContains("Hello", "hELL"));
        assertFalse(ComUtils.isEqualsContains("Hello", ""));
        assertEquals("0.50 0.12 0.00 0.00", ComUtils.doubleTwoFormatString(0.5) + " " + ComUtils.doubleTwoFormatString("0.125")
                + " " + ComUtils.doubleTwoFormatString(Double.NaN) + " " + ComUtils.doubleTwoFormatString("x"));
        assertEquals("2024-01-02 03:04:05|2024-01-02 |", ComUtils.dateTwoFormatString("2024-01-02T03:04:05.000Z") + "|"
                + ComUtils.dateTwoFormatString("2024-01-02T03:04:05") + "|" + ComUtils.dateTwoFormatString(null));
        SpannableString pad = ComUtils.getFormatString("5");
        assertEquals("05", pad.toString());
        assertEquals(1, pad.getSpanEnd(pad.getSpans(0, 2, ForegroundColorSpan.class)[0]));
        assertTrue(ComUtils.getUUID().matches("[0-9a-f]{32}"));
        String weight = ComUtils.getRandomWeight();
        assertTrue(weight, weight.compareTo("30.00") >= 0 && weight.compareTo("70.00") <= 0);
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            assertEquals("2024年01月01日 08:00:00", ComUtils.getNormalTime("2024-01-01T00:00:00"));
            assertEquals("08:30", ComUtils.getNormalTime("2024-01-01T00:30:00", "HH:mm"));
            assertEquals("", ComUtils.getNormalTime(""));
            assertEquals("08:30", ComUtils.parseTimeZone("Mon Jan 01 08:30:00 GMT+0800 2024(中国标准时间)", "HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
