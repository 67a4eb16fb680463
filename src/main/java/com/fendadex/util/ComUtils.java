/*
 * Static helpers for null-tolerant checks, number parsing and formatting, and turning UTC
 * timestamps into display strings. The parsing helpers return the caller's default instead of
 * throwing. The two-decimal formatters share one branch structure that puts back the leading zero
 * a "#.00" pattern drops, and getRandomWeight goes through the double one. getNormalTime parses a
 * UTC timestamp, turns the Date into its toString text and passes that to parseTimeZone.
 * parseTimeZone parses the text again with an English-locale pattern and reformats it in the
 * requested pattern or the default one.
 */
package com.fendadex.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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
     * Returns true only for a non-null collection holding at least one element.
     */
    public static boolean checkList(Collection collection) {
        if (collection != null && collection.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static int convertToInt(String aInt, int defaultInt) {
        if (TextUtils.isEmpty(aInt)) {
            return defaultInt;
        }
        try {
            // Non-integer text, including decimals such as "1.5" or values beyond int range, falls
            // back to defaultInt.
            return Integer.parseInt(aInt);
        } catch (Exception e) {
            return defaultInt;
        }
    }

    /**
     * The fallback is an int widened to double, so callers can only supply whole-number defaults.
     */
    public static double convertToDouble(String dbl, int defaultDbl) {
        if (TextUtils.isEmpty(dbl))
            return defaultDbl;
        try {
            return Double.parseDouble(dbl);
        } catch (Exception e) {
            return defaultDbl;
        }
    }

    /**
     * 获取随机UUID
     * @return
     */

    public static String getUUID() {
        String uuid = UUID.randomUUID().toString();

        // Removing the four hyphens leaves the 32 hex digits of the UUID.
        return uuid.replaceAll("-", "");
    }

    /**
     * 获取30到70随机数
     * @return
     */
    public static String getRandomWeight(){

        Random random=new Random();
        // nextDouble lies in [0, 1), so weight lies in [30, 70); two-decimal rounding can still
        // give "70.00" for a value such as 69.99996.
        double weight = 30 + random.nextDouble() * 40;
        return doubleTwoFormatString(weight);
    }

    /**
     * Whether the Object is empty or null.
     *
     * @param obj
     * @return
     */
    public static boolean isEmpty(Object obj) {
        // Checks run in order and any match returns true; other types, such as a non-empty String
        // or a number, fall through to false.
        if (obj == null) {
            return true;
        }
        // Length is taken from toString, so a string of spaces counts as non-empty.
        if (obj instanceof CharSequence && obj.toString().length() == 0) {
            return true;
        }
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            return true;
        }
        if (obj instanceof Collection && ((Collection<?>) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof Map && ((Map<?, ?>) obj).isEmpty()) {
            return true;
        }
        if (obj instanceof SparseArray && ((SparseArray<?>) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        }
        // SparseLongArray exists from API 18 (JELLY_BEAN_MR2), so the version test comes before
        // the type check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
                && obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        }
        if (obj instanceof LongSparseArray && ((LongSparseArray<?>) obj).size() == 0) {
            return true;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                && obj instanceof LongSparseArray && ((LongSparseArray<?>) obj).size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * @param beContainString
     * @param containsString
     * @return
     * @description 忽略大小写，返回源字符串是否包含目标字符串
     */
    public static boolean isEqualsContains(String beContainString, String containsString) {
        // A null or empty argument on either side gives false, so an empty search string never
        // matches.
        if (isEmpty(beContainString) | isEmpty(containsString))
            return false;

        // toLowerCase uses the default locale for both strings.
        if (beContainString.toLowerCase().contains(containsString.toLowerCase()))
            return true;

        return false;
    }


    /**
     * Takes the first ten characters as the date and characters 11 to 18 as the time, so for text
     * shaped like yyyy-MM-ddTHH:mm:ss the character at index 10 becomes a space.
     */
    public static String dateTwoFormatString(String date) {
        String datePart;
        String timePart;
        try {
            // A null date throws NullPointerException here, and the catch turns that into an empty
            // string.
            datePart = date.length() >= 10 ? date.substring(0, 10) : "";
            // The time part needs at least 19 characters. Shorter input returns only the date
            // followed by a space.
            timePart = date.length() >= 19 ? date.substring(11, 19) : "";
        } catch (Exception e) {
            return "";
        }
        return datePart + " " + timePart;
    }

    /**
     * The "#.00" pattern drops the leading zero when the rounded value is between -1 and 1, so one
     * is put back: 0.5 gives ".50" and then "0.50", -0.5 gives "-0.50", 0.999 rounds to "1.00".
     * Rounding uses DecimalFormat's default half-even mode.
     */
    public static String doubleTwoFormatString(double number) {
        String strNum;
        try {
            BigDecimal bd = new BigDecimal(number);
            DecimalFormat df = new DecimalFormat("#.00");
            // Zero is handled first because neither of the next two ranges includes it.
            if (bd.compareTo(BigDecimal.ZERO) == 0) {
                strNum = "0.00";
            } else if (bd.compareTo(BigDecimal.ZERO) > 0 && bd.setScale(2, RoundingMode.HALF_EVEN).compareTo(new BigDecimal(1)) < 0) {
                strNum = "0" + df.format(bd).toString();
            } else if (bd.compareTo(BigDecimal.ZERO) < 0 && bd.setScale(2, RoundingMode.HALF_EVEN).compareTo(new BigDecimal(-1)) > 0) {
                // The magnitude is formatted and the sign written by hand, since "#.00" on -0.5
                // would give "-.50".
                strNum = "-0" + df.format(bd.negate()).toString();
            } else {
                strNum = df.format(bd).toString();
            }
        } catch (Exception e) {
            strNum = "0.00";
        }
        return strNum;
    }


    /**
     * After parsing, the branches match the double overload; null or non-numeric text ends in the
     * catch and gives "0.00".
     */
    public static String doubleTwoFormatString(String num) {
        String strNum;
        try {
            double number = Double.parseDouble(num);
            BigDecimal bd = new BigDecimal(number);
            DecimalFormat df = new DecimalFormat("#.00");
            if (bd.compareTo(BigDecimal.ZERO) == 0) {
                strNum = "0.00";
            } else if (bd.compareTo(BigDecimal.ZERO) > 0 && bd.setScale(2, RoundingMode.HALF_EVEN).compareTo(new BigDecimal(1)) < 0) {
                strNum = "0" + df.format(bd).toString();
            } else if (bd.compareTo(BigDecimal.ZERO) < 0 && bd.setScale(2, RoundingMode.HALF_EVEN).compareTo(new BigDecimal(-1)) > 0) {
                strNum = "-0" + df.format(bd.negate()).toString();
            } else {
                strNum = df.format(bd).toString();
            }
        } catch (Exception e) {
            strNum = "0.00";
        }
        return strNum;
    }

    public static String formatTwo(double f) {
        String strNum;
        try {
            // new BigDecimal(f) holds the exact binary value, so HALF_UP works on that: 2.675 is
            // stored slightly below and becomes 2.67. NaN or infinity throws here and gives
            // "0.00".
            BigDecimal bd = new BigDecimal(f);
            bd = bd.setScale(2, RoundingMode.HALF_UP);
            strNum = bd.toString();
        } catch (Exception e) {
            strNum = "0.00";
        }

        return strNum;
    }

    /**
     * Pads one-character text to two characters and colors it. "0" becomes "00" wholly in the
     * first color; "0.0" becomes "00.00" wholly in that color; "7" becomes "07" with only the
     * padding zero colored. Longer text gets the second color on its first character. A null
     * number throws at the length check.
     */
    public static SpannableString getFormatString(String number) {
        SpannableString span;
        if (TextUtils.equals(number, "0")) {
            span = new SpannableString("0" + number);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCCCCCC")), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (TextUtils.equals(number, "0.0")) {
            span = new SpannableString("00.00");
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCCCCCC")), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (number.length() == 1) {
            span = new SpannableString("0" + number);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCCCCCC")), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            span = new SpannableString(number);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return span;
    }

    public static String getNormalTime(String time) {
        // parse reads from the start and ignores trailing text, so fractional seconds or a zone
        // suffix after the seconds are skipped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (TextUtils.isEmpty(time))
            return "";
        try {
            // Date.toString renders the instant in the device's default time zone, and
            // parseTimeZone reads that text back. A ParseException gives "", but a failure inside
            // parseTimeZone escapes as a RuntimeException.
            return parseTimeZone(format.parse(time).toString(), "");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Unlike the overload above, there is no empty check. A null time throws, because only
     * ParseException is caught.
     */
    public static String getNormalTime(String time, String format) {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return parseTimeZone(utcFormat.parse(time).toString(), format);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String parseTimeZone(String dateString, String format) {
        String difference = "GMT+0800";
        String replacement = "GMT+08:00";
        String reDate = dateString;
        try {
            // 1. 解析字符串，去除不用的部分时间
            String[] arr = dateString.split(Pattern.quote("(中国标准时间)"));
            reDate = arr[0];
            // 2. 替换分钟差
            reDate = reDate.replace(difference, replacement);

            // 3. 将字符串装化为正常的日期
            // The English locale is required to parse the day and month names.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            Date date = sdf.parse(reDate);

            // 4. 按照自己想要的格式进行返回字符串
            String outPattern = "yyyy年MM月dd日 HH:mm:ss";
            if (TextUtils.isEmpty(format)) {

                outPattern = "yyyy年MM月dd日 HH:mm:ss";
            } else {
                outPattern = format;
            }
            // This formatter uses the default time zone, the same one Date.toString used, so the
            // output shows device-local clock time.
            SimpleDateFormat outFormat = new SimpleDateFormat(outPattern);
            return outFormat.format(date);

        } catch (Exception e) {
            // Any failure, including an invalid custom pattern, is rethrown as an unchecked
            // exception carrying the partly processed text.
            throw new RuntimeException("时间转化格式错误[dateString=" + reDate + "][FORMAT_STRING=yyyy-MM-dd HH:mm:ss]");
        }
    }


    /**
     * Treats value as minutes. Both parts are double strings, so "125" gives hours "2.0" and
     * minutes "5.0". Empty text, "0" and non-numeric text give "-".
     */
    public static String timeToHm(String value) {
        if (TextUtils.isEmpty(value))
            return "-";
        if (TextUtils.equals(value, "0"))
            return "-";
        try {
            double time = Double.parseDouble(value);
            String hh = Math.floor(time / 60) + "";
            String mm = time % 60 + "";
            if (!isEmpty(mm) && mm.length() < 2) {
                mm = 0 + mm;
            }
            return hh + " 小时 " + mm + " 分";


        } catch (Exception e) {
            return "-";
        }

    }

}
