/*
 * Maps the device manufacturer to a small integer code, and uses that code to fetch a push
 * registration ID from the matching push client.
 */
package com.fendadex.util;

import android.content.Context;
import android.os.Build;

import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 手机厂商
 */
public class PhoneUtil {
    /**
     * 小米=4,vivo=3,oppo=2,华为=1,其他=0
     *
     * @return
     */
    public static int getPhoneType() {
        int phoneKeyType = 0;
        String manufacturer = Build.MANUFACTURER;
        // Lower-casing makes the match case-insensitive. A manufacturer outside the four cases, or
        // a null or empty value, gives 0.
        if (manufacturer != null && manufacturer.length() > 0) {
            manufacturer = manufacturer.toLowerCase();
            Logs.e("manufacturerinitView: " + manufacturer);
            switch (manufacturer) {
                case "huawei":
                    phoneKeyType = 1;
                    break;
                case "oppo":
                    phoneKeyType = 2;
                    break;
                case "vivo":
                    phoneKeyType = 3;
                    break;
                case "xiaomi":
                    phoneKeyType = 4;
                    break;
            }
        }
        return phoneKeyType;
    }

    /**
     * Only codes 3 and 4 query a push client; every other code returns the empty string.
     */
    public static String getPhoneToken(Context context, int phoneType) {
        String registId = "";
        if (phoneType == 2) {
            // OPPO 不获取，返回空

        } else if (phoneType == 3) {
            registId = PushClient.getInstance(context).getRegId();
        } else if (phoneType == 4) {
            registId = MiPushClient.getRegId(context);
            Logs.e("registId:::" + registId);
        }
        return registId;
    }

}
