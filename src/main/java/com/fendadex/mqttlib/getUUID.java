/*
 * Derives a repeatable device identifier from Build fields alone.
 */
package com.fendadex.mqttlib;

import android.os.Build;

import java.util.UUID;

public class getUUID {
    /** 32 hex digits derived from the device's Build fields: the same on every call on one device. */
    public static String getPseudoID() {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes gives an MD5-based UUID, and removing its four dashes leaves 32 hex
        // digits; two devices with equal build fields get the same id.
        return UUID.nameUUIDFromBytes(fields.getBytes()).toString().replace("-", "");
    }
}
