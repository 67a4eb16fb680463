/*
 * Pins the behaviour of the printer package's ComUtils in one test. It covers int parsing with a
 * fallback, emptiness and contains checks, two-decimal formatting, ISO timestamp reformatting,
 * zero padding, and time display in a fixed zone.
 */
package com.fendadex.Communacates.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.SimpleArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The older twin of util.ComUtils keeps its rules; its emptiness also knows SimpleArrayMap. */
@RunWith(RobolectricTestRunner.class)
public class PrinterComUtilsTest {
    @Test
    public void twinKeepsTheRules() {
        // Text that isn't a number gives back the supplied default.
        assertEquals(7, ComUtils.convertToInt("x", 7));
        // An empty SimpleArrayMap counts as empty, while a single space does not, so strings are
        // not trimmed first.
        assertTrue(ComUtils.isEmpty(new SimpleArrayMap<String, String>()));
        assertFalse(ComUtils.isEmpty(" "));
        // An empty search string gives false, unlike String.contains, which gives true.
        assertFalse(ComUtils.isEqualsContains("Hello", ""));
        // 0.125 shows as 0.12, not 0.13, so a tie is not rounded up; text that isn't a number
        // shows as 0.00.
        assertEquals("0.50 0.12 -0.50 0.00", ComUtils.doubleTwoFormatString(0.5) + " " + ComUtils.doubleTwoFormatString("0.125")
                + " " + ComUtils.doubleTwoFormatString(-0.5) + " " + ComUtils.doubleTwoFormatString("x"));
        // Input with or without milliseconds and Z gives the same date and time joined by a space;
        // null gives an empty string.
        assertEquals("2024-01-02 03:04:05|2024-01-02 03:04:05|", ComUtils.dateTwoFormatString("2024-01-02T03:04:05.000Z") + "|"
                + ComUtils.dateTwoFormatString("2024-01-02T03:04:05") + "|" + ComUtils.dateTwoFormatString(null));
        // A single digit is zero-padded to two.
        assertEquals("05", ComUtils.getFormatString("5").toString());
        TimeZone zone = TimeZone.getDefault();
        // getNormalTime's output depends on the default zone, so the zone is fixed at GMT+8 and
        // restored in finally; input 00:00:00 then shows as 08:00:00, meaning the input is read as
        // UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            assertEquals("2024年01月01日 08:00:00", ComUtils.getNormalTime("2024-01-01T00:00:00"));
            assertEquals("08:30", ComUtils.getNormalTime("2024-01-01T00:30:00", "HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
