/*
 * Reads and writes a few string values in one private SharedPreferences file named "date". Each
 * getter returns the empty string when its key was never saved. Each setter writes with apply, so
 * a getter called right afterwards already sees the value in memory. saveOssInfo puts its three
 * keys through one editor, so they become visible together.
 */
package com.fendadex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrencesUtil {

    public static String getISSHOWPrivacy(Context context) {
        SharedPreferences sh = share(context);
        return sh.getString("ISSHOWPrivacy", "");
    }

    /**
     * 获取buggly 状态
     *
     * @param context
     * @return
     */
    public static String getBuglyStatus(Context context) {
        SharedPreferences sh = share(context);
        return sh.getString("statusBuggly", "");
    }
    public static String getKeyId(Context context) {
        SharedPreferences sh = share(context);
        return sh.getString("AccessKeyId", "");
    }
    public static String getKeyScrect(Context context) {
        SharedPreferences sh = share(context);
        return sh.getString("AccessKeySecret", "");
    }
    public static String getToken(Context context) {
        SharedPreferences sh = share(context);
        return sh.getString("SecurityToken", "");
    }


    /**
     * The value is stored under "ISSHOWPrivacy". apply makes the value visible in memory at once
     * and writes it to disk later.
     */
    public static void saveISSHOWPrivacy(Context context, String isShowPrivacy) {
        SharedPreferences sh = share(context);
        SharedPreferences.Editor ed = sh.edit();
        ed.putString("ISSHOWPrivacy", isShowPrivacy);
        ed.apply();
    }


    public static void saveBuglyStatus(Context context, String status) {
        SharedPreferences sh = share(context);
        SharedPreferences.Editor ed = sh.edit();
        ed.putString("statusBuggly", status);
        ed.apply();
    }

    /**
     * The three values land under "AccessKeyId", "AccessKeySecret" and "SecurityToken", which
     * getKeyId, getKeyScrect and getToken read back.
     */
    public static void saveOssInfo(Context context, String AccessKeyId, String AccessKeySecret, String SecurityToken) {
        SharedPreferences sh = share(context);
        SharedPreferences.Editor ed = sh.edit();
        ed.putString("AccessKeyId", AccessKeyId);
        ed.putString("AccessKeySecret", AccessKeySecret);
        ed.putString("SecurityToken", SecurityToken);
        ed.apply();
    }
    /**
     * 上一次上传的时间
     *
     * @param context
     * @return
     */
    public static String getReadPhoneTime(Context context) {
        // Returns the string setReadPhoneTime stored under "timeStr" as it was saved, without
        // parsing it.
        SharedPreferences sh = share(context);
        return sh.getString("timeStr", "");
    }
    /**
     * 记录读取联系人的时间
     * @param context
     * @param time
     */
    public static void setReadPhoneTime(Context context, String time) {
        SharedPreferences sh = share(context);
        SharedPreferences.Editor ed = sh.edit();
        ed.putString("timeStr", time);
        ed.apply();
    }

    /**
     * Every accessor goes through here, so changing the file name or mode makes all previously
     * saved values unreachable.
     */
    public static SharedPreferences share(Context context) {
        return context.getSharedPreferences("date", Context.MODE_PRIVATE);
    }
}
