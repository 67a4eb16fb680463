/*
 * Stateless static helpers: checks for empty collections and values, safe string-to-int parsing,
 * reshaping and time-zone conversion of date strings, two-decimal number formatting, coloured
 * SpannableString digits, dash-free UUIDs and a random weight. Most helpers catch their own
 * exceptions and return a fallback value; parseTimeZone instead throws a RuntimeException.
 */
package com.fendadex.Communacates.printer;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.util.SimpleArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class ComUtils {


    /**
     * True only for a non-null collection with at least one element.
     */
    public static boolean checkList(Collection list) {
        return list != null && list.size() > 0;
    }

    /**
     * String转int
     */
    public static int convertToInt(String str, int defValue) {
        // Null or empty input gives defValue, as does any text Integer.parseInt rejects, such as
        // "12a" or "3000000000", which overflows int.
        if (TextUtils.isEmpty(str)) return defValue;
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * 格式化日期字符串格式
     */
    public static String dateTwoFormatString(String src) {
        String result = "";
        try {
            // Characters 0–9 are taken as the date and 11–18 as the time, so the separator at
            // index 10 becomes a space. A string shorter than 10 gives " ", a null one gives ""
            // through the catch, and one of length 10 to 18 gives the date followed by a space.
            String dataStr = (src.length() >= 10 ? src.substring(0, 10) : "");
            String timeStr = (src.length() >= 19 ? src.substring(11, 19) : "");
            result = dataStr + " " + timeStr;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * "#.00" drops the leading zero when the rounded value is between -1 and 1 (0.5 gives ".50"),
     * so "0" is put before the point to give "0.50" or "-0.50". NaN and infinity make BigDecimal
     * throw, giving "0.00".
     */
    public static String doubleTwoFormatString(double src) {
        String result;
        try {
            // new BigDecimal(double) keeps the exact binary value, so the comparisons below test
            // the exact number, not its decimal literal.
            BigDecimal tmp = new BigDecimal(src);
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            result = decimalFormat.format(tmp).toString();
            // A value that rounds to 1.00 or more in magnitude needs no leading zero. For example,
            // 0.996 rounds to 1.00, so DecimalFormat's "1.00" is used as it is.
            if (tmp.compareTo(BigDecimal.ZERO) == 0) {
                result = "0.00";
            } else if (tmp.abs().setScale(2, RoundingMode.HALF_EVEN).compareTo(BigDecimal.ONE) < 0) {
                result = tmp.signum() < 0 ? "-0" + result.substring(1) : "0" + result;
            } else {
                result = decimalFormat.format(tmp).toString();
            }
        } catch (Exception e) {
            result = "0.00";
        }
        return result;
    }

    /**
     * Same steps as the double overload, after parsing. Null or non-numeric text makes parseDouble
     * throw, which gives "0.00".
     */
    public static String doubleTwoFormatString(String src) {
        String result;
        try {
            double num = Double.parseDouble(src);
            BigDecimal tmp = new BigDecimal(num);
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            result = decimalFormat.format(tmp).toString();
            if (tmp.compareTo(BigDecimal.ZERO) == 0) {
                result = "0.00";
            } else if (tmp.abs().setScale(2, RoundingMode.HALF_EVEN).compareTo(BigDecimal.ONE) < 0) {
                result = tmp.signum() < 0 ? "-0" + result.substring(1) : "0" + result;
            } else {
                result = decimalFormat.format(tmp).toString();
            }
        } catch (Exception e) {
            result = "0.00";
        }
        return result;
    }

    /**
     * 格式化数字字符
     */
    public static SpannableString getFormatString(String num) {
        SpannableString spannableString = null;
        // "0" becomes "00" with the whole text in the first colour.
        if (TextUtils.equals(num, "0")) {
            spannableString = new SpannableString("0" + num);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCCCCCC")), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (TextUtils.equals(num, "0.0")) {
            // "0.0" becomes "00.00", also entirely in the first colour.
            spannableString = new SpannableString("00.00");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCCCCCC")), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (num.length() == 1) {
            // A single character such as "7" becomes "07", with only the added "0" in the first
            // colour.
            spannableString = new SpannableString("0" + num);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCCCCCC")), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Any longer text is kept as it is, and only its first character gets the second
            // colour.
            spannableString = new SpannableString(num);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }


    /**
     * 转换成正常时间
     */
    public static String getNormalTime(String time) {
        // The input is read as UTC. Date.toString renders it in the device's default zone, and
        // parseTimeZone then reparses that text. Empty input gives "", and text that does not
        // parse gives "" after the stack trace is printed.
        final String prattern = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(prattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String date = "";
        try {
            String dateTime = sdf.parse(time).toString();
            date = parseTimeZone(dateTime, "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 转换成正常时间
     */
    public static String getNormalTime(String time, String outPattern) {
        // Unlike the one-argument overload, there is no empty check here, so empty text fails to
        // parse and "" is returned.
        final String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = "";
        try {
            String dateTime = sdf.parse(time).toString();
            date = parseTimeZone(dateTime,outPattern);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Expects text in Date.toString form. Anything after the quoted suffix is cut off, "GMT+0800"
     * is rewritten as "GMT+08:00", and the result is parsed in English. It is then formatted with
     * outPattern, or with the default pattern when outPattern is empty. Any failure becomes a
     * RuntimeException carrying the text that was being parsed.
     */
    public static String parseTimeZone(String target, String outPattern) {
        String[] timeZoneFormats = new String[]{"GMT+0800", "GMT+08:00"};
        try {
            target = target.split(Pattern.quote("(中国标准时间)"))[0].replace(timeZoneFormats[0], timeZoneFormats[1]);
            Date date = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse(target);
            if (TextUtils.isEmpty(outPattern)) {
                outPattern = "yyyy年MM月dd日 HH:mm:ss";
            }
            return new SimpleDateFormat(outPattern).format(date);
        } catch (Exception e) {
            throw new RuntimeException("时间转化格式错误[dateString=" + target + "][FORMAT_STRING=" + "yyyy-MM-dd HH:mm:ss" + "]");
        }
    }

    /**
     * 获取UUID
     */
    public static String getUUID() {
        // Removing the 4 dashes from the 36-character form leaves 32 hex characters.
        String s = UUID.randomUUID().toString();
        return s.replaceAll("-", "");
    }

    /**
     * Null counts as empty. Other objects count as empty only when they are one of the listed
     * container or text types and have no elements; anything else, such as " " with length 1,
     * gives false.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        } else {
            boolean empty = false;
            if (object instanceof CharSequence && object.toString().length() == 0) {
                empty = true;
            } else if (object.getClass().isArray() && Array.getLength(object) == 0) {
                empty = true;
            } else if (object instanceof Collection && ((Collection) object).isEmpty()) {
                empty = true;
            } else if (object instanceof Map && ((Map) object).isEmpty()) {
                empty = true;
            } else if (object instanceof SimpleArrayMap && ((SimpleArrayMap) object).isEmpty()) {
                empty = true;
            } else if (object instanceof SparseArray && ((SparseArray) object).size() == 0) {
                empty = true;
            } else if (object instanceof SparseBooleanArray && ((SparseBooleanArray) object).size() == 0) {
                empty = true;
            } else if (object instanceof SparseIntArray && ((SparseIntArray) object).size() == 0) {
                empty = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && object instanceof SparseLongArray && ((SparseLongArray) object).size() == 0) {
                empty = true;
            } else if (object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0) {
                empty = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && object instanceof LongSparseArray && ((LongSparseArray) object).size() == 0) {
                empty = true;
            }

            return empty;
        }
    }

    public static boolean isEqualsContains(String test, String standard) {
        // The non-short-circuit | evaluates both checks; if either value is empty, the result is
        // false.
        if (isEmpty(test) | isEmpty(standard)) {
            return false;
        }
        // Case-insensitive substring test: "ABCdef" with standard "cd" gives true.
        if (test.toLowerCase().contains(standard.toLowerCase())
        ) {
            return true;
        }
        return false;
    }
    /**
     * 获取随机重量
     */
    public static String getRandomWeight() {
        // nextDouble lies in [0, 1), so the weight lies in [30, 70); for example, 0.5 gives 50,
        // which is formatted as "50.00".
        double weight = 30 + 40 * new Random().nextDouble();
        return doubleTwoFormatString(weight);
    }
}
