package com.fendadex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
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
        assertEquals(12, ComUtils.convertToInt("12", 7));
        assertEquals(7, ComUtils.convertToInt("", 7));
        assertEquals(7, ComUtils.convertToInt("1.5", 7));
        assertEquals(7, ComUtils.convertToInt("99999999999", 7));
        assertEquals(1.5, ComUtils.convertToDouble("1.5", 7), 0);
        assertEquals(7.0, ComUtils.convertToDouble(null, 7), 0);
        assertEquals(7.0, ComUtils.convertToDouble("x", 7), 0);
        assertFalse(ComUtils.checkList(null));
        assertFalse(ComUtils.checkList(Collections.emptyList()));
        assertTrue(ComUtils.checkList(Arrays.asList(1)));
    }

    @Test
    public void emptinessAndContains() {
        for (Object empty : new Object[]{null, "", new int[0], Collections.emptyList(), Collections.emptyMap(),
                new SparseArray<>(), new SparseIntArray(), new LongSparseArray<>()}) {
            assertTrue(String.valueOf(empty), ComUtils.isEmpty(empty));
        }
        for (Object full : new Object[]{" ", new int[1], Arrays.asList(1), new Object()}) {
            assertFalse(String.valueOf(full), ComUtils.isEmpty(full));
        }
        assertTrue(ComUtils.isEqualsContains("Hello World", "WORLD"));
        assertFalse(ComUtils.isEqualsContains("Hello", ""));
        assertFalse(ComUtils.isEqualsContains(null, "a"));
        assertTrue(HQQText.isBlank(null));
        assertTrue(HQQText.isBlank(" \t\n"));
        assertFalse(HQQText.isBlank(" a "));
    }

    @Test
    public void numbersToTwoDecimals() {
        assertEquals("0.00", ComUtils.doubleTwoFormatString(0));
        assertEquals("0.50", ComUtils.doubleTwoFormatString(0.5));
        assertEquals("1234.50", ComUtils.doubleTwoFormatString(1234.5));
        assertEquals("0.12", ComUtils.doubleTwoFormatString(0.125)); // half-even
        assertEquals("0.38", ComUtils.doubleTwoFormatString(0.375));
        assertEquals("-.50", ComUtils.doubleTwoFormatString(-0.5)); // only positives get the leading zero
        assertEquals("0.00", ComUtils.doubleTwoFormatString(Double.NaN));
        assertEquals("0.12", ComUtils.doubleTwoFormatString("0.125"));
        assertEquals("0.00", ComUtils.doubleTwoFormatString("abc"));
        assertEquals("0.00", ComUtils.doubleTwoFormatString((String) null));
        assertEquals("0.13", ComUtils.formatTwo(0.125)); // half-up
        assertEquals("2.67", ComUtils.formatTwo(2.675)); // binary value is below 2.675
        assertEquals("3.00", ComUtils.formatTwo(3));
        assertEquals("0.00", ComUtils.formatTwo(Double.POSITIVE_INFINITY));
        for (int i = 0; i < 200; i++) {
            String weight = ComUtils.getRandomWeight();
            assertTrue(weight, weight.matches("\\d\\d\\.\\d\\d") && weight.compareTo("30.00") >= 0 && weight.compareTo("70.00") <= 0);
        }
        assertTrue(ComUtils.getUUID().matches("[0-9a-f]{32}"));
        assertEquals("2.0 小时 5.0 分", ComUtils.timeToHm("125"));
        assertEquals("-", ComUtils.timeToHm("0"));
        assertEquals("-", ComUtils.timeToHm(""));
        assertEquals("-", ComUtils.timeToHm("x"));
    }

    @Test
    public void formatStringGreysZerosAndPadsOneDigit() {
        assertSpan("00", "#FFCCCCCC", 0, 2, ComUtils.getFormatString("0"));
        assertSpan("00.00", "#FFCCCCCC", 0, 5, ComUtils.getFormatString("0.0"));
        assertSpan("05", "#FFCCCCCC", 0, 1, ComUtils.getFormatString("5"));
        assertSpan("12", "#FF333333", 0, 1, ComUtils.getFormatString("12"));
    }

    static void assertSpan(String text, String color, int start, int end, SpannableString span) {
        ForegroundColorSpan[] spans = span.getSpans(0, span.length(), ForegroundColorSpan.class);
        assertEquals(text, span.toString());
        assertEquals(1, spans.length);
        assertEquals(Color.parseColor(color), spans[0].getForegroundColor());
        assertEquals(start + "-" + end, span.getSpanStart(spans[0]) + "-" + span.getSpanEnd(spans[0]));
    }

    @Test
    public void datesAreCutOrReadAsUtcAndShownInTheDeviceZone() {
        assertEquals("2024-01-02 03:04:05", ComUtils.dateTwoFormatString("2024-01-02T03:04:05.000Z"));
        assertEquals("2024-01-02 ", ComUtils.dateTwoFormatString("2024-01-02T03:04:05"));
        assertEquals(" ", ComUtils.dateTwoFormatString("2024"));
        assertEquals("", ComUtils.dateTwoFormatString(null));
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            assertEquals("2024年01月01日 00:00:00", ComUtils.getNormalTime("2023-12-31T16:00:00.000Z"));
            assertEquals("2024/01/01 08:00", ComUtils.getNormalTime("2024-01-01T00:00:00", "yyyy/MM/dd HH:mm"));
            assertEquals("", ComUtils.getNormalTime(""));
            assertEquals("", ComUtils.getNormalTime("2024-01-01"));
            assertEquals("08:30", ComUtils.parseTimeZone("Mon Jan 01 08:30:00 GMT+0800 2024(中国标准时间)", "HH:mm"));
            try {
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
