/*
 * Holds push state shared across the app: a lazily created singleton with per-instance flags, plus
 * static strings that MyReceiver fills from the routing fields of a push's extras.
 */
package com.fendadex.Push.JPush;

public class JPushManager {
    public boolean isJSLoaded = false;

    private static JPushManager sharedInstance;

    public static JPushManager shared(){
        if (sharedInstance == null) {
            sharedInstance = new JPushManager();
        }
        return sharedInstance;
    }

    public String cachedNoticeForDeviceLockedReceiveClicked = "";
    public boolean isClicked = false;


    public static String  wherePage = "";
    public static String     params = "";
    public static String     orderId = "";
    public static String     extras = "";
    public static String     orderType = "";
    public static String     orderStatus = "";


}
