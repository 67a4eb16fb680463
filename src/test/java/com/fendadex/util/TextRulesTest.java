/*
 * Pins the string rules of ComUtils and HQQText, joining several results into one string per
 * assertion so that each line compares a whole table of cases. Parsing falls back to the given
 * default on empty, null, malformed or out-of-range input. Two-decimal formatting rounds half-even
 * in doubleTwoFormatString and half-up on the exact binary value in formatTwo. Dates are read as
 * UTC and shown in the default time zone, which the date test sets to GMT+8 and then restores.
 */
package com.fendadex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseIntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

/** ComUtils' and HQQText's rules: numbers, dates, parsing with defaults, emptiness. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {
    @Test
    public void parsingFallsBackToTheDefault() {
        // 99999999999 is beyond int range and 1.5 is not an integer, so both give the default 7.
        assertEquals("12 7 7 7", ComUtils.convertToInt("12", 7) + " " + ComUtils.convertToInt("", 7) + " "
                + ComUtils.convertToInt("1.5", 7) + " " + ComUtils.convertToInt("99999999999", 7));
        // convertToDouble returns a double, so the default prints as 7.0.
        assertEquals("1.5 7.0 7.0", ComUtils.convertToDouble("1.5", 7) + " " + ComUtils.convertToDouble(null, 7) + " "
                + ComUtils.convertToDouble("x", 7));
        // checkList is true only for a list that is both non-null and non-empty.
        assertEquals("false false true", ComUtils.checkList(null) + " " + ComUtils.checkList(Collections.emptyList()) + " "
                + ComUtils.checkList(Arrays.asList(1)));
    }

    @Test
    public void emptinessAndContains() {
        // Empty means null, or zero length or size, across strings, arrays, collections, maps and
        // Android's sparse arrays.
        for (Object empty : new Object[]{null, "", new int[0], Collections.emptyList(), Collections.emptyMap(),
                new SparseArray<>(), new SparseIntArray(), new LongSparseArray<>()}) {
            assertTrue(String.valueOf(empty), ComUtils.isEmpty(empty));
        }
        // A single space is not empty, and neither is a plain Object.
        for (Object full : new Object[]{" ", new int[1], Arrays.asList(1), new Object()}) {
            assertFalse(String.valueOf(full), ComUtils.isEmpty(full));
        }
        // Containment ignores case; an empty needle or a null haystack gives false.
        assertEquals("true false false", ComUtils.isEqualsContains("Hello World", "WORLD") + " "
                + ComUtils.isEqualsContains("Hello", "") + " " + ComUtils.isEqualsContains(null, "a"));
        // Blank means null or whitespace only, so a string with a letter inside spaces is not
        // blank.
        assertEquals("true true false", HQQText.isBlank(null) + " " + HQQText.isBlank(" \t\n") + " " + HQQText.isBlank(" a "));
    }

    @Test
    public void numbersToTwoDecimals() {
        double[] in = {0, 0.5, 1234.5, 0.125, 0.375, -0.5, 0.999, -0.999, Double.NaN};
        // 0.125 is exact in binary and rounds to the even 0.12, 0.375 rounds to the even 0.38, and
        // NaN prints as 0.00.
        String[] out = {"0.00", "0.50", "1234.50", "0.12", "0.38", "-0.50", "1.00", "-1.00", "0.00"}; // half-even
        for (int i = 0; i < in.length; i++) {
            assertEquals(out[i], ComUtils.doubleTwoFormatString(in[i]));
        }
        // The String overload parses its input first; unparseable or null text gives 0.00.
        assertEquals("0.12 0.00 0.00", ComUtils.doubleTwoFormatString("0.125") + " " + ComUtils.doubleTwoFormatString("abc")
                + " " + ComUtils.doubleTwoFormatString((String) null));
        // half-up on the exact binary value: 2.675 is stored just below
        assertEquals("0.13 2.67 3.00 0.00", ComUtils.formatTwo(0.125) + " " + ComUtils.formatTwo(2.675) + " "
                + ComUtils.formatTwo(3) + " " + ComUtils.formatTwo(Double.POSITIVE_INFINITY));
        // A random weight always has two digits and two decimals, between 30.00 and 70.00;
        // comparing strings works here because every weight has the same width.
        for (int i = 0; i < 200; i++) {
            String weight = ComUtils.getRandomWeight();
            assertTrue(weight, weight.matches("\\d\\d\\.\\d\\d") && weight.compareTo("30.00") >= 0 && weight.compareTo("70.00") <= 0);
        }
        assertTrue(ComUtils.getUUID().matches("[0-9a-f]{32}"));
        // 125 minutes is 2 hours and 5 minutes, printed as 2.0 and 5.0; 0, empty and non-numeric
        // input each give a dash.
        assertEquals("2.0 小时 5.0 分 - - -", ComUtils.timeToHm("125") + " " + ComUtils.timeToHm("0") + " "
                + ComUtils.timeToHm("") + " " + ComUtils.timeToHm("x"));
    }

    @Test
    public void formatStringGreysZerosAndPadsOneDigit() {
        // Each case gives the text, the first span's colour as eight hex digits, and where that
        // span ends. Zeros become 00 or 00.00, grey over the whole text. A single digit gets a
        // leading zero, and only that zero is grey. For 12, the first span is dark and ends after
        // the first character.
        String[][] cases = {{"0", "00 FFCCCCCC 2"}, {"0.0", "00.00 FFCCCCCC 5"}, {"5", "05 FFCCCCCC 1"}, {"12", "12 FF333333 1"}};
        for (String[] c : cases) {
            SpannableString span = ComUtils.getFormatString(c[0]);
            ForegroundColorSpan[] spans = span.getSpans(0, span.length(), ForegroundColorSpan.class);
            assertEquals(c[1], span + String.format(" %08X ", spans[0].getForegroundColor()) + span.getSpanEnd(spans[0]));
        }
    }

    @Test
    public void datesAreCutOrReadAsUtcAndShownInTheDeviceZone() {
        // An ISO string is cut to date and time joined by a space, with or without millis and Z; a
        // short string gives a single space and null gives an empty string.
        assertEquals("2024-01-02 03:04:05|2024-01-02 03:04:05| |", ComUtils.dateTwoFormatString("2024-01-02T03:04:05.000Z") + "|"
                + ComUtils.dateTwoFormatString("2024-01-02T03:04:05") + "|" + ComUtils.dateTwoFormatString("2024") + "|"
                + ComUtils.dateTwoFormatString(null));
        TimeZone zone = TimeZone.getDefault();
        // Fixing the default zone makes UTC-read times shift by exactly +8 hours; the finally
        // block restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            // 16:00 UTC on 31 December is midnight on 1 January at GMT+8.
            assertEquals("2024年01月01日 00:00:00", ComUtils.getNormalTime("2023-12-31T16:00:00.000Z"));
            // Without a Z the string is still read as UTC, so it is shown at 08:00.
            assertEquals("2024/01/01 08:00", ComUtils.getNormalTime("2024-01-01T00:00:00", "yyyy/MM/dd HH:mm"));
            // Empty input and a date without a time both give an empty string.
            assertEquals("", ComUtils.getNormalTime("") + ComUtils.getNormalTime("2024-01-01"));
            // Text in the JS Date style, with an offset and a zone name in brackets, is parsed
            // with its own offset and gives 08:30 at GMT+8.
            assertEquals("08:30", ComUtils.parseTimeZone("Mon Jan 01 08:30:00 GMT+0800 2024(中国标准时间)", "HH:mm"));
            try {
                // An unparseable date throws a RuntimeException whose message names the input.
                ComUtils.parseTimeZone("2024-01-01", "");
                throw new AssertionError("parsed");
            } catch (RuntimeException e) {
                assertTrue(e.getMessage().startsWith("时间转化格式错误[dateString=2024-01-01]"));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
